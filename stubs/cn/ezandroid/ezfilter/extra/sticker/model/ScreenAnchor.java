// Stand-in for EZFilter's sticker screen anchor model.
package cn.ezandroid.ezfilter.extra.sticker.model;

public class ScreenAnchor {
    public AnchorPoint leftAnchor, rightAnchor;
}
