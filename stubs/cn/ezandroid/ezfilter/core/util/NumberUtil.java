// Stand-in for EZFilter's number parsing helper.
package cn.ezandroid.ezfilter.core.util;

public class NumberUtil {

    /* 0 for text that is not a number */
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
