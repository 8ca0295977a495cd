/*
 * Turns a view-dialog button click into a string callback, reading the text of the EditText it was
 * built with rather than the passed view.
 */
package tiny.lib.misc.app;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

final class PasswordInputCallback implements ViewClickListener 
{
	final StringClickListener callback;
	final EditText input;
	
	PasswordInputCallback(StringClickListener callback, EditText input)
	{
		this.callback = callback;
		this.input = input;
	}
	
	@Override
	public void onViewClick(final DialogInterface dialog, final int which, View view)
	{
		if (callback != null)
			callback.onClick(dialog, which, 
				input.getText() == null ? null : input.getText().toString());
	}
}
