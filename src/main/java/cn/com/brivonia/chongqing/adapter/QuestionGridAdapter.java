/*
 * Draws the numbered question grid of an exam, with one cell per QuestionBean. Each cell is
 * coloured by whether the user answered the question and whether that answer matched. currentIndex
 * marks the question on screen, and updateFilmList swaps both the list and that index.
 */
package cn.com.brivonia.chongqing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.exam.bean.QuestionBean;
import cn.com.brivonia.chongqing.util.MyTextUtils;

import java.util.List;

// 出入要显示的题号
public class QuestionGridAdapter extends BaseAdapter {
	private Context context;
	private List<QuestionBean> list;
	private int currentIndex;

	public QuestionGridAdapter(Context context, List<QuestionBean> list, int currentIndex) {
		this.context = context;
		this.list = list;
		this.currentIndex = currentIndex;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * This does not call notifyDataSetChanged, so the grid shows the new data only when getView
	 * runs again.
	 */
	public void updateFilmList(List<QuestionBean> list, int currentIndex) {
		this.list = list;
		this.currentIndex = currentIndex;
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.question_grid_item, viewGroup, false);
			holder = new ViewHolder();
			holder.question_grid_rl = (RelativeLayout) view.findViewById(R.id.question_grid_rl);
			holder.question_grid_num = (TextView) view.findViewById(R.id.question_grid_num);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Cells are numbered from one, so position 0 shows 1.
		holder.question_grid_num.setText("" + (position + 1));

		QuestionBean bean = list.get(position);
		String userOption = bean.userAnswer;
		String rightOption = bean.answer;
		// An empty userAnswer means the question is unanswered. Otherwise the two strings must
		// match exactly: a right answer of A with a user answer of A gives done_bg, and B gives
		// wrong_bg.
		if (!MyTextUtils.isEmpty(userOption)) {
			if (rightOption.equals(userOption))
				holder.question_grid_rl.setBackgroundResource(R.drawable.done_bg);
			else
				holder.question_grid_rl.setBackgroundResource(R.drawable.wrong_bg);
		} else {
			holder.question_grid_rl.setBackgroundResource(R.drawable.undo_bg);
		}

		// This is applied last, so the current question's background overrides its answered state.
		if (position == currentIndex) {
			holder.question_grid_rl.setBackgroundResource(R.drawable.current_bg);
		}

		return view;
	}

	class ViewHolder {
		private RelativeLayout question_grid_rl;
		private TextView question_grid_num;
	}

}
