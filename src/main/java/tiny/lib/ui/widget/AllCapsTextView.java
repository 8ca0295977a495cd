/*
 * A TextView whose text is shown upper-cased while the stored text stays as set; each constructor
 * installs the transformation after the superclass finishes, replacing any transformation set
 * earlier.
 */
package tiny.lib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AllCapsTextView extends TextView {

    public AllCapsTextView(Context context) {
        super(context);
        applyAllCaps();
    }

    public AllCapsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAllCaps();
    }

    public AllCapsTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAllCaps();
    }

    private void applyAllCaps() {
        setTransformationMethod(new AllCapsTransformation(this));
    }

}
