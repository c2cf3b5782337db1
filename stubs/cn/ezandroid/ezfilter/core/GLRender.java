// Stand-in for EZFilter's render base: no GL here; a render keeps its size, shader and uniform values.
package cn.ezandroid.ezfilter.core;

import java.util.HashMap;
import java.util.Map;

public class GLRender {

    protected int mWidth, mHeight;
    protected String mFragmentShader;
    protected final Map<String, Float> mUniforms = new HashMap<>();

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setRenderSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void setFragmentShader(String fragmentShader) {
        mFragmentShader = fragmentShader;
    }

    protected void setUniform(String name, float value) {
        mUniforms.put(name, value);
    }

    public Float getUniform(String name) {
        return mUniforms.get(name);
    }

    /* One frame: nothing is drawn on this host. */
    protected void onDraw() {
    }
}
