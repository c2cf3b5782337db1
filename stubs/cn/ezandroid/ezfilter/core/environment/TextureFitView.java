// Stand-in for EZFilter's TextureView that shows the rendered video: no GL here, a plain view.
package cn.ezandroid.ezfilter.core.environment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TextureFitView extends View implements IFitView {

    public TextureFitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
