// Stand-in for EZFilter's path prefixes.
package cn.ezandroid.ezfilter.core.util;

public enum Path {
    FILE("file://"), ASSETS("file:///android_asset/");

    private final String mPrefix;

    Path(String prefix) {
        mPrefix = prefix;
    }

    public boolean belongsTo(String path) {
        return path != null && path.startsWith(mPrefix);
    }

    public String crop(String path) {
        return path.substring(mPrefix.length());
    }
}
