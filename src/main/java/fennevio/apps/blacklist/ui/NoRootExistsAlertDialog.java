/*
 * Alert-style activity that shows the app name and a root-not-present message with one OK button.
 * It exposes itself through the static instance field until it is destroyed.
 */
package fennevio.apps.blacklist.ui;

import android.content.DialogInterface;
import android.os.Bundle;

import fennevio.apps.blacklist.R;
import tiny.lib.ui.widget.AlertDialogActivity;

public class NoRootExistsAlertDialog extends AlertDialogActivity
{
    /**
     * Holds the most recently created dialog. It is assigned in onCreate and cleared in
     * onDestroy.
     */
    public static NoRootExistsAlertDialog instance = null;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        instance = this;

        setTitle( R.string.app_name );
        setTitleText( R.string.msg_error_root_not_exists );
        setPositiveButton( R.string.ok );
    }

    @Override
    protected void onDestroy()
    {
        // The identity check keeps a newer dialog registered when an older one is destroyed later.
        if( instance == this )
        {
            instance = null;
        }

        super.onDestroy();
    }

    @Override
    protected boolean handleButtonClick( int which )
    {
        // The positive button finishes the activity; other buttons are not acted on here.
        if( which == DialogInterface.BUTTON_POSITIVE )
        {
            finish();
        }

        return false;
    }
}
