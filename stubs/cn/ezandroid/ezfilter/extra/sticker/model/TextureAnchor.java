// Stand-in for EZFilter's sticker texture anchor model.
package cn.ezandroid.ezfilter.extra.sticker.model;

public class TextureAnchor {
    public AnchorPoint leftAnchor, rightAnchor;
    public int width, height;
}
