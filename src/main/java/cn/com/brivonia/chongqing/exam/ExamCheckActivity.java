/*
 * Shows how many practice questions exist for a subject in each answer type and each media type.
 * It lets the user pick at most one of each through two radio groups, then opens ExamMainActivity
 * with the picks. initViews reads the subject from the intent and the user's province and city,
 * then runs six count queries through getSelect. Each count falls back to the province 0, city 0
 * rows when the local count is zero. onCheckedChanged stores the picks in two fields, which
 * onClick checks, forwards or resets.
 */
package cn.com.brivonia.chongqing.exam;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.base.BaseActivity;
import cn.com.brivonia.chongqing.db.SqlDbUtil;
import cn.com.brivonia.chongqing.exam.bean.QuestionBean;
import cn.com.brivonia.chongqing.manager.UIManager;
import cn.com.brivonia.chongqing.user.bean.UserBean;

import com.lidroid.xutils.db.sqlite.Selector;

/**
 * 按题型选择练习题
 */
public class ExamCheckActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private Context context;
	private TextView text_single_num, text_more_num, text_judge_num, text_word_num, text_image_num, text_gif_num;

	private RadioButton multi_q_btn, animation_q_btn;
	private Button exam_check_btn, exam_clear_btn;
	private RadioGroup exam_check_rg1, exam_check_rg2;
	private ImageView exam_check_back;

	//选择的题型
	private int question_type1, question_type2 = -1;

	private SQLiteDatabase db;

	private int subjectId;

	private int province, city;

	private LinearLayout linear_video, linear_more;

	public ExamCheckActivity() {
		context = this;
	}

	@Override
	protected void loadData() {


	}

	@SuppressLint("SetTextI18n")
	@Override
	protected void initViews() {
		setContentView(R.layout.exam_check_layout);
		setStatusBarBg(R.color.exam_blue);
		// Province and city from the saved user feed every count query below, so the counts are
		// scoped to the user's region first.
		province = UserBean.getUserBean(context).province_id;
		city = UserBean.getUserBean(context).city_id;
		db = SqlDbUtil.getInstence(context).getWritableDB();
		// The subject id decides which rows show below, filters every count query and is passed on
		// to ExamMainActivity.
		subjectId = getIntent().getExtras().getInt("subjectId");

		multi_q_btn = (RadioButton) findViewById(R.id.multi_q_btn);
		animation_q_btn = (RadioButton) findViewById(R.id.animation_q_btn);
		exam_check_btn = (Button) findViewById(R.id.exam_check_btn);
		exam_clear_btn = (Button) findViewById(R.id.exam_clear_btn);
		exam_check_rg1 = (RadioGroup) findViewById(R.id.exam_check_rg1);
		exam_check_rg2 = (RadioGroup) findViewById(R.id.exam_check_rg2);
		exam_check_back = (ImageView) findViewById(R.id.title_img_back);
		linear_video = (LinearLayout) findViewById(R.id.linear_video);
		linear_more = (LinearLayout) findViewById(R.id.linear_more);

		text_single_num = (TextView) findViewById(R.id.text_single_num);
		text_more_num = (TextView) findViewById(R.id.text_more_num);
		text_judge_num = (TextView) findViewById(R.id.text_judge_num);
		text_word_num = (TextView) findViewById(R.id.text_word_num);
		text_image_num = (TextView) findViewById(R.id.text_image_num);
		text_gif_num = (TextView) findViewById(R.id.text_gif_num);

		TextView title_bar_name = (TextView) findViewById(R.id.title_bar_name);
		title_bar_name.setText(getResources().getString(R.string.question_choice));
		// Subject 1 hides the multiple-choice and animation buttons and their rows, so only
		// single, judge, word and image picks can be made for it.
		if (subjectId == 1) {
			multi_q_btn.setVisibility(View.GONE);
			animation_q_btn.setVisibility(View.GONE);
			linear_more.setVisibility(View.GONE);
			linear_video.setVisibility(View.GONE);
		} else {
			linear_more.setVisibility(View.VISIBLE);
			linear_video.setVisibility(View.VISIBLE);
			multi_q_btn.setVisibility(View.VISIBLE);
			animation_q_btn.setVisibility(View.VISIBLE);
		}

		// 本地区题目为空时使用通用题库（省、市为0）的数量
		long count_single = SqlDbUtil.selectCount(db, getSelect("question_type", 1, subjectId, province, city));
		// For example, if the user's province and city hold 0 single-choice rows but the province
		// 0, city 0 rows hold 500, the label shows 500 without saying which set it came from.
		if (count_single == 0) {
			count_single = SqlDbUtil.selectCount(db, getSelect("question_type", 1, subjectId, 0, 0));
		}
		long count_more = SqlDbUtil.selectCount(db, getSelect("question_type", 2, subjectId, province, city));
		if (count_more == 0) {
			count_more = SqlDbUtil.selectCount(db, getSelect("question_type", 2, subjectId, 0, 0));
		}
		long count_judge = SqlDbUtil.selectCount(db, getSelect("question_type", 3, subjectId, province, city));
		if (count_judge == 0) {
			count_judge = SqlDbUtil.selectCount(db, getSelect("question_type", 3, subjectId, 0, 0));
		}
		// These three counts filter on image_type with values 0, 1 and 2, the same values
		// onCheckedChanged stores in question_type2.
		long count_word = SqlDbUtil.selectCount(db, getSelect("image_type", 0, subjectId, province, city));
		if (count_word == 0) {
			count_word = SqlDbUtil.selectCount(db, getSelect("image_type", 0, subjectId, 0, 0));
		}
		long count_image = SqlDbUtil.selectCount(db, getSelect("image_type", 1, subjectId, province, city));
		if (count_image == 0) {
			count_image = SqlDbUtil.selectCount(db, getSelect("image_type", 1, subjectId, 0, 0));
		}
		long count_gif = SqlDbUtil.selectCount(db, getSelect("image_type", 2, subjectId, province, city));
		if (count_gif == 0) {
			count_gif = SqlDbUtil.selectCount(db, getSelect("image_type", 2, subjectId, 0, 0));
		}
		text_single_num.setText(count_single + "题");
		text_more_num.setText(count_more + "题");
		text_judge_num.setText(count_judge + "题");
		text_word_num.setText(count_word + "题");
		text_image_num.setText(count_image + "题");
		text_gif_num.setText(count_gif + "题");
	}

	/**
	 * Builds a QuestionBean query that matches one column (question_type or image_type) to a
	 * value, plus subject, province and city; the subject id is compared as a string while the
	 * other filters pass ints.
	 */
	private Selector getSelect(String name, int type, int subjectId, int province, int city) {
		return Selector.from(QuestionBean.class).where(name, "=", type).and("subject_id", "=", subjectId + "").and("province_id", "=", province).and("city_id", "=", city);
	}

	@Override
	protected void setListener() {
		// Both groups share one listener, and onCheckedChanged tells them apart only by the
		// checked button id.
		exam_check_rg1.setOnCheckedChangeListener(this);
		exam_check_rg2.setOnCheckedChangeListener(this);
		exam_check_btn.setOnClickListener(this);
		exam_clear_btn.setOnClickListener(this);
		exam_check_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.exam_check_btn:
				// Stops the launch only when neither group has a pick; a single pick is enough,
				// and the other field then carries its no-pick value (0 or -1) into the bundle.
				if (question_type1 == 0 && question_type2 == -1) {
					showToast("请选择内容");
					return;
				}
				Bundle bundle = new Bundle();
				// type 0 and typeId 3 are the same for every launch from this screen; only the
				// subject and the two picks vary.
				bundle.putInt("type", 0);
				bundle.putInt("typeId", 3);
				bundle.putInt("subjectId", subjectId);//科目id
				bundle.putInt("examTypeOne", question_type1);//question_type
				bundle.putInt("examTypeTwo", question_type2);//image_type

				UIManager.turnToAct(context, ExamMainActivity.class, bundle);
				break;
			case R.id.title_img_back:
				finish();
				break;
			case R.id.exam_clear_btn:
				// clearCheck reports checkedId -1 to onCheckedChanged, which matches no case, so
				// the fields are reset here by hand to their no-pick values.
				exam_check_rg1.clearCheck();
				exam_check_rg2.clearCheck();
				question_type1 = 0;
				question_type2 = -1;
				break;
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Unknown ids, including -1 from a cleared group, leave both fields unchanged.
		switch (checkedId) {
			case R.id.single_q_btn:
				question_type1 = 1;
				break;
			case R.id.multi_q_btn:
				question_type1 = 2;
				break;
			case R.id.judge_q_btn:
				question_type1 = 3;
				break;
			case R.id.word_q_btn:
				question_type2 = 0;
				break;
			case R.id.image_q_btn:
				question_type2 = 1;
				break;
			case R.id.animation_q_btn:
				question_type2 = 2;
				break;
		}
	}
}
