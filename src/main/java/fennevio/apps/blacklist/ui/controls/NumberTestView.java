/*
 * Shows how one profile's matching run resolved. setTester takes a BlacklistMatcher and writes the
 * profile name. For each result that has a rule, it appends text rows to the expandable area: the
 * matched entry, the list it came from, and each action in its chain. The header icon shows call
 * or SMS, blocked or allowed, and an unhandled event counts as allowed; other reason types leave
 * the icon unchanged. Rows are TextViews built in code, and the indent field is state shared
 * across all of them during one setTester call. The area starts collapsed and no click handler
 * here toggles it.
 */
package fennevio.apps.blacklist.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.actions.ActionType;
import fennevio.apps.blacklist.actions.ReasonType;
import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.db.raw.RawActionChainItem;
import fennevio.apps.blacklist.profile.ActionChain;
import fennevio.apps.blacklist.profile.Entry;
import fennevio.apps.blacklist.profile.ProfileEntry;
import fennevio.apps.blacklist.profile.ProfileWithEntries;
import fennevio.apps.blacklist.utils.matching.BlacklistMatcher;
import fennevio.apps.blacklist.utils.matching.MatchResult;

import tiny.lib.misc.ui.LayoutBuilder;
import tiny.lib.misc.utils.StringUtils;

public class NumberTestView extends LinearLayout {

	private View root;

	private TextView profileName;
	private ImageView actionIcon, openIcon, closeIcon;

	private LinearLayout expandableView;

 
	/**
	 * Left padding in pixels for action rows. It starts at 15, grows by 5 for each Chain action
	 * and is reset only in setTester.
	 */
	private int indent = 15;

	public NumberTestView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public NumberTestView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public NumberTestView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		
		// Inflated without attaching and then added with full width and wrapped height. The
		// findViewById calls below search under this view, so the add has to come first.
		root = LayoutInflater.from(getContext()).inflate(R.layout.number_test_layout, this, false);
		
		this.addView(root,
				LayoutBuilder.createLinear(LayoutBuilder.MATCH_PARENT, LayoutBuilder.WRAP_CONTENT).getLayoutParams());

		actionIcon = (ImageView)this.findViewById(R.id.blockAction);
		openIcon = (ImageView)this.findViewById(R.id.ic_indicator_open);
		closeIcon = (ImageView)this.findViewById(R.id.ic_indicator_close);
		profileName = (TextView)this.findViewById(R.id.profileName);

		expandableView = (LinearLayout)this.findViewById(R.id.expandableView);

		setExpanded(false);		
	}

	
	public void setTester(BlacklistMatcher m) {
		
		// Clears the previous run, so calling setTester again replaces the rows instead of
		// appending to them.
		expandableView.removeAllViews();
		indent = 15;

		// Set profile name
		setProfile(m.store);

		// Add entries and actions
		for (MatchResult r : m.results) {
			// Results without a rule add no rows at all.
			if (r.rule != null) {
				addNumberEntry(r.rule);
				addTestMatch(r.entry);
				// The whole MatchResult is passed so that Block rows can show its outcome.
				for (RawActionChainItem ai : r.actions)
					addActionItem(ai, r);
			}
		}
		
		// Update action icon
		if (m.context.type == ReasonType.Call)
			if (m.context.isHandled())
				actionIcon.setImageResource( m.context.isBlocked() ? R.drawable.ic_action_stat_block_call : R.drawable.ic_action_stat_allow_call);
			else
				actionIcon.setImageResource(R.drawable.ic_action_stat_allow_call);
		else if (m.context.type == ReasonType.Sms)
			if (m.context.isHandled())
				actionIcon.setImageResource( m.context.isBlocked() ? R.drawable.ic_action_stat_block_sms : R.drawable.ic_action_stat_allow_sms);
			else
				actionIcon.setImageResource(R.drawable.ic_action_stat_allow_sms);

		// No results, or only results without a rule, leave the area empty; a centred message then
		// replaces the blank space.
		if (expandableView.getChildCount() == 0)
			addNoMatchesMessage();


	}

	private void setProfile(ProfileWithEntries info) {

		StringBuilder sb = new StringBuilder();
		sb.append(info.profile.name);
		
		// Compares ids with ==; for the active profile a localised word is appended in parentheses
		// after the name.
		if (Config.getActiveProfileId()==info.profile._id ) {
			sb.append(" (").append(this.getContext().getString(R.string.active)).append(")");
		}
		
		profileName.setText(sb.toString());
	}

	private void addTestMatch(ProfileEntry pr) {

		TextView et = new TextView(this.getContext());
		et.setTextAppearance(this.getContext(), android.R.style.TextAppearance_Medium );
		et.setText(this.getContext().getString(R.string.fmt_test_list, pr.list.list.name));
		// Left padding 5 for list rows, 10 for entry rows and 15 or more for action rows gives the
		// visual nesting.
		et.setPadding(5, 0, 0, 5);
		
		expandableView.addView(et,
				LayoutBuilder.createLinear(LayoutBuilder.MATCH_PARENT, LayoutBuilder.WRAP_CONTENT)
						.gravity(Gravity.LEFT | Gravity.CENTER_VERTICAL).getLayoutParams());
	}

	private void addNoMatchesMessage() {

		TextView et = new TextView(this.getContext());
		et.setTextAppearance(this.getContext(), android.R.style.TextAppearance_Medium );
		et.setText(this.getContext().getString(R.string.no_matches_for_profile));
		et.setGravity(Gravity.CENTER);
		et.setPadding(5, 0, 0, 5);

		expandableView.addView(et,
				LayoutBuilder.createLinear(LayoutBuilder.MATCH_PARENT, LayoutBuilder.WRAP_CONTENT)
						.gravity(Gravity.LEFT | Gravity.CENTER_VERTICAL).getLayoutParams());
	}

	private void addNumberEntry(Entry re) {

		TextView et = new TextView(this.getContext());
		et.setTextAppearance(this.getContext(), android.R.style.TextAppearance_Small );
		
		String number = re.raw.number;
		// With a name the row reads, for example, "Office (12345)"; without a name it shows the
		// bare number.
		if (!StringUtils.isEmpty(re.raw.name))
			number = re.raw.name + " (" + number + ")";
		
		
		et.setText(this.getContext().getString(R.string.fmt_test_entry, number));
		et.setPadding(10, 0, 0, 5);

		expandableView.addView(et,
				LayoutBuilder.createLinear(LayoutBuilder.MATCH_PARENT, LayoutBuilder.WRAP_CONTENT)
						.gravity(Gravity.LEFT | Gravity.CENTER_VERTICAL).getLayoutParams());
	}


	private void addActionItem(RawActionChainItem pr, MatchResult r) {

		TextView et = new TextView(this.getContext());
		et.setTextAppearance(this.getContext(), android.R.style.TextAppearance_Small);
		// The padding is taken before any increment, so a Chain row sits at the old indent and
		// only the rows after it move right.
		et.setPadding(this.indent, 0, 0, 5);

		StringBuilder sb = new StringBuilder();

		sb.append(this.getContext().getString(pr.actionType.getTitle()));		

		if (ActionType.Chain.equals(pr.actionType)) {
			// The indent never shrinks within one call. With two Chain actions, every later row,
			// including those of later results, sits at 25.
			this.indent = this.indent + 5;

			// The chain is looked up in the DAO's action chain cache by pr.getInt(1, 0); if it is
			// not found, only the action title is shown.
			ActionChain cp = BlacklistDao.getInstance()
					.actionChainCache.getById(pr.getInt(1, 0));
	
			if (cp != null)
				sb.append(": ").append(cp.chain.name);			
		}

		if (ActionType.Block.equals(pr.actionType)) {
			sb.append(" - ");
			// Three outcomes: matched and blocked, matched and allowed, or not matched
			// (relegated). Each has its own string and colour.
			if (r.matched) {
				if (r.blocked) {
					sb.append(this.getContext().getString(R.string.test_blocked));
					et.setTextColor(this.getContext().getResources().getColor(R.color.test_blocked));
				} else {
					sb.append(this.getContext().getString(R.string.test_allowed));
					et.setTextColor(this.getContext().getResources().getColor(R.color.test_allowed));
				}
			} else {
				sb.append(this.getContext().getString(R.string.test_relegated));
				et.setTextColor(this.getContext().getResources().getColor(R.color.test_relegated));
			}

		}

		et.setText(sb.toString());

		expandableView.addView(et,
				LayoutBuilder.createLinear(LayoutBuilder.MATCH_PARENT, LayoutBuilder.WRAP_CONTENT)
						.gravity(Gravity.LEFT | Gravity.CENTER_VERTICAL).getLayoutParams());
	}

	/**
	 * Keeps the open and close indicators opposite to the area's visibility.
	 */
	public void setExpanded(boolean expand) {
		expandableView.setVisibility(expand ? View.VISIBLE : View.GONE);

		if (expand) {
			openIcon.setVisibility(View.GONE);
			closeIcon.setVisibility(View.VISIBLE);
		}
		else {
			openIcon.setVisibility(View.VISIBLE);
			closeIcon.setVisibility(View.GONE);
		}
	}

}
