package tiny.lib.phone.log;

import tiny.lib.phone.number.PhoneEntry;

/**
 * Common type for call and SMS log entries. It adds nothing to PhoneEntry.
 */
public interface LogEntry extends PhoneEntry {

}
