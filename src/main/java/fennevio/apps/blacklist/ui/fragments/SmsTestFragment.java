/*
 * Adds an SMS body field to the number test. Testing matches the number together with that body
 * against every profile, and clearing also empties the body field.
 */
package fennevio.apps.blacklist.ui.fragments;

import android.widget.EditText;

import tiny.lib.misc.annotations.FragmentLayout;
import tiny.lib.misc.annotations.ViewInject;

@FragmentLayout(layout = "R.layout.sms_test_fragment")
public class SmsTestFragment extends NumberTestFragment {

	@ViewInject(id = "R.id.ed_sms_body")
	EditText smsText;

	@Override
	protected void performTest() {
		inputManager.hideSoftInputFromWindow(smsText.getWindowToken(), 0);
		searchWithSms(contactEdit.getText().toString(), smsText.getText().toString());
	}

	@Override
	protected void clearExtra() {
		smsText.setText("");
	}
}
