/*
 * Handler, bound to the looper of the thread that creates it, that calls bindPreferences on the
 * dialog fragment for message code 1 and ignores other codes.
 */
package tiny.lib.misc.app;

import android.os.Handler;
import android.os.Message;

final class PreferenceDialogHandler extends Handler {
	final ExPreferenceDialogFragment fragment;

	PreferenceDialogHandler(final ExPreferenceDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(final Message msg) {
		switch (msg.what) {
			case 1:
				fragment.bindPreferences();
				break;
		}
	}

}
