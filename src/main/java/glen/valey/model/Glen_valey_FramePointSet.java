/*
 * Plain mutable rectangle given as left, top, width and height.
 */
package glen.valey.model;

/**
 * The box inside a frame where the photo shows, in pixels.
 */
public class Glen_valey_FramePointSet {
    public int left;
    public int top;
    public int width;
    public int height;
}
