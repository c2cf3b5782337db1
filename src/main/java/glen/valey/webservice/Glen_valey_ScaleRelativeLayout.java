/*
 * A RelativeLayout that measures itself to a fixed aspect ratio, filling the offered width unless
 * that would exceed the offered height. The ratio comes from XML attributes, defaulting to the
 * video size, and is stored in static fields, so every instance uses whichever ratio was inflated
 * last.
 */
package glen.valey.webservice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.gv.photovideoeditorwithsong.R;

import glen.valey.util.Glen_valey_PreferenceManager;

public class Glen_valey_ScaleRelativeLayout extends RelativeLayout {
	
	/**
	 * The code-only constructor skips Init, so it uses these values or whatever another instance
	 * set.
	 */
	public static int mAspectRatioWidth = 640;
	public static int mAspectRatioHeight = 360;

	public Glen_valey_ScaleRelativeLayout(Context context) {
		super(context);
	}

	public Glen_valey_ScaleRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init(context, attrs);
	}

	public Glen_valey_ScaleRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		Init(context, attrs);
	}

	@SuppressLint("NewApi")
	public Glen_valey_ScaleRelativeLayout(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		Init(context, attrs);
	}
	
	private void Init(Context context, AttributeSet attrs)
	{
        // Attribute indices 0 and 1 of this styleable are read as ratio width and height.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.BubbleSeekBar);
        mAspectRatioWidth = typedArray.getInt(0,Glen_valey_PreferenceManager.VIDEO_WIDTH);
        mAspectRatioHeight = typedArray.getInt(1,Glen_valey_PreferenceManager.VIDEO_HEIGHT);
        typedArray.recycle(); 
	}
	
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	
    	// This measures with the width spec on both axes. Execution then continues and measures
    	// again below.
    	if  (mAspectRatioHeight== mAspectRatioWidth)
    	{
    		super.onMeasure( widthMeasureSpec, widthMeasureSpec);
    	}
    	
        int originalWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int originalHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        
		// With a 640:360 ratio and a width of 1080, calculatedHeight is 1080 × 360 / 640 = 607. If
		// only 500 is available, the width becomes 640 × 500 / 360 = 888.
		final int calculatedHeight = (int) ((float) (mAspectRatioHeight * originalWidth) / mAspectRatioWidth);

		
        final int finalWidth, finalHeight;
        if (calculatedHeight > originalHeight) {
            // Too tall, decrease the width.
            finalWidth = (int) ((float) (mAspectRatioWidth * originalHeight) / mAspectRatioHeight);
            finalHeight = originalHeight;
        } else {
            // Too wide, decrease the height.
            finalWidth = originalWidth;
            finalHeight = calculatedHeight;
        }

        
        // EXACTLY specs make the layout and its children use the computed box.
        super.onMeasure(
                View.MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY));
    }
	
}
