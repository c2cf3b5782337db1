/*
 * TextView subclass whose two constructors pass straight to TextView and add no behaviour of their
 * own.
 */
package glen.valey.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class Glen_valey_CustomTextView extends TextView {
    public Glen_valey_CustomTextView(Context context) {
        super(context);
    }

    public Glen_valey_CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
