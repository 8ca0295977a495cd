/*
 * Runs an action only when the triggering reason passes a shared filter. The filter has two parts:
 * an optional rule that the reason was handled and blocked, and a list of reason type codes the
 * reason must be among. Both are read from the action's settings under two integer keys, and
 * execute and isConditionMet apply the same checks, with execute then handing off to the subclass.
 * Two view builders wrap subclass content in a shared frame: one shows a text summary of the
 * filter, the other offers checkboxes to edit it. applyView writes those checkboxes back to the
 * settings only after the subclass content validates.
 */
package fennevio.apps.blacklist.actions;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import fennevio.apps.blacklist.R;

import java.util.ArrayList;

import tiny.lib.misc.app.ViewTags;

public abstract class AbstractConditionalAction extends AbstractAction
{
	/**
	 * Called by execute only once the reason passes every filter, and its return value becomes
	 * execute's result.
	 */
	protected abstract boolean onConditionMatched(ActionReason reason, ActionContext settings);
	protected abstract View createPreviewContent(Context context, ActionContext settings, View oldView, ViewGroup root);
	protected abstract View createSettingsContent(Context context, ActionContext settings, View oldView, ViewGroup root);
	/**
	 * Called by applyView with the subclass view found in the settings frame; returning false also
	 * keeps the filter from being saved.
	 */
	protected abstract boolean isContentValid(ActionContext settings, View root);
	
	@Override
	public boolean requiresConfirm()
	{
		return true;
	}
	
	//-------------------------------------------------------------------
	
	private boolean isOnlyIfBlocked(ActionContext settings)
	{
		// A missing key counts as enabled, so an unconfigured action fires only on blocked
		// reasons.
		return settings.getBoolean(KEY_ONLY_IF_BLOCKED, true);
	}
	
	private int[] getConditionTypes(ActionContext settings)
	{
		// Falls back to defaultTypes when no types have been stored.
		return settings.getIntArray(KEY_TYPES, defaultTypes);
	}
	
	//-------------------------------------------------------------------
	
	@Override
	public final boolean execute(ActionReason reason, ActionContext settings)
	{
		// A reason already marked done is never acted on again.
		if (reason.done)
			return false;
		
		// With only-if-blocked set, the reason must be both handled and blocked, and lacking
		// either rejects it.
		if (isOnlyIfBlocked(settings) && !(reason.isHandled() && reason.isBlocked()))
			return false;
		
		int[] types = getConditionTypes(settings);
		// An empty selection matches nothing, so the action never fires.
		if (types.length == 0)
			return false;
		
		final int code = reason.type.code;
		// Linear scan of stored codes: with stored {Call, Sms}, an Sms reason reaches
		// onConditionMatched, while any other type returns false without calling the subclass.
		for (int i : types)
			if (i == code)
				return onConditionMatched(reason, settings);
		
		return false;
	}
	
	/**
	 * Applies the same checks as execute but only reports the match, never calling
	 * onConditionMatched.
	 */
	public final boolean isConditionMet(ActionReason reason, ActionContext settings)
	{
		if (reason.done)
			return false;
		
		if (isOnlyIfBlocked(settings) && !(reason.isHandled() && reason.isBlocked()))
			return false;
		
		int[] types = getConditionTypes(settings);
		if (types.length == 0)
			return false;
		
		final int code = reason.type.code;
		for (int i : types)
			if (i == code)
				return true;
		
		return false;
	}
	
	//-------------------------------------------------------------------
	
	@Override
	public final View createView(Context context, ActionContext settings, View oldView, ViewGroup root)
	{
		final boolean onlyIfBlocked = isOnlyIfBlocked(settings);
		final int[] types = getConditionTypes(settings);
		
		final PreviewViewHolder holder = ViewTags.obtain(PreviewViewHolder.class, oldView, context, root, R.layout.action_conditional_preview);
		StringBuilder builder = new StringBuilder();
		
		if (onlyIfBlocked)
			builder.append(context.getString(R.string.condition_blocked));
		
		// The type list is left out when the count of selected types equals the count of reason
		// types, so blocked-only with all types yields just the blocked text.
		if (types.length != ReasonType.values().length)
		{
			// Not ALL
			StringBuilder reasonsBuilder = new StringBuilder();
			// An empty selection is summarized with the never string rather than left blank.
			if (types.length == 0)
			{
				reasonsBuilder.append(context.getString(R.string.condition_bad_never));
			}
			else
			{
				for (int i : types)
				{
					if (reasonsBuilder.length() > 0)
						reasonsBuilder.append(", ");
					
					reasonsBuilder.append(context.getString(ReasonType.fromCode(i).labelRes));
				}
			}
			
			if (builder.length() > 0)
				builder.append(" ");
			
			builder.append(reasonsBuilder.toString());
		}
		
		// With the blocked rule off and all types chosen, the summary is empty and the condition
		// line is hidden.
		if (builder.length() > 0)
		{
			holder.conditionText.setText(context.getString(R.string.condition_format, builder.toString()));
			holder.setVisible(holder.conditionText, true);
		}
		else
		{
			holder.setVisible(holder.conditionText, false);
		}
		
		// The subclass gets the frame's first child to reuse, and the frame is rebuilt only when
		// it returns a different view; a null result leaves the frame empty.
		final View oldContentView = holder.contentFrame.getChildCount() > 0 ? holder.contentFrame.getChildAt(0) : null;
		final View newContentView = this.createPreviewContent(context, settings, oldContentView, holder.contentFrame);
		
		if (newContentView != oldContentView)
		{
			holder.contentFrame.removeAllViews();
			if (newContentView != null)
				holder.contentFrame.addView(newContentView);
		}
		
		return holder.root;
	}
	
	@Override
	public final View createPreviewView(Context context, ActionContext settings, View oldView, 
			ViewGroup root, int[] reasonTypes)
	{
		final boolean onlyIfBlocked = isOnlyIfBlocked(settings);
		final int[] types = getConditionTypes(settings);
		
		final SettingsViewHolder holder = ViewTags.obtain(SettingsViewHolder.class, oldView, context, root, R.layout.action_conditional_settings);
		holder.onlyIfBlockedBox.setChecked(onlyIfBlocked);
		
		// Every box is cleared first because a reused holder may still show an earlier selection.
		for (int i = 0; i < holder.typeBoxes.size(); i++)
			holder.typeBoxes.valueAt(i).setChecked(false);
		
		for (int i : types)
		{
			// Stored codes that have no checkbox are skipped.
			final CheckBox cb = holder.typeBoxes.get(i);
			if (cb != null)
				cb.setChecked(true);
		}
		
		final View oldContentView = holder.contentFrame.getChildCount() > 0 ? holder.contentFrame.getChildAt(0) : null;
		final View newContentView = this.createSettingsContent(context, settings, oldContentView, holder.contentFrame);
		
		if (newContentView != oldContentView)
		{
			holder.contentFrame.removeAllViews();
			if (newContentView != null)
				holder.contentFrame.addView(newContentView);
		}
		
		return holder.root;
	}
	
	@Override
	public final boolean applyView(ActionContext settings, View root, int[] reasonTypes)
	{
		// root must come from createPreviewView, since its tag is cast to SettingsViewHolder.
		final SettingsViewHolder holder = (SettingsViewHolder) ViewTags.fromView(root);
		final View contentView = holder.contentFrame.getChildCount() > 0 ? holder.contentFrame.getChildAt(0) : null;
		
		// A frame with no subclass content counts as valid.
		boolean valid = contentView == null || isContentValid(settings, contentView);
		if (valid)
		{
			ArrayList<Integer> selected = new ArrayList<Integer>();
			// SparseArray walks keys in ascending order, so the saved types come out sorted by
			// code.
			for (int i = 0; i < holder.typeBoxes.size(); i++)
			{
				if (holder.typeBoxes.valueAt(i).isChecked())
					selected.add(holder.typeBoxes.keyAt(i));
			}
			
			settings.setBoolean(KEY_ONLY_IF_BLOCKED, holder.onlyIfBlockedBox.isChecked());
			
			int[] types = new int[selected.size()];
			for (int i = 0; i < selected.size(); i++)
				types[i] = selected.get(i);
			
			settings.setIntArray(KEY_TYPES, types);
		}
		
		// On false this method has written nothing to the settings.
		return valid;
	}
	
	//-------------------------------------------------------------------------------------------------
	
	private static final int KEY_TYPES = 1;
	private static final int KEY_ONLY_IF_BLOCKED = 2;
	
	/**
	 * Applied when no types have been stored: call and SMS.
	 */
	protected static final int[] defaultTypes = new int[] { ReasonType.Call.code, ReasonType.Sms.code };
	
	static class PreviewViewHolder extends ViewTags
	{
		TextView conditionText		= (TextView) findView(R.id.tv_condition);
		ViewGroup contentFrame		= (ViewGroup) findView(R.id.frame);
		
		public PreviewViewHolder(View root)
		{
			super(root);
		}
	}
	
	static class SettingsViewHolder extends ViewTags
	{
		CheckBox onlyIfBlockedBox						= (CheckBox) findView(R.id.cb_only_if_blocked);
		/**
		 * Maps each reason code to its checkbox, and these entries decide which types the settings
		 * view can show and save.
		 */
		SparseArray<CheckBox> typeBoxes	= new SparseArray<CheckBox>(2);
		ViewGroup contentFrame;
		
		public SettingsViewHolder(View root)
		{
			super(root);

			typeBoxes.put(ReasonType.Call.code, (CheckBox) findView(R.id.cb_call));
			typeBoxes.put(ReasonType.Sms.code, (CheckBox) findView(R.id.cb_sms));
			
			this.contentFrame = (ViewGroup) findView(R.id.frame);
		}
	}
}
