package fennevio.apps.blacklist.ui.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fennevio.apps.blacklist.R;

import tiny.lib.misc.app.ViewTags;

/**
 * Holder for simple_icon_layout, with one icon view and one text view.
 */
public class ViewHolders$SimpleIconLayoutViewHolder extends ViewTags
{
	public ImageView iconView;
    public TextView textView;

	public static ViewHolders$SimpleIconLayoutViewHolder create(final LayoutInflater inflater, final ViewGroup row) 
	{
		// Inflated with attachToRoot false: row only supplies layout params, and the caller adds
		// the view.
		return new ViewHolders$SimpleIconLayoutViewHolder(inflater.inflate(R.layout.simple_icon_layout, row, false));
	}

    public ViewHolders$SimpleIconLayoutViewHolder(final View view)
	{
		super(view);
        iconView = (ImageView) findView(R.id.iconView);
        textView = (TextView) findView(R.id.text);
	}

}
