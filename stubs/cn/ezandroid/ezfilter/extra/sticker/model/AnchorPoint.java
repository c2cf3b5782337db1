// Stand-in for EZFilter's sticker anchor point model.
package cn.ezandroid.ezfilter.extra.sticker.model;

public class AnchorPoint {
    public int id;
    public int x, y;

    public AnchorPoint(int id, int x, int y) {
        this.id = id;
        this.x = x;
        this.y = y;
    }
}
