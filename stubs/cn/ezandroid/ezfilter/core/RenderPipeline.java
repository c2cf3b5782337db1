// Stand-in for EZFilter's render pipeline: holds the start point, filters and end points; a frame calls each onDraw in order.
package cn.ezandroid.ezfilter.core;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RenderPipeline {

    private final FBORender mStartPointRender;
    private final List<FBORender> mFilterRenders = new CopyOnWriteArrayList<>();
    private final List<GLRender> mEndPointRenders = new ArrayList<>();
    private int mWidth, mHeight;

    public RenderPipeline(FBORender startPointRender) {
        mStartPointRender = startPointRender;
    }

    public FBORender getStartPointRender() {
        return mStartPointRender;
    }

    public List<FBORender> getFilterRenders() {
        return mFilterRenders;
    }

    public List<GLRender> getEndPointRenders() {
        return mEndPointRenders;
    }

    public void addEndPointRender(GLRender render) {
        render.setRenderSize(mWidth, mHeight);
        mEndPointRenders.add(render);
    }

    public void addFilterRender(FBORender render) {
        render.setRenderSize(mWidth, mHeight);
        mFilterRenders.add(render);
    }

    public void removeFilterRender(FBORender render) {
        mFilterRenders.remove(render);
    }

    /* Every render takes the size of the video. */
    public void setRenderSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        mStartPointRender.setRenderSize(width, height);
        for (GLRender render : mFilterRenders) {
            render.setRenderSize(width, height);
        }
        for (GLRender render : mEndPointRenders) {
            render.setRenderSize(width, height);
        }
    }

    public void render() {
        mStartPointRender.onDraw();
        for (FBORender render : mFilterRenders) {
            render.onDraw();
        }
        for (GLRender render : mEndPointRenders) {
            render.onDraw();
        }
    }
}
