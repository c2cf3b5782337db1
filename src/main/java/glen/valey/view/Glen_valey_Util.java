/*
 * Holds a close helper that ignores any IOException from closing, so callers in cleanup paths need
 * no try block.
 */
package glen.valey.view;

import java.io.Closeable;
import java.io.IOException;

public class Glen_valey_Util {
    /**
     * Closes quietly; null is allowed.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
