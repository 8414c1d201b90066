/*
 * Clips the ImageView's drawing to a circle on every draw. The circle is recomputed from the
 * current size each time, so resizing needs no extra step.
 */
package cn.com.brivonia.chongqing.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像
 * The image is clipped to the largest circle centred in the view; the background stays square.
 */
public class CircleImage extends ImageView {
    private Path mPath = new Path();

    public CircleImage(Context context) {
        super(context);
    }

    public CircleImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a 120×80 view gets radius 40 centred at (60, 40), so the circle touches the top
        // and bottom edges and leaves the sides uncovered.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        mPath.reset();
        mPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        // Saving and restoring the canvas keeps the clip to the image drawn by super.onDraw and
        // off anything drawn afterwards.
        int count = canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restoreToCount(count);
    }
}
