/*
 * Builds the app's dialogs: a configurable AlertDialog assembled on a shared builder, a two-button
 * dialog and a detail dialog with custom layouts, and an exam dialog that loads one question by id
 * from the database. In the exam flow, createExamDialog stores the question, wires the close and
 * confirm buttons, then showQuestion fills the title, image, analysis and correct-answer text, and
 * showChoiceView rebuilds the option views. The confirm button and the handler both write
 * question.userAnswer and redraw the options. The fields question, dialog and the view fields are
 * shared, so those callbacks rely on createExamDialog having run first.
 */
package cn.com.brivonia.chongqing.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.db.SqlDbUtil;
import cn.com.brivonia.chongqing.exam.SingleChoiceView;
import cn.com.brivonia.chongqing.exam.bean.ItemBean;
import cn.com.brivonia.chongqing.exam.bean.QuestionBean;
import cn.com.brivonia.chongqing.util.FileSizeUtil;
import cn.com.brivonia.chongqing.util.MyTextUtils;
import cn.com.brivonia.chongqing.util.SDCardUtils;
import cn.com.brivonia.chongqing.util.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MineAlert {

	private String posBtntxt;
	private String negBtntxt;
	private Context context;
	private AlertDialog.Builder builder;
	private View view;
	private LinearLayout exam_result_ll;
	private TextView exam_title;
	private LinearLayout exam_choice_ll;
	private TextView knowledge_detail;
	private AlertDialog dialog;
	private ImageView exam_img;
	private Button muilt_confirm;
	private TextView text_right_answer;
	private ImageView close_image;
	/**
	 * Set by createExamDialog and read by the close listener, the confirm listener and the
	 * handler; a later createExamDialog call replaces it.
	 */
	QuestionBean question = null;

	public MineAlert(Context context) {
		this.context = context;
		onCreateBuilder(context);
	}

	private void onCreateBuilder(Context context) {
		if (builder == null) {
			builder = new AlertDialog.Builder(context);
		}
	}

	/**
	 * Only an empty string is swapped for a default; null stays null, so initListener skips that
	 * button. For example, initBtn("", null) gives posBtntxt "立即登录" and no negative button.
	 */
	private void initBtn(String posBtntxt, String negBtntxt) {
		if ("".equals(posBtntxt)) {
			this.posBtntxt = "立即登录";
		} else {
			this.posBtntxt = posBtntxt;
		}
		if ("".equals(negBtntxt)) {
			this.negBtntxt = "返回";
		} else {
			this.negBtntxt = negBtntxt;
		}
	}

	private void initIcon(int resId) {
		if (resId > 0) {
			builder.setIcon(resId);
		}

	}

	/**
	 * Calls initBtn again with the same arguments createAlert already passed, so the stored texts
	 * do not change.
	 */
	private void initListener(String posBtntxt, String negBtntxt,
			DialogInterface.OnClickListener PosListener, DialogInterface.OnClickListener NegListener) {
		initBtn(posBtntxt, negBtntxt);
		if (this.posBtntxt != null) {
			builder.setPositiveButton(this.posBtntxt, PosListener);
		}
		if (this.negBtntxt != null) {
			builder.setNegativeButton(this.negBtntxt, NegListener);
		}
	}

	private void initMessage(String message) {
		if (message != null && !"".equals(message)) {
			builder.setMessage(message);
		}
	}

	private void initTitle(String title) {
		if (title != null && !"".equals(title)) {
			builder.setTitle(title);
		}
	}

	/**
	 * Only configures the builder; nothing appears until show(). The title and message are skipped
	 * when null or empty, and the icon when the id is not positive.
	 */
	public void createAlert(String title, String msg, int Icon,
			String posBtntxt, String negBtntxt, DialogInterface.OnClickListener PosListener,
			DialogInterface.OnClickListener negListener) {
		initBtn(posBtntxt, negBtntxt);
		initTitle(title);
		initIcon(Icon);
		initMessage(msg);
		initListener(posBtntxt, negBtntxt, PosListener, negListener);
	}

	/**
	 * The dialog is shown before its content is replaced with the custom layout, and findViewById
	 * then searches that layout. Both custom_message and positiveButton run the positive listener.
	 */
	public void createAlertTwoButton(boolean cancel,
			View.OnClickListener negativeListener, View.OnClickListener positiveListener) {
		dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.getWindow().setContentView(R.layout.course_dialog);

		dialog.setCancelable(cancel);
		((TextView) dialog.findViewById(R.id.custom_message))
				.setOnClickListener(positiveListener);

		((Button) dialog.findViewById(R.id.negativeButton))
				.setOnClickListener(negativeListener);
		((Button) dialog.findViewById(R.id.positiveButton))
				.setOnClickListener(positiveListener);

	}
	public void createExamDialog(String question_id, final OnCloseDialogListener listener) {
		question = SqlDbUtil
				.selectwithId(SqlDbUtil.getInstence(context).getWritableDB(),
						question_id);
		// The window is shown before setContentView so the custom layout replaces the default
		// alert content.
		dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.getWindow().setContentView(R.layout.dialog_exam);

		dialog.setCancelable(false);
		exam_result_ll = (LinearLayout) dialog
				.findViewById(R.id.exam_result_ll);
		exam_title = (TextView) dialog.findViewById(R.id.exam_title);
		exam_choice_ll = (LinearLayout) dialog
				.findViewById(R.id.exam_choice_ll);
		knowledge_detail = (TextView) dialog
				.findViewById(R.id.knowledge_detail);
		exam_img = (ImageView) dialog.findViewById(R.id.exam_detail_img);

		muilt_confirm = (Button) dialog.findViewById(R.id.muilt_confirm);
		text_right_answer = (TextView) dialog.findViewById(R.id.text_right_answer);
		close_image = (ImageView) dialog.findViewById(R.id.close_btn);

		// INVISIBLE keeps the result area's space reserved until the handler reveals it.
		exam_result_ll.setVisibility(View.INVISIBLE);
		// 单击按钮控制对话框的消失
		close_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Closing is blocked until an answer exists. The check is exact string equality,
				// so the stored answer must use the same format the confirm button builds, such as
				// "1,3"; the listener gets 1 on a match and 0 otherwise.
				if(MyTextUtils.isEmpty(question.userAnswer)){
					Toast.makeText(context, "答题后才可以关闭哦!", 0).show();
				}else{
					if(question.userAnswer.equals(question.answer)){
						listener.closeDialog(1);
					}else{
						listener.closeDialog(0);
					}
					dimiss();
				}
			}
		});
		muilt_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String answer = question.answer;
				StringBuffer sb = new StringBuffer();

				// Each child is cast to SingleChoiceView, and position i stands for option number
				// i+1. With the first and third options checked, sb becomes "1,3,", and the
				// trailing comma is trimmed to "1,3".
				int childCount = exam_choice_ll.getChildCount();
				for (int i = 0; i < childCount; i++) {
					SingleChoiceView child = (SingleChoiceView) exam_choice_ll
							.getChildAt(i);

					boolean checked = child.isChecked();
					if (checked) {
						sb.append((i + 1) + ",");
					}
				}
				// If nothing is checked, nothing is recorded and the confirm button stays visible.
				if (sb.length() > 0) {
					String userAnswerItem = sb.toString();
					userAnswerItem = userAnswerItem.substring(0,
							userAnswerItem.length() - 1);
					question.userAnswer = userAnswerItem;
					// 显示对应选项的颜色
					showChoiceView(question);
					muilt_confirm.setVisibility(View.GONE);
				}

			}
		});
		showQuestion(question);
	}
	/**
	 * Created without a Looper argument, so it runs on the thread that constructs MineAlert.
	 * msg.obj must be a String answer; it is stored, the result area is revealed, and the options
	 * are redrawn.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String answser = (String) msg.obj;
			question.userAnswer = answser;
			exam_result_ll.setVisibility(View.VISIBLE);
			showChoiceView(question);
		};
	};
	/**
	 * The dialog cannot be cancelled, so it has to be closed through dimiss(), for example from
	 * the click listener.
	 */
	public void createAlertDetail(View.OnClickListener click) {

		dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.getWindow().setContentView(R.layout.detail_dialog);

		dialog.setCancelable(false);
		dialog.findViewById(R.id.dialog_layout)
				.setOnClickListener(click);
	}

	/**
	 * Shows the builder prepared by createAlert, while dimiss() acts on the dialog from the
	 * create* methods; the two are separate dialogs.
	 */
	public void show() {
		builder.show();
	}

	public void dimiss() {
		dialog.dismiss();
	}

	/**
	 * A local copy under the app directory's img folder takes priority over the remote URL, which
	 * joins the exercise.server system property with image_url. Type 2 is treated as GIF: a local
	 * file is loaded as bytes through Glide, and a remote one with asGif and SOURCE caching. Other
	 * types decode a local file directly with BitmapFactory.
	 */
	private void showQuestion(QuestionBean question) {
		String image_url = question.image_url;
		if (!MyTextUtils.isEmpty(image_url)) {
			String url = System.getProperty("exercise.server", "http://img0.exercise.example/") + image_url;
			int image_type = question.image_type;
			String localPath = SDCardUtils.makeDirecotry(context,
					"ningtong")
					+ File.separator + "img" + File.separator + image_url;
			File localFile = new File(localPath);
			if (image_type == 2) {
				if (localFile.exists()) {
					Glide.with(context).load(FileSizeUtil.getByteFromFileName(localPath))
							.placeholder(R.drawable.no_pic).into(exam_img);
				} else {
					Glide.with(context).load(url).asGif()
							.placeholder(R.drawable.no_pic)
							.diskCacheStrategy(DiskCacheStrategy.SOURCE)
							.into(exam_img);
				}

			} else {
				if (localFile.exists()) {//图片存在
					Bitmap bitmap = BitmapFactory.decodeFile(localPath);
					exam_img.setImageBitmap(bitmap);
				} else {//图片不存在,下载显示
					Glide.with(context).load(url)
							.placeholder(R.drawable.no_pic)//默认图片
							.crossFade()//线性动画
							.diskCacheStrategy(DiskCacheStrategy.ALL)//将图片缓存到硬盘,包括原始图片和resize以后的图片
							.into(exam_img);
				}
			}

		}
		// The correct answer is turned into display text here; sb feeds the right-answer label.
		int question_type = question.question_type;
		String answer = question.answer;
		StringBuffer sb = new StringBuffer();
		int imgId = 0;
		if (question_type == 1) {
			imgId = R.drawable.exam_type_single;
			// For single choice, only the first digit found, checked from 1 upwards, is shown;
			// digit 1 maps to A.
			if (answer.contains("1")) {
				sb.append("A");
			} else if (answer.contains("2")) {
				sb.append("B");
			} else if (answer.contains("3")) {
				sb.append("C");
			} else if (answer.contains("4")) {
				sb.append("D");
			}
		} else if (question_type == 2) {
			imgId = R.drawable.exam_type_duoxuan;
			// Letters follow digit order, not their order in the answer; "3,1" gives "AC".
			if (answer.contains("1")) {
				sb.append("A");
			}
			if (answer.contains("2")) {
				sb.append("B");
			}
			if (answer.contains("3")) {
				sb.append("C");
			}
			if (answer.contains("4")) {
				sb.append("D");
			}
			if (answer.contains("5")) {
				sb.append("E");
			}
			if (answer.contains("6")) {
				sb.append("F");
			}
			if (answer.contains("7")) {
				sb.append("G");
			}
			if (answer.contains("8")) {
				sb.append("H");
			}
			if (answer.contains("9")) {
				sb.append("I");
			}

		} else {
			// Any type other than 1 or 2 is shown as true/false: an answer containing "1" reads
			// 正确.
			imgId = R.drawable.exam_type_panduan;
			if (answer.contains("1")) {
				sb.append("正确");
			} else {
				sb.append("错误");
			}
		}
		// The title starts with an img tag whose src is the resource id. The ImageGetter ignores
		// that source and returns the drawable for imgId, so the type icon appears inline before
		// the title.
		exam_title.setText(Html.fromHtml("<img src='"+imgId+"'/>"+question.title,
				getImageGetterInstance(imgId), null));
		// The two tabs indent the start of the analysis text.
		knowledge_detail.setText("\t\t" + question.analysis);
		text_right_answer.setText("正确答案:"+sb.toString());
		// 显示选项
		showChoiceView(question);
	}
	/**
	 * The getter returns the same drawable whatever source it is asked for. Bounds are set to the
	 * drawable's intrinsic size, because with empty bounds it would not be drawn.
	 */
	public Html.ImageGetter getImageGetterInstance(final int id) {
		return new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				Drawable drawable = context.getResources().getDrawable(id);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				return drawable;
			}
		};
	}

	/**
	 * Clears and rebuilds all option views from the items JSON, which Gson parses as a list of
	 * ItemBean. Each view receives the handler, the correct answer, the current user answer, its
	 * index and the question type.
	 */
	private void showChoiceView(QuestionBean question) {
		exam_choice_ll.removeAllViews();
		String userAnswer = question.userAnswer;
		String answer = question.answer;
		int question_type = question.question_type;
		String items = question.items;
		Type type = new TypeToken<ArrayList<ItemBean>>() {
		}.getType();
		Gson gson = new Gson();
		List<ItemBean> itemBeans = gson.fromJson(items, type);
		// The confirm button shows only for type 2 while no answer is stored. Types 1 and 3 hide
		// it, and any other type leaves its visibility unchanged.
		if (question_type == 1) {// 单选
			muilt_confirm.setVisibility(View.GONE);
		} else if (question_type == 2) {// 多选
			if (TextUtils.isEmpty(userAnswer)) {
				muilt_confirm.setVisibility(View.VISIBLE);
			} else {
				muilt_confirm.setVisibility(View.GONE);
			}
		} else if (question_type == 3) {// 判断
			muilt_confirm.setVisibility(View.GONE);
		}
		// The index i passed here matches the i+1 numbering the confirm button uses when it builds
		// the answer.
		for (int i = 0; i < itemBeans.size(); i++) {
			SingleChoiceView singleChoiceView = new SingleChoiceView(context,
					itemBeans.get(i).item_title, handler, answer, userAnswer,
					i, question_type);
			exam_choice_ll.addView(singleChoiceView);

		}
	}
	/**
	 * isright is 1 when the user's answer string equals the stored answer, and 0 otherwise.
	 */
	public interface OnCloseDialogListener {
		void closeDialog(int isright);
	}
}
