package fennevio.apps.blacklist.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fennevio.apps.blacklist.R;
import tiny.lib.misc.app.ViewTags;

/**
 * Keeps the title and icon views of a list row, looked up once when the holder is built.
 */
class NotificationSettingsActivity$Holder extends ViewTags
{
    TextView titleView;
    ImageView iconView;

    public NotificationSettingsActivity$Holder( View v )
    {
        super( v );
        titleView = (TextView)findView( R.id.title );
        iconView = (ImageView)findView( R.id.icon );
    }
}
