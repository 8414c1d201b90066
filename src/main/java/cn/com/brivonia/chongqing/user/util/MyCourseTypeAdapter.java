/*
 * Binds CourseBean rows into list items that each show an icon, a name and an option image. The
 * styling of a row depends on its licnece_id. A value of 0 gets a neutral look. A value equal to
 * type_id is highlighted with icon_action, plus an option image and text colour chosen by where.
 * Any other value gets the unselected look. Rows are recycled through a CourseHolder kept in each
 * view's tag.
 */
package cn.com.brivonia.chongqing.user.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.user.bean.CourseBean;

import java.util.List;

public class MyCourseTypeAdapter extends BaseAdapter {

    private Context context;
    private List<CourseBean> list;
    /**
     * Chooses the highlight style; only 1, 2, 3 and 5 have a case.
     */
    private int where;
    /**
     * The licnece_id of the row to highlight.
     */
    private int type_id;

    public MyCourseTypeAdapter(Context context, List<CourseBean> list, int where, int type_id) {
        this.context = context;
        this.list = list;
        this.where = where;
        this.type_id = type_id;
    }

    @Override
    public int getCount() {
        // The list must not be null, since its size is read directly.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are only stable while the list order stays the
        // same.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        CourseHolder holder = null;
        // A new row is inflated against the parent without attaching to it, so the layout params
        // apply; recycled rows reuse the holder stored in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_course_type_layout, viewGroup, false);
            holder = new CourseHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CourseHolder) convertView.getTag();
        }
        CourseBean bean = list.get(i);
        // A row with licnece_id 0 is never highlighted: even when type_id is 0, this branch runs
        // first and applies the neutral style with text_color_14.
        if (bean.licnece_id==0){
            holder.image_icon.setBackgroundResource(bean.icon);
            holder.image_option.setBackgroundResource(R.drawable.type_driving_option);
            holder.text_name.setTextColor(context.getResources().getColor(R.color.text_color_14));
        }else {
            // For example, with type_id 3, a row whose licnece_id is 3 and where set to 2, the row
            // gets icon_action, continue_option_active and text_color_18.
            if (type_id == bean.licnece_id) {
                holder.image_icon.setBackgroundResource(bean.icon_action);
                // There is no default case. For a where value such as 4, only the icon changes,
                // and the option image and text colour stay as the recycled view left them.
                switch (where) {
                    case 1:
                        holder.image_option.setBackgroundResource(R.drawable.type_driving_option_active);
                        holder.text_name.setTextColor(context.getResources().getColor(R.color.text_color_15));
                        break;
                    case 2:
                        holder.image_option.setBackgroundResource(R.drawable.continue_option_active);
                        holder.text_name.setTextColor(context.getResources().getColor(R.color.text_color_18));
                        break;
                    case 3:
                        holder.image_option.setBackgroundResource(R.drawable.qualification_option_active);
                        holder.text_name.setTextColor(context.getResources().getColor(R.color.text_color_17));
                        break;
                    case 5:
                        holder.image_option.setBackgroundResource(R.drawable.type_safe_teach_option_active);
                        holder.text_name.setTextColor(context.getResources().getColor(R.color.text_color_25));
                        break;
                }
            } else {
                // Unselected rows share the driving option image and text_color_16, whatever where
                // is set to.
                holder.image_option.setBackgroundResource(R.drawable.type_driving_option);
                holder.text_name.setTextColor(context.getResources().getColor(R.color.text_color_16));
                holder.image_icon.setBackgroundResource(bean.icon);
            }
        }
        // The name is set on every bind, so recycled views never show a stale label.
        holder.text_name.setText(bean.text);
        return convertView;
    }

    /**
     * Caches the three findViewById lookups so that each recycled row does them only once.
     */
    class CourseHolder {
        private ImageView image_icon;
        private TextView text_name;
        private ImageView image_option;

        public CourseHolder(View convertView) {
            image_icon = (ImageView) convertView.findViewById(R.id.image_icon);
            text_name = (TextView) convertView.findViewById(R.id.text_name);
            image_option = (ImageView) convertView.findViewById(R.id.image_option);
        }
    }
}
