/*
 * Handler on the creating thread's looper that calls bindPreferences on the preference fragment
 * when it receives message code 1; other codes do nothing.
 */
package tiny.lib.misc.app;

import android.os.Handler;
import android.os.Message;

final class PreferenceFragmentHandler extends Handler {
	final ExPreferenceFragment fragment;

	PreferenceFragmentHandler(final ExPreferenceFragment fragment) {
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
