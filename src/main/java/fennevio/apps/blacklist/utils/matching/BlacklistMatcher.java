package fennevio.apps.blacklist.utils.matching;

import fennevio.apps.blacklist.profile.ActionChain;
import fennevio.apps.blacklist.profile.ActionChainTester;
import fennevio.apps.blacklist.profile.Entry;
import fennevio.apps.blacklist.profile.ProfileEntry;
import fennevio.apps.blacklist.profile.ProfileWithEntries;
import fennevio.apps.blacklist.actions.ActionReason;
import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.phone.PhoneManager;
import fennevio.apps.blacklist.utils.PhoneUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs every entry of one profile against a single call or SMS and keeps one MatchResult for each
 * entry it tries.
 */
public class BlacklistMatcher
{
	public List<ProfileEntry> entries;
	public ProfileWithEntries store;
	public ActionReason context;
	public List<MatchResult> results = new ArrayList<MatchResult>();
	private ActionChainTester	listener;

	public BlacklistMatcher(ProfileWithEntries store, String number)
	{
		this.store = store;

		// create the info for the number alone
		this.context = PhoneManager.createInfo(PhoneUtils.stripNumberFormatting(number));
	}

	public BlacklistMatcher(ProfileWithEntries store, String number, String sms)
	{
		this.store = store;

		// create the info for the number and the text
		this.context = PhoneManager.createSmsInfo(PhoneUtils.stripNumberFormatting(number), sms);
	}

	public void setListener(ActionChainTester listener)
	{
		this.listener = listener;
	}

	/**
	 * Entries are tried in list order, and within an entry only the first matching rule counts.
	 * The loop stops after the first entry that leaves the context handled, so later entries get
	 * no result.
	 */
	public void matchAll()
	{
		results.clear();
		entries = store.getAll();
		// The same context is shared by all entries, so anything a chain sets on it carries over
		// to the following entries.
		context.contact = store;
		for(ProfileEntry numberEntry : entries)
		{
			MatchResult result = new MatchResult(this);
			result.entry = numberEntry;

			for(Entry rule : numberEntry.list.getAll())
			{
				if(!rule.matches(context))
				{
					continue;
				}

				// getting the corresponding actions for the number entry, if existing
				int actionChainId = numberEntry.resolveActionChainId();
				// An id of zero or below means the entry has no action chain; then nothing runs
				// and matched/blocked just reflect the context as it stands.
				ActionChain actions = (actionChainId > 0) ? BlacklistDao.getInstance().actionChainCache.getById(actionChainId) : null;

				// store our input information
				context.inputInfo = rule;
				result.rule = rule;

				// there are some actions, run them
				if(actions != null)
				{
					context.numberInfo = numberEntry;
					actions.test(context, result.actions, listener);
				}

				// compute matched/blocked values
				result.matched = context.isHandled();
				result.blocked = context.isBlocked();
				break;
			}

			results.add(result);

			// Checked after adding the result so the handling entry is still recorded.
			if(context.isHandled()) // stop once the call has been handled
			{
				return;
			}
		}
	}
}
