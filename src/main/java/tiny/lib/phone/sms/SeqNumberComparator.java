/*
 * Orders RawSmsPart rows by ascending seqNumber. The raw compare casts each argument, so it works
 * only on RawSmsPart objects.
 */
package tiny.lib.phone.sms;

import java.util.Comparator;

import tiny.lib.phone.db.RawSmsPart;

final class SeqNumberComparator implements Comparator {
	
	@Override
	public int compare(Object object1, Object object2) {
		return compareSeqNumber((RawSmsPart)object1, (RawSmsPart)object2);
	}
	
	public int compareSeqNumber(RawSmsPart part1, RawSmsPart part2) {
		return part1.seqNumber - part2.seqNumber;
	}
}
