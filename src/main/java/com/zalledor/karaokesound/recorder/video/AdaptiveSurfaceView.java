/*
 * Sizes a SurfaceView so it keeps a camera preview's proportions. setPreviewSize() derives a short
 * side, long side and height-to-width ratio from the preview size and the screen orientation, then
 * requests a new layout. onMeasure() fills the width the parent allows and derives the height from
 * the ratio, shrinking both when that height exceeds a bounded limit. Until a preview size is set,
 * it measures like a plain SurfaceView.
 */
package com.zalledor.karaokesound.recorder.video;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class AdaptiveSurfaceView extends SurfaceView {

    private float mAspectRatio;
    private int mShortSide, mLongSide;

    public AdaptiveSurfaceView(Context context) {
        super(context);
    }

    public AdaptiveSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdaptiveSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must be called with a non-null size before the custom measuring applies; the sides stay zero
     * until then.
     */
    public void setPreviewSize(Camera.Size previewSize) {
        //orientation of the screen is PORTRAIT
        if (getResources().getDisplayMetrics().widthPixels < getResources().getDisplayMetrics().heightPixels) {
            mShortSide = (previewSize.width < previewSize.height ? previewSize.width : previewSize.height);
            mLongSide = (previewSize.width >= previewSize.height ? previewSize.width : previewSize.height);

        } else {
            //orientation of the screen is LANDSCAPE
            mShortSide = (previewSize.width > previewSize.height ? previewSize.width : previewSize.height);
            mLongSide = (previewSize.width <= previewSize.height ? previewSize.width : previewSize.height);
        }
        // Portrait example: 1280x720 gives short 720, long 1280, ratio 1.777; landscape gives
        // short 1280, long 720, ratio 0.5625.
        mAspectRatio = (float) mLongSide / mShortSide;

        requestLayout();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int measuredWidth;
        int measuredHeight;

        if (mShortSide > 0 && mLongSide > 0) {
            measuredWidth = measureDimension(width, widthMode);
            // Example: portrait ratio 1.777 and an exact width of 1080 give a height of 1919 after
            // truncation to int.
            measuredHeight = (int) (measuredWidth * mAspectRatio);

            // When the parent bounds the height and the derived one is too tall, the height is
            // clamped and the width is recomputed from the ratio, e.g. limit 1700 gives width 1700
            // / 1.777 = 956.
            if (heightMode != MeasureSpec.UNSPECIFIED && measuredHeight > height) {
                measuredHeight = height;
                measuredWidth = (int) (measuredHeight / mAspectRatio);
            }
            setMeasuredDimension(measuredWidth, measuredHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * UNSPECIFIED falls back to the short side, EXACTLY takes the parent's size, and AT_MOST takes
     * the smaller of the parent's size and the short side.
     */
    private int measureDimension(int measureSpec, int mode) {
        int result;
        if (mode == MeasureSpec.UNSPECIFIED) {
            //default size
            result = mShortSide;
        } else if (mode == MeasureSpec.EXACTLY) {
            result = measureSpec;
        } else {
            result = Math.min(measureSpec, mShortSide);
        }
        return result;
    }
}
