/*
 * Vertical container that shows an optional section header and places each MetaPreference child
 * inside a PreferenceWrapper together with separators. The header TextView is the first child and
 * stays hidden until a non-empty title arrives from the title attribute or setTitle. addView
 * intercepts preferences, and the wrappers map links each preference to its wrapper so removeView
 * can remove both. Children that are not preferences are added and removed unchanged.
 */
package tiny.lib.ui.preference.meta;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import tiny.lib.misc.ui.LayoutBuilder;
import tiny.lib.misc.ui.LinearLayoutBuilder;
import tiny.lib.misc.utils.StringUtils;
import tiny.lib.ui.LayoutIds;
import tiny.lib.ui.widget.StyleUtils;

public class MetaPreferenceGroup extends LinearLayout {
	
	private TextView headerView;
	/**
	 * Maps each added preference to the wrapper that holds it; removeView depends on this, since
	 * the preference is not a direct child of the group.
	 */
	private Map<MetaPreference, PreferenceWrapper> wrappers;
	
	public MetaPreferenceGroup(Context context) {
		super(context);
		init(null, 0);
	}
	
	public MetaPreferenceGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public MetaPreferenceGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}
	
	private void init(AttributeSet attrs, int defStyle) {
		
		wrappers = new HashMap<MetaPreference, PreferenceWrapper>();
		
		setOrientation(VERTICAL);
		
		// Uses the platform list-separator style and stays hidden until a non-empty title is set.
		headerView = new TextView(getContext(), null, android.R.attr.listSeparatorTextViewStyle);
		setHeaderVisible(false);
		
		// Added before any other child, so the header is always at index 0.
		addView(headerView, LinearLayoutBuilder.createLinear(LayoutBuilder.MATCH_PARENT, LayoutBuilder.WRAP_CONTENT).getLayoutParams());
		
		readTitleAttributes(attrs);
	}
	
	public void setHeaderVisible(boolean isVisible) {
		headerView.setVisibility(isVisible ? VISIBLE : GONE);
	}
	
	public void setTitle(String title) {
		headerView.setText(title);
		
		if (!StringUtils.isEmpty(title)) {
			// An empty title does not hide a header that is already visible.
			setHeaderVisible(true);
		}
	}
	
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		
		// The single-view addView overloads, including XML inflation, end up in this method, so
		// every preference gets wrapped.
		if (child instanceof MetaPreference) {
			
			// A second separator is created only when the header is the sole child, that is for
			// the first preference; with one child, getChildCount() - 1 is 0. The hidden header
			// still counts.
			PreferenceWrapper wrapper = new PreferenceWrapper(getContext(), (MetaPreference) child,
					createSeparator(),
					getChildCount() - 1 == 0 ? createSeparator() : null);
			wrappers.put((MetaPreference) child, wrapper);
			
			// Any params passed in are replaced with match-parent width and wrap-content height
			// for the wrapper.
			super.addView(wrapper, index, LayoutBuilder.createLinear(LayoutBuilder.MATCH_PARENT, LayoutBuilder.WRAP_CONTENT).getLayoutParams());
			
		} else {
			super.addView(child, index, params);
		}
	}
	
	protected void readTitleAttributes(AttributeSet attrs) {
		
		if (attrs != null) {
			
			TypedArray typedArray = StyleUtils.obtainSingleAttribute(getContext(), attrs, android.R.attr.title);
			if (typedArray != null) {
				if (typedArray.hasValue(0)) {
					setTitle(typedArray.getString(0));
				}
				typedArray.recycle();
			}
			
		}
	}
	
	@Override
	public void removeView(View view) {
		
		if (view instanceof MetaPreference) {
			
			// A preference this group did not wrap is ignored.
			PreferenceWrapper wrapper = wrappers.get(view);
			if (wrapper != null) {
				// The preference is detached from its wrapper before the wrapper leaves the group,
				// so it can be added to another parent.
				wrapper.removeView(view);
				super.removeView(wrapper);
				wrappers.remove(view);
			}
		} else {
			super.removeView(view);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	private View createSeparator() {
		// Inflated with no parent, so the root layout attributes of the separator layout are not
		// turned into LayoutParams.
		return LayoutInflater.from(getContext()).inflate(LayoutIds.meta_separator_horizontal, null);
	}
}
