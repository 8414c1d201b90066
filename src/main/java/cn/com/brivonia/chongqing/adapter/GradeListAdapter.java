/*
 * Binds a list of RecordBean exam records to rows of item_grade_list, one row per record in list
 * order. getView reuses rows through the GradeHolder kept in each row's tag. It clears the old
 * text, then fills the pass label, score, time used and submit time only when the record has a
 * score. The adapter keeps the caller's list reference as given and does not copy it.
 */
package cn.com.brivonia.chongqing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.bean.RecordBean;
import cn.com.brivonia.chongqing.util.MyTextUtils;

import java.util.List;

public class GradeListAdapter extends BaseAdapter {
    private List<RecordBean> list;
    private Context context;

    public GradeListAdapter(Context context, List<RecordBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are row positions, not anything taken from the record.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        GradeHolder holder;
        // A new row is inflated without attaching it to the parent. Its holder is stored as the
        // tag, so a reused row skips the findViewById lookups.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_grade_list, viewGroup, false);
            holder = new GradeHolder(view);
            view.setTag(holder);
        } else {
            holder = (GradeHolder) view.getTag();
        }
        RecordBean data = list.get(position);
        // A reused row is emptied first, so a record without a score, time or date shows none of
        // the last record's.
        holder.grade.setText("");
        holder.text_isPass.setText("");
        holder.item_text_useTime.setText("");
        holder.text_pass_time.setText("");
        if (!MyTextUtils.isEmpty(data.score)) {
            // score is parsed as a float and compared with pass_score. A score of 75 against a
            // pass_score of 60 takes the first branch, and 59.5 takes the second; the label, the
            // unit text and the score always share one colour.
            if (Float.parseFloat(data.score) >= data.pass_score) {
                holder.text_isPass.setText("通过");
                holder.text_isPass.setTextColor(context.getResources().getColor(R.color.text_color_5));
                holder.text_fen.setTextColor(context.getResources().getColor(R.color.text_color_5));
                holder.grade.setTextColor(context.getResources().getColor(R.color.text_color_5));
            } else {
                holder.text_isPass.setText("未通过");
                holder.text_isPass.setTextColor(context.getResources().getColor(R.color.text_color_6));
                holder.text_fen.setTextColor(context.getResources().getColor(R.color.text_color_6));
                holder.grade.setTextColor(context.getResources().getColor(R.color.text_color_6));
            }

            String time = data.user_time;
            if (!MyTextUtils.isEmpty(time)) {
                // user_time is whole seconds, split into minutes and seconds with no zero padding,
                // so 125 shows as 2:5 and 59 as 0:59.
                int t = Integer.parseInt(time);
                int min = t / 60;
                int sec = t % 60;
                holder.item_text_useTime.setText(min + ":" + sec);
            }
            holder.grade.setText(data.score);
            // The submit time is shown exactly as stored, with no parsing or formatting.
            if (!MyTextUtils.isEmpty(data.sub_time))
                holder.text_pass_time.setText(data.sub_time);
        }

        return view;
    }

    /**
     * Caches the five text views of one row. text_fen is only recoloured here and never given
     * text.
     */
    class GradeHolder {
        private TextView grade, item_text_useTime, text_isPass, text_fen, text_pass_time;

        public GradeHolder(View view) {
            grade = (TextView) view.findViewById(R.id.item_text_grade);
            text_fen = (TextView) view.findViewById(R.id.text_fen);
            item_text_useTime = (TextView) view.findViewById(R.id.item_text_useTime);
            text_isPass = (TextView) view.findViewById(R.id.text_isPass);
            text_pass_time = (TextView) view.findViewById(R.id.text_pass_time);
        }
    }

}
