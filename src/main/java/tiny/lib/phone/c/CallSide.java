package tiny.lib.phone.c;

public enum CallSide {
	Incoming,
	Outgoing,
	Missed,
	Draft,
	Failed,
	Queued
}
