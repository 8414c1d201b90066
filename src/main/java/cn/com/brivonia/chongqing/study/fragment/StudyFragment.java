/*
 * Subject selection screen: it reads the stored user and licence type id, chooses between the
 * subject grid and a single start-study panel by that type, fetches the subject list and shows a
 * banner. Every click first checks the stored login flag. When the flag is set, the session is
 * confirmed with the server before navigating, and a rejected session clears the flag, posts an
 * event and offers the login screen. Navigation maps the clicked view to a subject id and name for
 * the licence type and opens StudyMainActivity with them.
 */
package cn.com.brivonia.chongqing.study.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.activity.MenuBtnInterface;
import cn.com.brivonia.chongqing.bean.ProjectBean;
import cn.com.brivonia.chongqing.callback.NoDialogLogXutilsCallBack;
import cn.com.brivonia.chongqing.event.MessageEvent;
import cn.com.brivonia.chongqing.manager.CourseTypeManager;
import cn.com.brivonia.chongqing.manager.UIManager;
import cn.com.brivonia.chongqing.study.StudyMainActivity;
import cn.com.brivonia.chongqing.ui.ImageCycleView;
import cn.com.brivonia.chongqing.user.LoginActivity;
import cn.com.brivonia.chongqing.user.bean.UserBean;
import cn.com.brivonia.chongqing.util.GetMapParams;
import cn.com.brivonia.chongqing.util.MyAlertDialog;
import cn.com.brivonia.chongqing.util.MyRequestParams;
import cn.com.brivonia.chongqing.util.MyXutilsUtil;
import cn.com.brivonia.chongqing.util.PrefereStringUtil;
import cn.com.brivonia.chongqing.util.PreferenceUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 科目选择Fragment以及提示
 * 
 */
public class StudyFragment extends Fragment implements View.OnClickListener {

	private Context mContext;
	/** 科目列表 */
	private List<ProjectBean> pBeans;
	/** 驾照类型ID */
	private int type_id;
	private Button btn_start_study;
	private ImageCycleView exam_image;
	private RelativeLayout lesson1_rl,lesson2_rl,lesson3_rl,lesson4_rl,layout_start_study;
	private LinearLayout layout_project_parent;
	private ImageView menuImg;
	private MyXutilsUtil mAbHttpUtil;
	private UserBean userBean;
	private String userId;
	private TextView title_bar_name;
	/**
	 * Set in onAttach from the host context, so the hosting Activity must implement
	 * MenuBtnInterface or the cast fails.
	 */
	private MenuBtnInterface btnInterface;
	/**
	 * Read again from preferences on every click rather than cached at creation.
	 */
	private boolean isLogin;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		btnInterface = (MenuBtnInterface) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		System.out.println("HomeFragment");
		View view = inflater.inflate(R.layout.main_home, container, false);
		mContext = getActivity();
		// Starts empty so the start-study button has a fallback until the subject list response
		// replaces it.
		pBeans = new ArrayList<ProjectBean>();
		mAbHttpUtil = MyXutilsUtil.getInstance();
		userBean = UserBean.getUserBean(mContext);
		type_id = UserBean.getLicenceId(mContext);
		userId = userBean.user_id;
		initView(view);
		return view;
	}
	
	private void initView(View pView) {
		menuImg = (ImageView) pView.findViewById(R.id.title_bar_menu_btn);
		title_bar_name = (TextView) pView.findViewById(R.id.title_bar_name);
		lesson1_rl = (RelativeLayout) pView.findViewById(R.id.lesson1_rl);
		lesson2_rl = (RelativeLayout) pView.findViewById(R.id.lesson2_rl);
		lesson3_rl = (RelativeLayout) pView.findViewById(R.id.lesson3_rl);
		lesson4_rl = (RelativeLayout) pView.findViewById(R.id.lesson4_rl);
		exam_image = (ImageCycleView) pView.findViewById(R.id.exam_img);
		layout_start_study = (RelativeLayout)pView.findViewById(R.id.layout_start_study);
		btn_start_study = (Button) pView.findViewById(R.id.btn_start_study);
		layout_project_parent = (LinearLayout)pView.findViewById(R.id.layout_project_parent);
		// Default types show the four subject tiles. Other types hide them and show one
		// start-study panel whose background depends on the type; passenger and freight share one
		// image, and unlisted types keep the layout's own background.
		if(CourseTypeManager.isDefaultView(type_id)) {
			layout_start_study.setVisibility(View.GONE);
			layout_project_parent.setVisibility(View.VISIBLE);
		} else {
			if(type_id == CourseTypeManager.J_COACH) {
				layout_start_study.setBackgroundResource(R.drawable.coatch_image_bg);
			} else if(type_id == CourseTypeManager.J_PASSENGER) {
				layout_start_study.setBackgroundResource(R.drawable.goods_image_bg);
			} else if(type_id == CourseTypeManager.J_FREIGHT) {
				layout_start_study.setBackgroundResource(R.drawable.goods_image_bg);
			} else if(type_id == CourseTypeManager.NET_CAR) {
				layout_start_study.setBackgroundResource(R.drawable.netcar_image_bg);
			} else if(type_id == CourseTypeManager.F_MARK) {
				layout_start_study.setBackgroundResource(R.drawable.full_mark_bg);
			} else if(type_id == CourseTypeManager.S_T_DAN) {
				layout_start_study.setBackgroundResource(R.drawable.safe_dangerous_teach);
			}
			layout_start_study.setVisibility(View.VISIBLE);
			layout_project_parent.setVisibility(View.GONE);
		}

		lesson1_rl.setOnClickListener(this);
		lesson2_rl.setOnClickListener(this);
		lesson3_rl.setOnClickListener(this);
		lesson4_rl.setOnClickListener(this);
		menuImg.setOnClickListener(this);
		btn_start_study.setOnClickListener(this);
		// The request is asynchronous, so pBeans may still be empty when the user first taps
		// start-study.
		getCourseList();
		exam_image.getBanner(1);
		title_bar_name.setText(R.string.online_learning);
	}

	@Override
	public void onClick(final View view) {
		// A logged-in user goes through a server status check and navigates only on success; a
		// user who is not logged in navigates at once.
		isLogin = PreferenceUtils.getPrefBoolean(mContext, PrefereStringUtil.isLogin, false);
		if (isLogin) {
			checkUserLogin(view);
		} else {
			clickView(view);
		}
	}

	/** 点击事件监听 */
	private void clickView(View pView) {
		int subjectId = 0;
		String text = "";
		switch (pView.getId()) {
		case R.id.lesson1_rl: // 页面1的按钮
			subjectId = CourseTypeManager.getSubjectId(type_id, 1);
			text = CourseTypeManager.getSubjectName(type_id, 1);
			break;

		case R.id.lesson2_rl: // 页面2的按钮
			subjectId = CourseTypeManager.getSubjectId(type_id, 2);
			text = CourseTypeManager.getSubjectName(type_id, 2);
			break;

		case R.id.lesson3_rl: // 页面3的按钮
			subjectId = CourseTypeManager.getSubjectId(type_id, 3);
			text = CourseTypeManager.getSubjectName(type_id, 3);
			break;

		case R.id.lesson4_rl: // 页面4的按钮
			subjectId = CourseTypeManager.getSubjectId(type_id, 4);
			text = CourseTypeManager.getSubjectName(type_id, 4);
			break;
		case R.id.btn_start_study:
			// Uses the first subject returned by the server once the list has arrived, otherwise
			// the type's subject 1; the title always comes from slot 1. For example, an empty list
			// gives getSubjectId(type_id, 1).
			subjectId = pBeans.size() > 0? pBeans.get(0).getSubject_id() : CourseTypeManager.getSubjectId(type_id, 1);
			text =CourseTypeManager.getSubjectName(type_id, 1);
			break;

		case R.id.title_bar_menu_btn:
			btnInterface.openMenu();
			// Returns early so that opening the menu does not also start StudyMainActivity.
			return;
		default:
			break;
		}
		intentWhere(subjectId, text);
	}
	
	private void intentWhere(int subjectId, String text) {
		Bundle bundle = new Bundle();
		bundle.putInt("subjectId", subjectId);
		bundle.putString("text", text);
		// type is fixed at 1 for every launch from this screen.
		bundle.putInt("type", 1);
		UIManager.turnToAct(mContext,StudyMainActivity.class, bundle);
	}
	
	private void intentActivity(){
		// Clears the stored login flag first, so later clicks skip the status check and go
		// straight to clickView.
		PreferenceUtils.setPrefBoolean(mContext, PrefereStringUtil.isLogin, false);
		// Posts MessageEvent 2 on the default EventBus so subscribers elsewhere learn that the
		// session was rejected.
		EventBus.getDefault().post(new MessageEvent(2));
		// The first listener only closes the dialog; the second closes it and opens LoginActivity.
		MyAlertDialog.creatLoginDialog(getActivity(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyAlertDialog.dismiss();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyAlertDialog.dismiss();
				UIManager.turnToAct(mContext, LoginActivity.class);
			}
		});
	}

	/**
	 * 获取科目列表
	 */
	private void getCourseList() {
		// Appending an empty string turns the numeric ids into the strings the parameter map
		// needs.
		String cityId = userBean.city_id + "";
		String provinceId = userBean.province_id + "";
		Map<String,String> map = GetMapParams.getMap();
		// Timestamp in whole seconds; for example, 12345678 ms becomes 12345.
		map.put("time", System.currentTimeMillis()/1000 + "");
		map.put("city_id",cityId);
		map.put("province_id", provinceId);
		map.put("licence_id", type_id + "");
		MyRequestParams mRequestParams = new MyRequestParams(map);
		mAbHttpUtil.post("v1/course/subjectList", mRequestParams, new NoDialogLogXutilsCallBack(mContext) {

			@Override
			protected void accessNetworkSuccess(String json) {
				Type type = new TypeToken<ArrayList<ProjectBean>>(){}.getType();
				// The parsed response replaces the whole list; nothing here displays it, and it
				// only supplies the start-study subject id.
				pBeans = new Gson().fromJson(json, type);
			}
		});
	}
	/**
	 * 检测用户是否重复登录
	 */
	private void checkUserLogin(final View view) {
		long time = System.currentTimeMillis()/1000;
		Map<String, String> map = GetMapParams.getMap();
		String  uuid = PreferenceUtils.getPrefString(mContext, PrefereStringUtil.uuid, "");
		map.put("user_id", userId);
		map.put("uuid", uuid);
		map.put("terminal", "2");
		map.put("time", time+"");
		MyRequestParams params = new MyRequestParams(map);
		mAbHttpUtil.post("v1/auth/status", params, new NoDialogLogXutilsCallBack(mContext) {
			@Override
			protected void accessNetworkSuccess(String json) {
				// Any success response counts as a valid session; the body is ignored and the
				// original click is replayed.
				clickView(view);
			}

			// A non-zero result code is treated as a rejected session: the base handling runs,
			// then the login flag is cleared and the login dialog is shown.
			@Override
			public void codeIsNotZero(int code) {
				super.codeIsNotZero(code);
				intentActivity();
			}
		});
	}
}
