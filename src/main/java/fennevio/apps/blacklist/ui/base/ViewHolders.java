/*
 * Row view holders for list and picker screens, grouped as nested classes. GenericEntryViewHolder
 * inflates or wraps a row layout and looks up its optional parts, starting with only the item and
 * title shown. Callers then set display flags, state flags, text, icons, the bound item and a
 * click listener. Its colours and typefaces are static, so every holder shares them and each new
 * holder's theme attributes can overwrite them. LogItemViewHolder reuses that logic with another
 * layout, and SimpleIconLayoutViewHolder holds only an icon and a text view.
 */
package fennevio.apps.blacklist.ui.base;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.ui.controls.IconsPanel;

import java.util.ArrayList;

import tiny.lib.misc.AppContext;
import tiny.lib.misc.app.ViewTags;
import tiny.lib.misc.utils.StringUtils;

/**
 * Holds the row holder types as nested classes.
 */
public class ViewHolders 
{

/**
 * Clicks on either advanced button are passed, with the bound item of type T, to the
 * ItemClickListener.
 */
public static class GenericEntryViewHolder<T> extends ViewTags implements View.OnClickListener {

    /**
     * The line colours get no resource default, so they stay 0 (fully transparent) until a theme
     * defines pickerSelectedLineColor or pickerUnSelectedLineColor.
     */
    private static int selectedLineColor;

    private static int selectedTextColor;

    private static Typeface boldTypeface;
    private static int unselectedTextColor;
    private static int unselectedLineColor;

    private static int matchesBackColor;
    private static int selectedBackColor;
    private static Typeface regularTypeface;
    public final TextView titleView;
    public final TextView subtitleView;
    public final View itemView;
    public final ImageView imageView;
    public final ImageView iconButton1;
    public final ImageView iconButton2;
    public final ViewGroup advancedButton1;
    public final View advancedButton2;
    public final View grabber;
    public final TextView dateView;
    public final TextView timeView;
    public final View callLogLayout;
    public final View advancedView;
    private final IconsPanel iconsPanel;
    static {
        final Resources res = AppContext.getResources();
        selectedTextColor = res.getColor(R.color.pick_selected);
        unselectedTextColor = res.getColor(R.color.pick_not_selected);
        matchesBackColor = res.getColor(R.color.color_string_matches_bg);
        selectedBackColor = res.getColor(R.color.bg_selected);
        boldTypeface = Typeface.defaultFromStyle(Typeface.BOLD);
        regularTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);
    }
    public View selectionView;
    /**
     * displayFlags gates the selection line and the advanced buttons; stateFlags records the last
     * value given to setState.
     */
    private int displayFlags, stateFlags;
    private final StateListDrawable stateBackground;
    private T item;
    private ItemClickListener<T> listener;

    /**
     * Flags are applied only after the chained constructor has found all views, since setFlags
     * changes the grabber and selection views.
     */
    public GenericEntryViewHolder(final Context context, final ViewGroup row, final int Flags) {
        this(context, row);
        setFlags(Flags);
    }

    /**
     * Inflates generic_picker_item with row's layout params but does not attach it, so the caller
     * adds the view.
     */
    public GenericEntryViewHolder(final Context context, final ViewGroup row) {
        this(context, LayoutInflater.from(context).inflate(R.layout.generic_picker_item, row, false), row);
    }

    /**
     * Any layout passed here must provide every id looked up below, because the advanced buttons
     * get click listeners at once and resetViews touches each view.
     */
    public GenericEntryViewHolder(final Context context, final View view, final ViewGroup row)
    {
        super(view);

        // Read from the view's context theme; indices 0 to 3 follow the order of this array.
        TypedArray aa = view.getContext().obtainStyledAttributes(new int[]{
                R.attr.pickerSelectedBackColor, R.attr.pickerSelectedLineColor,
                R.attr.pickerUnSelectedBackColor, R.attr.pickerUnSelectedLineColor});
        // Only attributes the theme defines overwrite the shared statics, and the values stay for
        // every holder afterwards; recycle hands the array back, so it is not read after that.
        if (aa != null)
        {
            if (aa.hasValue(0))
                selectedBackColor = aa.getColor(0, selectedBackColor);
            if (aa.hasValue(1))
                selectedLineColor = aa.getColor(1, selectedLineColor);
            if (aa.hasValue(2))
                unselectedTextColor = aa.getColor(2, unselectedTextColor);
            if (aa.hasValue(3))
                unselectedLineColor = aa.getColor(3, unselectedLineColor);
            aa.recycle();
        }

        titleView = (TextView) findView(R.id.tv_title);
        subtitleView = (TextView) findView(R.id.tv_subtitle_1);
        itemView = findView(R.id.pickerItem);
        selectionView = findView(R.id.selection_view);
        imageView = (ImageView) findView(R.id.iv_image);
        advancedButton1 = (ViewGroup) findView(R.id.btn_advanced1);
        advancedButton1.setOnClickListener(this);
        advancedButton2 = findView(R.id.btn_advanced2);
        advancedButton2.setOnClickListener(this);
        advancedView = findView(R.id.vw_advanced);
        grabber = findView(R.id.grabber);

        dateView = (TextView) findView(R.id.tv_date);
        timeView = (TextView) findView(R.id.tv_time);
        callLogLayout = findView(R.id.call_log_layout);
        iconButton1 = (ImageView) findView(R.id.ic_button_1);
        iconButton2 = (ImageView) findView(R.id.ic_button_2);
        iconsPanel = (IconsPanel) findView(R.id.icons_panel);

        // pressed: transparent, otherwise the selected background color
        stateBackground = new StateListDrawable();
        PaintDrawable pd = new PaintDrawable(Color.TRANSPARENT);
        pd.setShape(new RectShape());
        // Added first because StateListDrawable uses the first entry whose states match; the empty
        // state set added next matches every remaining state.
        stateBackground.addState(new int[] {android.R.attr.state_pressed}, pd);

        // The colour is captured now, so a later change to the static selectedBackColor does not
        // reach this holder's drawable.
        pd = new PaintDrawable(selectedBackColor);
        pd.setShape(new RectShape());
        stateBackground.addState(new int[] {}, pd);

        // Every holder starts from the same visibility before any flags are applied.
        resetViews();
    }

    /**
     * Also hides the grabber and the selection line, so setFlags has to run again afterwards if
     * those should show.
     */
    public void resetViews()
    {
        itemView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        subtitleView.setVisibility(View.GONE);
        selectionView.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        advancedButton1.setVisibility(View.GONE);
        advancedButton2.setVisibility(View.GONE);
        advancedView.setVisibility(View.GONE);
        grabber.setVisibility(View.GONE);
        dateView.setVisibility(View.GONE);
        timeView.setVisibility(View.GONE);
        callLogLayout.setVisibility(View.GONE);
        iconsPanel.setVisibility(View.GONE);
    }

    public void setIconResource(final int resId)
    {
        // Zero or negative ids hide the image instead of loading a resource.
        if (resId > 0)
        {
            imageView.setImageResource(resId);
            imageView.setVisibility(View.VISIBLE);
        }
        else
            imageView.setVisibility(View.GONE);
    }

    public void setIcons(final ArrayList<Integer> icons)
    {
        // A null or empty list hides the panel rather than showing it empty.
        if (icons != null && icons.size() > 0)
        {
            iconsPanel.setIcons(icons);
            iconsPanel.setVisibility(View.VISIBLE);
        }
        else
            iconsPanel.setVisibility(View.GONE);
    }

    // display flags: 1 = advanced buttons, 4 = selection line, 8 = grabber
    public void setFlags(final int _flags)
    {
        // Example: flags 12 (8|4) shows both the grabber and the selection line; flags 1 shows
        // nothing by itself and only unlocks the advanced-button setters.
        displayFlags = _flags;
        grabber.setVisibility((_flags & 8) > 0 ? View.VISIBLE : View.GONE);
        selectionView.setVisibility((_flags & 4) > 0 ? View.VISIBLE : View.GONE);
    }

    // state flags: 1 = selected, 2 = disabled
    public void setState(final int _state)
    {
        stateFlags = _state;

        // Example: state 3 is selected and disabled, so the title, subtitle and both icon buttons
        // are disabled while the selected colours still apply.
        final boolean isDisabled = (_state & 2) != 0;
        titleView.setEnabled(!isDisabled);
        subtitleView.setEnabled(!isDisabled);
        iconButton1.setEnabled(!isDisabled);
        iconButton2.setEnabled(!isDisabled);

        // Reads displayFlags, so setFlags must come before setState for the selection colouring to
        // take effect.
        if ((displayFlags & 4) > 0)
        {
            final boolean isSelected = (_state & 1) > 0;
            selectionView.setBackgroundColor(isSelected ? selectedLineColor : unselectedLineColor);

            // Unselected rows get a plain transparent background and lose the pressed/selected
            // drawable.
            if (isSelected)
            {
                itemView.setBackgroundDrawable(stateBackground);
            }
            else
                itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public String getString(final int i)
    {
        // Id 0 returns null without a resource lookup, so setTitleResource(0) passes a null title
        // to setText.
        if (i != 0)
            return super.getString(i);
        else
            return null;
    }

    public void setTitle(final CharSequence title)
    {
        setText(titleView, title);
    }

    public void setTitleResource(final int resId)
    {
        setText(titleView, getString(resId));
    }

    public void setSubtitle(final CharSequence title)
    {
        setText(subtitleView, title);
    }

    /**
     * Example: an empty title with subtitle "Work" puts "Work" into the title view and leaves the
     * subtitle view untouched, hidden since resetViews.
     */
    public void setTitleAndSubtitle(final CharSequence title, final CharSequence subtitle)
    {
        if (StringUtils.isEmpty(title))
            setTitle(subtitle);
        else
        {
            setTitle(title);
            setSubtitle(subtitle);
        }
    }

    public void setListener(final ItemClickListener<T> _listener) {
        listener = _listener;
    }

    public void setItem(final T _item) {
        item = _item;
    }

    /**
     * Does nothing unless display flag 1 is set.
     */
    public void setAdvanced1Visible(boolean set)
    {
        if ((displayFlags & 1) > 0)
        {
            // With true, both the panel and the button become visible. With false, the panel keeps
            // its visibility and the button copies it, so straight after resetViews the button
            // becomes GONE.
            advancedView.setVisibility(set ? View.VISIBLE : advancedView.getVisibility());
            advancedButton1.setVisibility(set ? View.VISIBLE : advancedView.getVisibility());
        }
    }

    public void setAdvanced2Visible(boolean set)
    {
        if ((displayFlags & 1) > 0)
        {
            advancedView.setVisibility(set ? View.VISIBLE : advancedView.getVisibility());
            advancedButton2.setVisibility(set ? View.VISIBLE : advancedView.getVisibility());
        }
    }

    /**
     * Positive ids show the button with that image; 0 or negative ids hide it. Display flag 1 is
     * required either way.
     */
    public void setAdvanced1Icon(final int icon)
    {
        if ((displayFlags & 1) > 0)
        {
            if (icon > 0)
            {
                setAdvanced1Visible(true);
                iconButton1.setImageResource(icon);
            }
            else
                setAdvanced1Visible(false);
        }
    }

    public void setAdvanced2Icon(final int icon)
    {
        if ((displayFlags & 1) > 0)
        {
            // Any non-zero id shows the button with that image; 0 hides it.
            if (icon != 0)
            {
                setAdvanced2Visible(true);
                iconButton2.setImageResource(icon);
            }
            else
                setAdvanced2Visible(false);
        }
    }

    public void setDateAndTime(final CharSequence date, final CharSequence time)
    {
        // The layout is shown when at least one value is non-empty, and both views are still set,
        // so the other may become empty.
        if (StringUtils.isEmpty(date) && StringUtils.isEmpty(time))
            callLogLayout.setVisibility(View.GONE);
        else
        {
            callLogLayout.setVisibility(View.VISIBLE);
            setText(dateView, date);
            setText(timeView, time);
        }
    }

    @Override
    public void onClick(View view)
    {
        // Only the two advanced buttons register this listener; clicks are dropped until both the
        // listener and the item are set.
        if (listener != null && item != null)
            listener.onItemClick(view, item);
    }
}

/**
 * Same holder logic on the log_item layout, which must provide every id the base constructor looks
 * up.
 */
public static class LogItemViewHolder<T> extends GenericEntryViewHolder<T> {
	
	/**
	 * Applies display flags after inflation, in the same way as the base flag constructor.
	 */
	public LogItemViewHolder(final Context context, final ViewGroup row, final int Flags) 
	{
		this(context, row);
		setFlags(Flags);
	}
	
	public LogItemViewHolder(final Context context, final ViewGroup row) 
	{
		super(context, LayoutInflater.from(context).inflate(R.layout.log_item, row, false), row);
	}
}

/**
 * Minimal holder for a row with one icon view and one text view.
 */
public static class SimpleIconLayoutViewHolder extends ViewTags
{
	public ImageView iconView;
    public TextView textView;

	/**
	 * Inflates simple_icon_layout with row's layout params without attaching it.
	 */
	public static SimpleIconLayoutViewHolder create(final LayoutInflater inflater, final ViewGroup row) 
	{
		return new SimpleIconLayoutViewHolder(inflater.inflate(R.layout.simple_icon_layout, row, false));
	}

    public SimpleIconLayoutViewHolder(final View view)
	{
		super(view);
        iconView = (ImageView) findView(R.id.iconView);
        textView = (TextView) findView(R.id.text);
	}

}
}
