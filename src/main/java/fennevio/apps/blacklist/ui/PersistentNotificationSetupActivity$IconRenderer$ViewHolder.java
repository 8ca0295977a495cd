package fennevio.apps.blacklist.ui;

import android.view.View;
import android.widget.ImageView;

import fennevio.apps.blacklist.R;
import tiny.lib.misc.app.ViewTags;

class PersistentNotificationSetupActivity$IconRenderer$ViewHolder extends ViewTags
{
	/**
	 * Field initializers run after super(view), so findView already sees the wrapped row.
	 */
	ImageView iconView = (ImageView) findView( R.id.iconView );

	public PersistentNotificationSetupActivity$IconRenderer$ViewHolder( View view )
	{
		super( view );
	}
}
