/*
 * Upper-cases text for display using the device's default locale, so casing follows that locale's
 * rules, e.g. help becomes HELP; focus changes are ignored.
 */
package tiny.lib.ui.widget;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import java.util.Locale;

class AllCapsTransformation implements TransformationMethod {

    final AllCapsTextView textView;

    AllCapsTransformation(AllCapsTextView textView) {
        this.textView = textView;
    }

    @Override
    public CharSequence getTransformation(CharSequence charSequence, View view) {
        // Null input returns null, and the text goes through toString(), so styling spans are not
        // carried over.
        return charSequence != null ? charSequence.toString().toUpperCase(Locale.getDefault()) : null;
    }

    @Override
    public void onFocusChanged(View view, CharSequence charSequence, boolean b, int i, Rect rect) {
    }
}
