/*
 * Pager adapter that shows one exam question per page. For each position it builds an ExamView
 * from the matching QuestionBean plus the width, analysis flag and type id fixed at construction.
 * It adds the view returned by getmCommentView to the pager and uses that same view as the page
 * key, which isViewFromObject and destroyItem rely on. The page count follows the list's size.
 */
package cn.com.brivonia.chongqing.exam;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.com.brivonia.chongqing.exam.bean.QuestionBean;

import java.util.List;

/**
 * 考试 自定义adapter
 */
public class ExamAdapter extends PagerAdapter {
    private List<QuestionBean> list;
    private Context context;
    private int currentIndex = 0;
    private boolean isCheck = false;
    private int width;
    private boolean isAnlysic;
    private int typeId;
    public ExamAdapter(Context context, List<QuestionBean> list, int width, boolean isAnlysic, int typeId) {
        this.list = list;
        this.context = context;
        this.width = width;
        this.isAnlysic = isAnlysic;
        this.typeId = typeId;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);

    }

    @Override
    public int getCount() {
        // A null list counts as zero pages rather than failing.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        QuestionBean questionBean = list.get(position);
        ExamView mExamView = new ExamView(context, questionBean, width, isAnlysic, position, typeId);
        // Each page view gets an id of its position plus 10000, e.g. position 3 becomes 10003, so
        // the pages in the pager have distinct ids.
        mExamView.getmCommentView().setId(position + 10000);
        ((ViewPager) container).addView(mExamView.getmCommentView(), 0);
        return mExamView.getmCommentView();
    }

    public void updateData(int currentIndex, boolean isCheck) {
        this.currentIndex = currentIndex;
        this.isCheck = isCheck;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void finishUpdate(View view) {

    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager saves no adapter state, and restoreState in turn does
        // nothing.
        return null;
    }

    @Override
    public void startUpdate(View view) {

    }
}
