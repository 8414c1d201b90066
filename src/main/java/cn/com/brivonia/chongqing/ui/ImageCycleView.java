/*
 * Builds its children in code: a ViewPager that fills the frame and a row of indicator dots at the
 * bottom centre. getBanner creates the click and image listener for a type, posts a request and,
 * on success, parses the JSON list. setBanners then rebuilds the pages and dots and starts a
 * Handler task that moves one page forward every CYCLE_DELAY ms. Page changes from the timer or a
 * swipe update the dots.
 */
package cn.com.brivonia.chongqing.ui;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.bean.VideoBean;
import cn.com.brivonia.chongqing.callback.NoDialogLogXutilsCallBack;
import cn.com.brivonia.chongqing.study.CycleViewListener;
import cn.com.brivonia.chongqing.util.GetMapParams;
import cn.com.brivonia.chongqing.util.MyRequestParams;
import cn.com.brivonia.chongqing.util.MyXutilsUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 广告轮播图
 * getBanner loads the banners of one type from the server and pages through them on its own.
 * pushImageCycle pauses the paging, startImageCycle resumes it.
 */
public class ImageCycleView extends FrameLayout {
    /** 轮播间隔 */
    private static final long CYCLE_DELAY = 3000;
    private Context mContext;
    private ViewPager mViewPager;
    /** 指示点 */
    private LinearLayout mDotGroup;
    /**
     * The adapter reads this list directly, so it is cleared and refilled in place, never
     * replaced.
     */
    private List<VideoBean> mBanners = new ArrayList<VideoBean>();
    /**
     * Set in getBanner before the request is sent, so it is in place by the time setBanners lets
     * the adapter build pages.
     */
    private ImageCycleViewListener mListener;
    private BannerAdapter mAdapter;
    /**
     * Bound to the thread that builds the view, normally the main thread, so the cycle task runs
     * there and may touch views.
     */
    private Handler mHandler = new Handler();
    private Runnable mCycleRunnable = new Runnable() {
        @Override
        public void run() {
            // With zero or one banner the page stays put, but the task still reschedules itself
            // every CYCLE_DELAY.
            if (mBanners.size() > 1) {
                // Example: with 3 banners the pages go 0, 1, 2, then (2 + 1) % 3 = 0, back to the
                // first.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mBanners.size());
            }
            // Rescheduling from inside run keeps the cycle going until removeCallbacks is called.
            mHandler.postDelayed(this, CYCLE_DELAY);
        }
    };

    public ImageCycleView(Context context) {
        this(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mViewPager = new ViewPager(context);
        mAdapter = new BannerAdapter();
        mViewPager.setAdapter(mAdapter);
        // Keeps the dots in step with the page shown, whether it moved by swipe or by the timer.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDotGroup = new LinearLayout(context);
        mDotGroup.setOrientation(LinearLayout.HORIZONTAL);
        int padding = dp(8);
        mDotGroup.setPadding(padding, padding, padding, padding);
        // Added after the pager, so the dot row is drawn on top of the pages.
        addView(mDotGroup, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /**
     * 获取轮播图
     *
     * @param type 0 考试页，1 学习页
     */
    public void getBanner(int type) {
        // Each call builds a new listener for the given type; it handles both clicks and image
        // loading for every page.
        mListener = new CycleViewListener(mContext, type);
        Map<String, String> map = GetMapParams.getMap();
        map.put("type", type + "");
        // The time is sent in whole seconds; e.g. 12345 ms becomes 12.
        map.put("time", System.currentTimeMillis() / 1000 + "");
        // Only the success path is handled here; mBanners changes only in setBanners, so any other
        // outcome leaves the current banners as they are.
        MyXutilsUtil.getInstance().post("v1/content/banner", new MyRequestParams(map), new NoDialogLogXutilsCallBack(mContext) {
            @Override
            protected void accessNetworkSuccess(String result) {
                Type listType = new TypeToken<ArrayList<VideoBean>>() {
                }.getType();
                // Gson returns null for an empty body; setBanners treats null as an empty list.
                List<VideoBean> list = new Gson().fromJson(result, listType);
                setBanners(list);
            }
        });
    }

    private void setBanners(List<VideoBean> list) {
        mBanners.clear();
        if (list != null) {
            mBanners.addAll(list);
        }
        // Together with getItemPosition returning POSITION_NONE, this makes the pager drop every
        // old page and build new ones from mBanners.
        mAdapter.notifyDataSetChanged();
        mDotGroup.removeAllViews();
        // A single banner gets no dots.
        if (mBanners.size() > 1) {
            // One dot per banner, 6 dp square with 3 dp on each side; selectDot sets their
            // backgrounds just below.
            for (int i = 0; i < mBanners.size(); i++) {
                View dot = new View(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
                params.leftMargin = dp(3);
                params.rightMargin = dp(3);
                mDotGroup.addView(dot, params);
            }
        }
        // Jumps to the first page without animation. If the pager is already on page 0,
        // onPageSelected does not fire, which is why selectDot is called directly next.
        mViewPager.setCurrentItem(0, false);
        selectDot(0);
        // Restarts the timer so the first automatic step comes a full CYCLE_DELAY after the new
        // list arrives.
        startImageCycle();
    }

    /**
     * Marks the dot at position as selected and all others as normal; a position outside the dot
     * range leaves every dot normal.
     */
    private void selectDot(int position) {
        // With no dots, as for a single banner, the loop does nothing.
        for (int i = 0; i < mDotGroup.getChildCount(); i++) {
            mDotGroup.getChildAt(i).setBackgroundResource(i == position
                    ? R.drawable.cycle_dot_selected : R.drawable.cycle_dot_normal);
        }
    }

    /**
     * 开始轮播
     */
    public void startImageCycle() {
        // Removing first leaves at most one pending task, so repeated calls never make the cycle
        // step faster.
        mHandler.removeCallbacks(mCycleRunnable);
        mHandler.postDelayed(mCycleRunnable, CYCLE_DELAY);
    }

    /**
     * 暂停轮播
     */
    public void pushImageCycle() {
        // Only future steps are cancelled; the current page stays on screen.
        mHandler.removeCallbacks(mCycleRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // StudyFragment never pauses the cycle, so it stops here with the view.
        pushImageCycle();
    }

    private int dp(int value) {
        // Rounds to the nearest pixel; e.g. 6 dp at density 2.75 is 16.5 + 0.5 = 17 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Pages are plain ImageViews built on demand from mBanners; the pager asks for them only while
     * getCount is above zero.
     */
    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mBanners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is its own key object, so a view matches only itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // bean and position are captured per page, so each page's click reports its own banner
            // and index.
            final VideoBean bean = mBanners.get(position);
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onImageClick(bean, position, v);
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Image loading is left to the listener; the page itself only sets centre-crop
            // scaling.
            mListener.displayImage(bean.image, imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key object is the page view that instantiateItem returned, so it can be removed
            // directly.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // A new banner list rebuilds every page.
            return POSITION_NONE;
        }
    }

    /**
     * 轮播图的点击与图片加载
     */
    public interface ImageCycleViewListener {
        /**
         * 点击轮播图
         */
        void onImageClick(VideoBean info, int position, View imageView);

        /**
         * 加载图片
         */
        void displayImage(String imageURL, ImageView imageView);
    }
}
