/*
 * Each theme pairs a drawable resource id with an ordered list of effects. The list is typed as
 * Object, so a caller must check whether an element is an EFFECT or an EFFECT1 before using it.
 * Here Shine holds only mask effects and Slide holds only two-photo effects.
 */
package glen.valey.webservice;

import com.gv.photovideoeditorwithsong.R;

import java.util.Arrays;
import java.util.List;

/**
 * Sets of transition effects; a theme's name is also the name of its frame folder.
 * getTheme() holds Glen_valey_FinalMaskBitmap.EFFECT or Glen_valey_FinalMaskBitmap.EFFECT1 values.
 */
public enum Glen_valey_THEMES {
    Shine(R.drawable.ic_launcher, Glen_valey_FinalMaskBitmap.EFFECT.CIRCLE_IN,
            Glen_valey_FinalMaskBitmap.EFFECT.SQUARE_IN, Glen_valey_FinalMaskBitmap.EFFECT.RANDOM_BARS),
    Slide(R.drawable.ic_launcher, Glen_valey_FinalMaskBitmap.EFFECT1.SLIDE_LEFT,
            Glen_valey_FinalMaskBitmap.EFFECT1.SLIDE_UP, Glen_valey_FinalMaskBitmap.EFFECT1.FADE);

    private final int themeDrawable;
    private final List<Object> theme;

    Glen_valey_THEMES(int themeDrawable, Object... effects) {
        this.themeDrawable = themeDrawable;
        // Arrays.asList gives a fixed-size list backed by the varargs array. Calling add or remove
        // on it throws UnsupportedOperationException.
        this.theme = Arrays.asList(effects);
    }

    public int getThemeDrawable() {
        return themeDrawable;
    }

    public List<Object> getTheme() {
        return theme;
    }
}
