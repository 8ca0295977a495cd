/*
 * Lets a DialogInterface.OnClickListener serve where the library expects a ViewClickListener,
 * forwarding the dialog and button index and ignoring the clicked view.
 */
package fennevio.apps.blacklist.utils;

import android.content.DialogInterface;
import android.view.View;

import tiny.lib.misc.app.ViewClickListener;

class DialogClickAdapter implements ViewClickListener {
	
	final DialogInterface.OnClickListener listener;
	final MessageDialog owner;
	
	DialogClickAdapter(MessageDialog owner, DialogInterface.OnClickListener listener) {
		this.owner = owner;
		this.listener = listener;
	}
	
	@Override
	public void onViewClick(DialogInterface dialog, int which, View v) {
		listener.onClick(dialog, which);
	}
}
