// Stand-in for EZFilter's sticker render: no GL here; keeps the sticker and where it goes on screen.
package cn.ezandroid.ezfilter.extra.sticker;

import android.content.Context;

import cn.ezandroid.ezfilter.core.FilterRender;
import cn.ezandroid.ezfilter.extra.sticker.model.ScreenAnchor;
import cn.ezandroid.ezfilter.extra.sticker.model.Sticker;

public class StickerRender extends FilterRender {

    protected Context mContext;
    protected Sticker mSticker;
    protected ScreenAnchor mScreenAnchor;

    public StickerRender(Context context) {
        mContext = context;
    }

    public void setSticker(Sticker sticker) {
        mSticker = sticker;
    }

    public void setScreenAnchor(ScreenAnchor screenAnchor) {
        mScreenAnchor = screenAnchor;
    }
}
