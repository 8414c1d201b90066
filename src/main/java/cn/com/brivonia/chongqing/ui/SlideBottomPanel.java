package cn.com.brivonia.chongqing.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * 底部滑出面板（答题卡）
 * Hidden when created, whatever the layout says. displayPanel slides it up from below its own
 * bottom edge, hidePanel slides it back down and hides it.
 */
public class SlideBottomPanel extends FrameLayout {
    private static final int DURATION = 250;

    public SlideBottomPanel(Context context) {
        this(context, null);
    }

    public SlideBottomPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideBottomPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
    }

    /**
     * 显示面板
     */
    public void displayPanel() {
        if (isPanelShowing()) {
            return;
        }
        setVisibility(VISIBLE);
        startAnimation(slide(1f, 0f));
    }

    /**
     * 隐藏面板
     */
    public void hidePanel() {
        if (!isPanelShowing()) {
            return;
        }
        // A parent still draws a GONE child while it has an animation, so the slide-out is seen.
        startAnimation(slide(0f, 1f));
        setVisibility(GONE);
    }

    public boolean isPanelShowing() {
        return getVisibility() == VISIBLE;
    }

    private Animation slide(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION);
        return animation;
    }
}
