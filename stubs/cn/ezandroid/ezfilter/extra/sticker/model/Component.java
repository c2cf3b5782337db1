// Stand-in for EZFilter's sticker component model: one animated picture and its frames.
package cn.ezandroid.ezfilter.extra.sticker.model;

import java.util.List;

public class Component {
    public String src;
    public int duration;
    public int length;
    public int width, height;
    public TextureAnchor textureAnchor;
    public List<String> resources;
}
