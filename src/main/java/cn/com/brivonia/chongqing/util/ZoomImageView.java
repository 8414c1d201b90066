/*
 * Shows a drawable through an image matrix that the view drives itself. fitImage resets the matrix
 * to centre and fit the image and records that scale in mFitScale; pinch and drag gestures then
 * post scale and translate changes onto the same matrix, and each one passes through keepInView,
 * which pulls the image back into place before setImageMatrix applies it. A new drawable from
 * setImageDrawable or a new view size refits and drops any zoom.
 */
package cn.com.brivonia.chongqing.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片
 * The image first fits the view. Two fingers zoom it (up to MAX_SCALE times the fitted size), one
 * finger moves a zoomed image, a double tap returns to the fitted size and a single tap is a
 * click.
 */
public class ZoomImageView extends ImageView {
    /**
     * Relative to the fitted scale, not absolute: with mFitScale 0.5 the image can reach 2.0.
     */
    private static final float MAX_SCALE = 4f;
    /**
     * Only uniform scales and translations are ever posted, so the matrix never rotates or skews
     * and its x scale is the whole scale, which getScale relies on.
     */
    private Matrix mMatrix = new Matrix();
    /** 适应屏幕时的缩放比例 */
    private float mFitScale = 1f;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // Keeps the scale between the fitted size and MAX_SCALE times it.
                if (scale * factor < mFitScale) {
                    // e.g. fitted 0.5, current 0.6 and factor 0.5 would give 0.3, so factor
                    // becomes 0.5/0.6 and the scale lands exactly on 0.5.
                    factor = mFitScale / scale;
                } else if (scale * factor > mFitScale * MAX_SCALE) {
                    // e.g. fitted 0.5 (max 2.0), current 1.8 and factor 1.5 would give 2.7, so
                    // factor becomes 2.0/1.8, about 1.11.
                    factor = mFitScale * MAX_SCALE / scale;
                }
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInView();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX and distanceY are the last position minus the new one, so they are
                // negated to move the image with the finger.
                mMatrix.postTranslate(-distanceX, -distanceY);
                keepInView();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only once no second tap followed, so a double tap does not also click;
                // performClick runs any OnClickListener.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                fitImage();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event so it notices a second finger; during a pinch the
        // gesture detector is skipped so the pinch does not also scroll.
        mScaleDetector.onTouchEvent(event);
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        // Returning true keeps the rest of the gesture's events coming to this view.
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * 图片居中并适应控件大小
     */
    private void fitImage() {
        // ImageView's constructor sets an android:src drawable before this class's fields exist.
        if (mMatrix == null) {
            return;
        }
        Drawable drawable = getDrawable();
        mMatrix.reset();
        // Without a laid-out size or an intrinsic image size there is nothing to fit, so the
        // identity matrix is applied and mFitScale keeps its old value.
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            setImageMatrix(mMatrix);
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        // The smaller ratio fits both sides: a 540×540 image in a 1080×1920 view gets min(2, 3.56)
        // = 2, then is moved by (0, 420) to centre the 1080×1080 result.
        mFitScale = Math.min(getWidth() / dw, getHeight() / dh);
        mMatrix.postScale(mFitScale, mFitScale);
        mMatrix.postTranslate((getWidth() - dw * mFitScale) / 2f, (getHeight() - dh * mFitScale) / 2f);
        setImageMatrix(mMatrix);
    }

    private float getScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * 不让图片移出控件：小于控件的一边居中，大于控件的一边贴边
     */
    private void keepInView() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mMatrix.mapRect(rect);
        float dx = 0, dy = 0;
        if (rect.width() <= getWidth()) {
            // e.g. view width 1000 and image width 800 at left 50 give dx = 100 - 50 = 50,
            // centring it.
            dx = (getWidth() - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            // A wider image must cover the view, so a gap at the left such as left 100 is closed
            // with dx = -100.
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }
}
