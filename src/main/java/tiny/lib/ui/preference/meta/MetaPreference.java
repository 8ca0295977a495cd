/*
 * Base preference row built as a vertical LinearLayout: it inflates a title/summary layout, takes
 * its clickable root, and may add a subclass widget into a custom container. init fixes the hook
 * order: readAttributes, the default value, createCustomView, creation of the observer set, then
 * loadAttributes, then the first widget update. Each value change runs refresh or a widget update
 * and ends by rebinding every registered PreferenceViewHolder through its PreferenceBinder.
 * changeValue adds the validator check and the change notification, while setValue skips both.
 * Visibility is redirected to an outer wrapper once one is set.
 */
package tiny.lib.ui.preference.meta;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import tiny.lib.misc.app.contract.BaseAction;
import tiny.lib.misc.ui.LayoutBuilder;
import tiny.lib.misc.utils.StringUtils;
import tiny.lib.ui.LayoutIds;
import tiny.lib.ui.LibraryIds;
import tiny.lib.ui.widget.StyleUtils;

public class MetaPreference extends LinearLayout implements View.OnClickListener, BaseAction {

	/**
	 * Shared PreferenceBinder instance that callers can pass to addWidgetBinding.
	 */
	public static final PreferenceBinder defaultNotifier = new DefaultNotifier();
	
	/** Pointer to the base layout view. */
	private View rootView;
	
	/** Pointer to the wrapper layout if any. */
	private ViewGroup wrapper;
	/** Text view holding a preference's main text. */
	private TextView titleView;
	/** Text view holding the preference summary. */
	private TextView summaryView;
	/** Layout inflater used for inflating the preference layout. */
	private LayoutInflater inflater;
	/** View with subclass dependant content. */
	private View customView;
	
	/** Attachment point for widget views. Notify attached views on changes. */
	private List<PreferenceViewHolder> widgetBindings;
	/** Container view for a preference specific widget. */
	private LinearLayout customViewContainer;
	
	/** Listens for click events for the preference. */
	protected PreferenceListener clickListener;
	/** Check permission to change a preference value. */
	protected OnChangeValidator changeValidator;
	/** Notifies on value changes. */
	protected OnChangedListener changedListener;
	
	/** Holds the preference's value. */
	private Object value;
	
	/** Indicate if a preference's value will be shown in the default summary. */
	private boolean showValueInSummary;
	/** Original summary without value information. */
	private CharSequence originalSummary;
	
	/**
	 * Observers told through onViewAction each time the custom view is updated; a HashSet gives no
	 * order and holds each listener only once.
	 */
	private Set<ViewListener> viewObservers;
	
	public MetaPreference(Context context) {
		super(context);
		init(context, null, 0);
	}

	public MetaPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public MetaPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}
	
	private void init(Context context, AttributeSet attrs, int defStyle) {
		
		// Created first, because the setters called from readAttributes can reach notifyListeners.
		widgetBindings = new ArrayList<PreferenceViewHolder>();
	    
	    rootView = getPreferenceView();
	    
	    setOrientation(VERTICAL);
	    // Clicks on the inflated root are routed to onClick; setOnClickListener on this view is
	    // blocked below.
	    rootView.setOnClickListener(this);
	    addView(rootView, LayoutBuilder.createLinear(LayoutBuilder.MATCH_PARENT, LayoutBuilder.MATCH_PARENT).getLayoutParams());
	    
	    titleView = (TextView) findViewById(LibraryIds.tv_title);
	    summaryView = (TextView) findViewById(LibraryIds.tv_summary);
	    customViewContainer = (LinearLayout) findViewById(LibraryIds.pref_custom_view);
	    
	    readAttributes(attrs);
	    // The value is assigned after readAttributes, so a summary set from attributes was
	    // formatted with a null value, which becomes "".
	    value = getDefaultValue();
	    customView = createCustomView();
	    // Must exist before loadAttributes, since a subclass may call setValue there, which
	    // refreshes and iterates these observers.
	    viewObservers = new HashSet<ViewListener>();
	    
	    loadAttributes(attrs, defStyle);
	    
	    // Without a custom view the container keeps its layout visibility, and no widget update
	    // happens at this point.
	    if (customView != null) {
	
	    	customViewContainer.addView(customView, LayoutBuilder.createLinear(LayoutBuilder.WRAP_CONTENT, LayoutBuilder.WRAP_CONTENT).gravity(Gravity.CENTER).getLayoutParams());
	    	customViewContainer.setVisibility(VISIBLE);
	    	
	    	updateCustomView(customView);
	    	notifyViewChanged(customView);
	    }
	    
	    notifyListeners();
	}
	
	public void setWidgetVisible(boolean flag) {
		customViewContainer.setVisibility(flag ? VISIBLE : GONE);
	}
	
	public void addWidgetBinding(View view, PreferenceBinder binder) {
		// Refreshes at once so the new binding reflects the current value and state.
		widgetBindings.add(new PreferenceViewHolder(this, view, binder));
		// force update
		refresh();
	}
	
	public CharSequence getSummary() {
		return summaryView.getText();
	}
	
	public void setShowValueInSummary(boolean showValueInSummary) {
		this.showValueInSummary = showValueInSummary;
		refresh();
	}
	
	public void setSummary(CharSequence summary) {
		// Both setSummary and setSummaryInt record the text as the base that refresh formats again
		// after each change.
		originalSummary = summary != null ? summary : null;
		setSummaryInt(summary);
	}
	
	public void setSummaryInt(CharSequence summary) {
		originalSummary = summary != null ? summary : null;
		// An empty summary hides the summary view, unless showValueInSummary is set and there is
		// a value text to show in it.
		if (StringUtils.isEmpty(summary)) {
			summaryView.setVisibility(showValueInSummary && !StringUtils.isEmpty(getValueStr()) ? VISIBLE : GONE);
			// Without showValueInSummary an empty summary leaves the old text in place and only
			// hides the view.
			if (!showValueInSummary) {
				return;
			}
		} else {
			summaryView.setVisibility(VISIBLE);
		}
		summaryView.setText(formatSummary(summary));
	}
	
	/**
	 * Four cases: empty summary gives the value string when showValueInSummary is set, else "";
	 * "Level %value%" with value 3 gives "Level 3"; otherwise with showValueInSummary a non-empty
	 * value replaces the summary; otherwise the summary stays unchanged.
	 */
	private CharSequence formatSummary(CharSequence originalSummary) {
		CharSequence summary = originalSummary;
		if (StringUtils.isEmpty(originalSummary)) {
			
			if (showValueInSummary) {
				summary = getValueStr();
			} else {
				summary = "";
			}
			
		} else if (originalSummary.toString().contains("%value%")) {
			
			summary = originalSummary.toString().replace("%value%", getValueStr());
			
		} else if (showValueInSummary) {
			
			CharSequence value = getValueStr();
			if (!StringUtils.isEmpty(value)) {
				summary = value;
			}
		}
		
		return summary;
	}
	
	private String getValueStr() {
		// A null value yields "", so the "%value%" replacement never inserts "null".
		return getValue() != null ? String.valueOf((Object) getValue()) : "";
	}
	
	public void setSummary(int summaryResId) {
		// Only positive ids are looked up; 0 or a negative id clears the summary.
		if (summaryResId > 0) {
			setSummary(getContext().getString(summaryResId));
		} else {
			setSummary(null);
		}
	}
	
	public CharSequence getTitle() {
		return titleView.getText();
	}

	public void setTitle(CharSequence titleText) {
		titleView.setText(titleText);
	}
	
	public void setTitle(int titleResId) {
		// Only positive ids are looked up; 0 or a negative id clears the title.
		if (titleResId > 0) {
			setTitle(getContext().getString(titleResId));
		} else {
			setTitle(null);
		}
	}
	
	public void setOnPreferenceChangeListener(OnChangeValidator changeValidator) {
		this.changeValidator = changeValidator;
	}
	
	public void setOnPreferenceChangedListener(OnChangedListener changedListener) {
		this.changedListener = changedListener;
	}
	
	public void setOnPreferenceClickListener(PreferenceListener clickListener) {
		this.clickListener = clickListener;
	}
	
	/**
	 * Enable/disable the preference.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		rootView.setEnabled(enabled);
		summaryView.setEnabled(enabled);
		
		titleView.setEnabled(enabled);
		
		// Every widget child is toggled, and then the bindings are notified so bound views can
		// follow the enabled state.
		for (int i = 0; i < customViewContainer.getChildCount(); i++) {
			customViewContainer.getChildAt(i).setEnabled(enabled);
		}
		notifyListeners();
	}
	
	@Override
	public void setOnClickListener(OnClickListener v) {
		throw new RuntimeException("You can't set on click listener on the " + getClass().getSimpleName());
	}
	
	protected CharSequence getOriginalSummary() {
		return originalSummary;
	}
	
	/**
	 * Validates a new value.
	 */
	protected boolean isValueAllowed(Object newValue) {
		// With no validator every value is allowed.
		return changeValidator == null || changeValidator.validate(this, newValue);
	}
	
	protected void notifyChanged() {
		if (changedListener != null) changedListener.onChanged(this);
	}
	
	protected LayoutInflater getLayoutInflater() {
		if (inflater != null) {
			return inflater;
		} else {
			// Created on first use and cached for later inflations.
			return inflater = LayoutInflater.from(getContext());
		}
	}
	
	protected View getPreferenceView() {
		// Inflated with attachToRoot false; init adds the view itself with match-parent params.
		return getLayoutInflater().inflate(LayoutIds.base_meta_pref, this, false);
	}

	/**
	 * Unchecked cast: the caller's target type decides T, so a mismatch throws ClassCastException
	 * where the result is assigned.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getValue() {
		return (T) value;
	}
	
	public void setValue(Object value) {
		setValue(value, true);
	}
	
	/**
	 * Runs neither the validator nor the changed listener. With notifyListeners true, the full
	 * refresh also rebuilds the summary; with false, only the custom view and its observers are
	 * updated. Both paths then rebind the widget bindings.
	 */
	public void setValue(Object value, boolean notifyListeners) {
		
		this.value = value;
		if (notifyListeners) {
			refresh();
		} else {
			updateCustomView(customView);
			notifyViewChanged(customView);
		}
		notifyListeners();
		
	}
	
	private void notifyViewChanged(View view) {
		for (ViewListener listener : viewObservers) {
			listener.onViewAction(view);
		}
	}
	
	protected void readAttributes(AttributeSet attrs) {
		
		if (attrs != null) {
			
			TypedArray typedArray = StyleUtils.obtainSingleAttribute(getContext(), attrs, android.R.attr.text);
			if (typedArray != null) {
				// Index 0 is the only attribute in the single-attribute array; the title attribute
				// read next overrides text when both are set.
				if (typedArray.hasValue(0)) {
					setTitle(typedArray.getString(0));
				} 
				typedArray.recycle();
			}
			
			typedArray = StyleUtils.obtainSingleAttribute(getContext(), attrs, android.R.attr.title);
			if (typedArray != null) {
				if (typedArray.hasValue(0)) {
					setTitle(typedArray.getString(0));
				}
				typedArray.recycle();
			}
			
			typedArray = StyleUtils.obtainSingleAttribute(getContext(), attrs, android.R.attr.hint);
			if (typedArray != null) {
				if (typedArray.hasValue(0)) {
					// The summary attribute read next overrides hint when both are set.
					setSummary(typedArray.getString(0));
				}
				typedArray.recycle();
			}
			
			typedArray = StyleUtils.obtainSingleAttribute(getContext(), attrs, android.R.attr.summary);
			if (typedArray != null) {
				if (typedArray.hasValue(0)) {
					setSummary(typedArray.getString(0));
				}
				typedArray.recycle();
			}
			
			typedArray = StyleUtils.obtainSingleAttribute(getContext(), attrs, android.R.attr.background);
			if (typedArray != null) {
				if (typedArray.hasValue(0)) {
					// Falls back to the platform list selector when the attribute is not a
					// resource id.
					setBackgroundResource(typedArray.getResourceId(0, android.R.drawable.list_selector_background));
				}
				typedArray.recycle();
			}
			
		}
		
		
	}

	@Override
	public int getVisibility() {
		// Once a wrapper is set, visibility is read from it and not from this view.
		return wrapper != null
				? wrapper.getVisibility()
				: super.getVisibility();
	}

	@Override
	public void setVisibility(int visibility) {
		
		if (wrapper != null) {
			// The view is changed only when the value differs, but the bindings are notified in
			// every case.
			if (wrapper.getVisibility() != visibility) {
				wrapper.setVisibility(visibility);
			}
		} else if (super.getVisibility() != visibility) {
			super.setVisibility(visibility);
		}
		notifyListeners();
	}

	protected final void refresh() {
		// The hook runs first so that a subclass can update its state before the summary and
		// widget are rebuilt.
		onPrepareRefresh();
		setSummary(originalSummary);
		updateCustomView(customView);
		notifyViewChanged(customView);
		notifyListeners();
	}
	
	protected Object getDefaultValue() {
		return null;
	}
	
	protected View createCustomView() {
		// The default chain returns null, so a plain preference has no widget and its container is
		// not populated.
		return createWidgetView();
	}
	
	protected View createWidgetView() {
		return null;
	}
	
	protected void loadAttributes(AttributeSet attrs, int defStyle) {
		initAttributes(attrs, defStyle);
	}
	
	protected void initAttributes(AttributeSet attrs, int defStyle) {
	}
	
	protected void onPrepareRefresh() {
		
	}
	
	protected void onPreferenceClick(View view) {
		
	}
	
	protected void updateCustomView(View customView) {
		bindWidget(customView);
	}
	
	protected void bindWidget(View widget) {
	}

	protected void notifyListeners() {
		
		for (PreferenceViewHolder holder : widgetBindings) {
			holder.binder.bind(this, holder);
		}
	}

	/**
	 * The only path that checks the validator and fires the changed listener; a rejected value
	 * leaves everything untouched.
	 */
	protected void changeValue(Object value) {
		if (isValueAllowed(value)) {
			setValue(value);
			notifyChanged();
		}
	}
	
	protected void setValueDontListen(Object value) {
		// Skips both the validator and the changed listener, but refresh still updates the
		// summary, the widget and the bindings.
		this.value = value;
		refresh();
	}

	@Override
	public void onClick(View v) {
		// The subclass hook runs before the external listener.
		onPreferenceClick(v);
		if (clickListener != null) clickListener.onPreferenceAction(this);
	}

	public void setWrapper(ViewGroup wrapper) {
		// After this, getVisibility and setVisibility act on the wrapper, so hiding the preference
		// hides its separators too.
		this.wrapper = wrapper;
	}
}
