/*
 * Computes the rectangle, in view coordinates, where a bitmap lands when drawn centre-inside a
 * view; both public overloads delegate to one helper.
 */
package cn.com.brivonia.chongqing.util;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

public class ImageViewUtil
{
  public static Rect getBitmapRectCenterInside(Bitmap bitmap, View view)
  {
    return getBitmapRectCenterInsideHelper(bitmap.getWidth(), bitmap.getHeight(), view.getWidth(), view.getHeight());
  }

  public static Rect getBitmapRectCenterInside(int bitmapWidth, int bitmapHeight, int viewWidth, int viewHeight)
  {
    return getBitmapRectCenterInsideHelper(bitmapWidth, bitmapHeight, viewWidth, viewHeight);
  }

  // Scales the bitmap down (never up) to fit inside the view and centers it
  private static Rect getBitmapRectCenterInsideHelper(int bitmapWidth, int bitmapHeight, int viewWidth, int viewHeight)
  {
    double scaleX;
    // Positive infinity marks an axis that already fits, so the smaller finite scale picks the
    // limiting side.
    if (viewWidth < bitmapWidth)
      scaleX = (double) viewWidth / bitmapWidth;
    else
      scaleX = Double.POSITIVE_INFINITY;
    double scaleY;
    if (viewHeight < bitmapHeight)
      scaleY = (double) viewHeight / bitmapHeight;
    else
      scaleY = Double.POSITIVE_INFINITY;
    double resultHeight;
    double resultWidth;
    // For example, a 400x200 bitmap in a 200x200 view gives scaleX 0.5 and an infinite scaleY, so
    // the result is 200x100 with top 50, giving Rect(0, 50, 200, 150). A 100x50 bitmap in the same
    // view stays unscaled at Rect(50, 75, 150, 125).
    if (scaleX == Double.POSITIVE_INFINITY && scaleY == Double.POSITIVE_INFINITY)
    {
      resultHeight = bitmapHeight;
      resultWidth = bitmapWidth;
    }
    else if (scaleX <= scaleY)
    {
      resultWidth = viewWidth;
      resultHeight = bitmapHeight * resultWidth / bitmapWidth;
    }
    else
    {
      resultHeight = viewHeight;
      resultWidth = bitmapWidth * resultHeight / bitmapHeight;
    }
    int left = 0;
    int top;
    if (resultWidth == viewWidth)
    {
      top = (int)Math.round((viewHeight - resultHeight) / 2.0D);
    }
    else if (resultHeight == viewHeight)
    {
      left = (int)Math.round((viewWidth - resultWidth) / 2.0D);
      top = 0;
    }
    else
    {
      left = (int)Math.round((viewWidth - resultWidth) / 2.0D);
      top = (int)Math.round((viewHeight - resultHeight) / 2.0D);
    }
    // Right and bottom round the size up with ceil, while the offsets use round.
    return new Rect(left, top, (int)Math.ceil(resultWidth) + left, (int)Math.ceil(resultHeight) + top);
  }
}
