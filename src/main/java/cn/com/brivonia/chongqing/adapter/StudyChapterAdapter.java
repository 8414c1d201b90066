/*
 * Lists study chapters as rows labelled by chapter number. The chapter whose position equals tag
 * is highlighted, and chapters whose is_finish is 1 show a finished mark. changeTag moves the
 * highlight and redraws every row.
 */
package cn.com.brivonia.chongqing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.study.bean.DivBean;

import java.util.List;

public class StudyChapterAdapter extends BaseAdapter {
    private Context context;
    List<DivBean> list;
    /**
     * This is the position of the highlighted chapter; a value that matches no row highlights
     * none.
     */
    private int tag;

    public StudyChapterAdapter(Context context, List<DivBean> list, int tag) {
        this.context = context;
        this.list = list;
        this.tag = tag;
    }

    public void changeTag(int i) {
        this.tag = i;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the DivBean at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.studay_chapter_item, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The label comes from the position alone, so row 0 reads as chapter 1 whatever the
        // DivBean holds.
        holder.textView.setText("第" + (position + 1) + "章");
        // Both branches set the background and the text colour, so a reused row never keeps an old
        // highlight.
        if (tag == position) {
            holder.layout.setBackgroundResource(R.color.white);
            holder.textView.setTextColor(context.getResources().getColor(R.color.exam_blue));
        } else {
            holder.layout.setBackgroundResource(R.color.study_chapter_bg);
            holder.textView.setTextColor(context.getResources().getColor(R.color.exam_black1));
        }

        // Only the value 1 counts as finished. Any other value hides the mark with GONE, which
        // also frees its space in the layout.
        if (list.get(position).is_finish == 1) {
            holder.image_is_finish.setVisibility(View.VISIBLE);
        } else {
            holder.image_is_finish.setVisibility(View.GONE);
        }
        return view;
    }

    class ViewHolder {
        private TextView textView;
        private RelativeLayout layout;
        private ImageView image_is_finish;

        public ViewHolder(View view) {
            textView = (TextView) view.findViewById(R.id.text_study_chapter);
            layout = (RelativeLayout) view.findViewById(R.id.layout_parent);
            image_is_finish = (ImageView) view.findViewById(R.id.image_is_finish);
        }
    }

}
