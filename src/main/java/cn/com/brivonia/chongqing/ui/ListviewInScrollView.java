package cn.com.brivonia.chongqing.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌套在ScrollView中的ListView
 * Measures every row, so the list takes its full height and the outer ScrollView does the
 * scrolling.
 */
public class ListviewInScrollView extends ListView {

    public ListviewInScrollView(Context context) {
        super(context);
    }

    public ListviewInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListviewInScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The top two bits of a MeasureSpec hold the mode, so the largest size is
        // Integer.MAX_VALUE >> 2.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
