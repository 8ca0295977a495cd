/*
 * Adapts the SimpleWebMessage base to this app: purchase state comes from Config.isLicensed, and
 * message dialogs come from showDialog. That method picks one of two builders, a custom layout
 * with icons when either icon is bound or a plain alert dialog otherwise. Both builders get the
 * same button labels and click listener.
 */
package fennevio.apps.blacklist.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.R;

import java.util.List;

import tiny.lib.misc.AppContext;
import tiny.lib.misc.app.ActivityStack;
import tiny.lib.misc.app.AppDialogs;
import tiny.lib.wmsg.FileMessage;
import tiny.lib.wmsg.SimpleWebMessage;
import tiny.lib.wmsg.TextMessage;

public class MessageDialog extends SimpleWebMessage {

	@Override
	public String baseUrl() {
		return super.baseUrl();
	}
	
	@Override
	protected boolean isPurchased() {
		return Config.isLicensed();
	}
	
	@Override
	protected AlertDialog showDialog(CharSequence title, CharSequence text, FileMessage icon1, FileMessage icon2, List<TextMessage> buttons, DialogInterface.OnClickListener clickListener) {

		AlertDialog dlg = null;
		
		// One label per button, in list order.
		String[] buttonLabels = new String[buttons.size()];
		final int size = buttons.size();
		
		for( int i = 0; i < size; ++i )
			buttonLabels[i] = String.valueOf(buttons.get(i).title);
		
		// Either bound icon switches to the wmsg_dialog layout, filling both image slots through
		// wrapImage and setting title and text. The listener is wrapped in DialogClickAdapter
		// because that builder takes a ViewClickListener.
		if( icon1.bound || icon2.bound ) {
			
			Context c = ActivityStack.getTopActivity();
			
			// The top activity is preferred for inflating so the views use its theme, with the
			// application context as fallback; if inflation gives null, the method returns null.
			View customView = LayoutInflater.from(c == null ? AppContext.getContext() : c).inflate(R.layout.wmsg_dialog, null);
			
			if( customView != null ) {
				
				View leftImage = customView.findViewById(R.id.imageLeft);
				View rightImage = customView.findViewById(R.id.imageRight);
				
				wrapImage(leftImage, icon1);
				wrapImage(rightImage, icon2);
				
				TextView titleLabel = (TextView)customView.findViewById(R.id.dialogTitle);
				TextView textLabel = (TextView)customView.findViewById(R.id.dialogText);
				
				titleLabel.setText(title);
				textLabel.setText(text);
				
				dlg = AppDialogs.createViewDialog(null, null, customView, new DialogClickAdapter(this, clickListener), buttonLabels);
			}
		}
		else
			dlg = AppDialogs.createAlertDialogWithLabels(title.toString(), text.toString(), true, clickListener, buttonLabels);
		
		return dlg;
	}
}
