/*
 * Forwards a button click on a label-built view dialog to a ViewClickListener, passing the view
 * AppDialogs.viewsByDialog holds for that dialog.
 */
package tiny.lib.misc.app;

import android.content.DialogInterface;
import android.view.View;

final class ButtonTextListener implements DialogInterface.OnClickListener
{
	final ViewClickListener callback;
	
	ButtonTextListener(ViewClickListener callback)
	{
		this.callback = callback;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		View view = AppDialogs.viewsByDialog.get(dialog);
		// Removed on click, so a second click on the same dialog would get a null view.
		AppDialogs.viewsByDialog.remove(dialog);
		if (callback != null)
			callback.onViewClick(dialog, which, view);
	}
}
