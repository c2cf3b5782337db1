/*
 * Launches activities with a scale-up transition that starts from a view's bounds.
 */
package glen.valey.util;

import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

public class ActivityAnimUtil {

    /**
     * Starts the activity growing out of the given view; false when no activity handles it.
     */
    public static boolean startActivitySafely(View view, Intent intent) {
        try {
            // The new window starts at the view's top-left corner and size, then grows to full
            // screen.
            view.getContext().startActivity(intent, ActivityOptions.makeScaleUpAnimation(view, 0, 0,
                    view.getWidth(), view.getHeight()).toBundle());
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
