/*
 * Holds the outcome of testing one profile entry in BlacklistMatcher.matchAll: the rule that
 * matched, the action items the chain test fills into the list, and the matched and blocked flags
 * copied from the call context afterwards.
 */
package fennevio.apps.blacklist.utils.matching;

import fennevio.apps.blacklist.profile.Entry;
import fennevio.apps.blacklist.profile.ProfileEntry;
import fennevio.apps.blacklist.db.raw.RawActionChainItem;

import java.util.ArrayList;
import java.util.List;

public class MatchResult
{
	public boolean						blocked;
	public List<RawActionChainItem>		actions;
	final BlacklistMatcher	matcher;
	public ProfileEntry					entry;
	public boolean						matched;
	public Entry							rule;

	public MatchResult(BlacklistMatcher matcher)
	{
		this.matcher = matcher;
		matched = false;
		blocked = false;
		actions = new ArrayList<RawActionChainItem>();
	}
}
