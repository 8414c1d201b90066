/*
 * Lets a signed-in user change the password, then sends them back to login. initViews binds the
 * fields and creates the HTTP helper, and setListener wires the show/hide checkboxes and buttons.
 * onClick validates the three inputs in a fixed order and only then calls changePasswd.
 * changePasswd posts the user id, uuid, timestamp and passwords to the server. On success it
 * clears the saved password, opens LoginActivity, posts two EventBus messages and closes.
 */
package cn.com.brivonia.chongqing.user;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.base.BaseActivity;
import cn.com.brivonia.chongqing.callback.DialogXutilsCallBack;
import cn.com.brivonia.chongqing.event.MessageEvent;
import cn.com.brivonia.chongqing.manager.UIManager;
import cn.com.brivonia.chongqing.user.bean.UserBean;
import cn.com.brivonia.chongqing.util.GetMapParams;
import cn.com.brivonia.chongqing.util.MyRequestParams;
import cn.com.brivonia.chongqing.util.MyTextWatch;
import cn.com.brivonia.chongqing.util.MyXutilsUtil;
import cn.com.brivonia.chongqing.util.PrefereStringUtil;
import cn.com.brivonia.chongqing.util.PreferenceUtils;
import cn.com.brivonia.chongqing.util.Toast;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 该界面提供个人信息中修改密码
 * 
 */
public class ChangePasswordActivity extends BaseActivity implements
		View.OnClickListener {
	private Context context = this;
	private EditText old_password_ed;
	private EditText new_password_ed;
	private EditText confirm_password_ed;
	private ImageView changepassword_confirm_back;
	private String imei;
	private Resources resources;
	private ImageView title_img_close;

	private CheckBox cb_1;
	private CheckBox cb_2;
	private CheckBox cb_3;
	private Button password_congfirm_btn;
	private TextView title_bar_name;
	/**
	 * Assigned in initViews, so changePasswd relies on initViews having run first.
	 */
	private MyXutilsUtil mAbHttpUtil;
	
	
	/**
	 * 发送修改密码的请求
	 * 
	 * @param oldPassword
	 * @param newPassword
	 * @param confirm_password
	 */
	private void changePasswd(final String oldPassword,
			final String newPassword, final String confirm_password) {
		// An empty string is sent as the uuid if none was ever saved.
		String uuid = PreferenceUtils.getPrefString(context,
				PrefereStringUtil.uuid, "");
		String user_id = UserBean.getUserBean(context).user_id;
		// Seconds since the epoch, not milliseconds, sent as a decimal string.
		long time = System.currentTimeMillis()/1000;
		Map<String, String> map = GetMapParams.getMap();
		map.put("user_id", user_id);
		map.put("password", newPassword);
		map.put("re_password", confirm_password);
		map.put("old_password", oldPassword);
		map.put("uuid", uuid);
		map.put("time", time+"");
		MyRequestParams params=new MyRequestParams(map);

		// Only success is handled here; the callback is created with the text "修改中".
		mAbHttpUtil.post("v1/auth/updatePassword", params,
				new DialogXutilsCallBack(context, "修改中") {

					@Override
					protected void accessNetworkSuccess(String result) {
						Toast.makeText(ChangePasswordActivity.this.context.getApplicationContext(),
								"您已成功修改密码,请您重新登录", 0).show();
						// no password is kept on the device: one stored before is removed
						PreferenceUtils.setPrefString(ChangePasswordActivity.this.context, "password",
								null);
						// Opens the login screen before posting the events and finishing this
						// activity.
						UIManager.turnToAct(ChangePasswordActivity.this.context, LoginActivity.class);
						// Posts MessageEvent(2), then MessageEvent(1), to whatever subscribers are
						// registered.
						EventBus.getDefault()
								.post(new MessageEvent(2));
						EventBus.getDefault()
								.post(new MessageEvent(1));
						ChangePasswordActivity.this.finish();
					}

				});
	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void initViews() {
		setContentView(R.layout.change_password_layout);
		setStatusBarBg(R.color.white);
		old_password_ed = (EditText) findViewById(R.id.old_password_ed);
		new_password_ed = (EditText) findViewById(R.id.new_password_ed);
		confirm_password_ed = (EditText) findViewById(R.id.confirm_password_ed);
		title_bar_name = (TextView) findViewById(R.id.title_bar_name);
		changepassword_confirm_back = (ImageView) findViewById(R.id.title_img_back);
		password_congfirm_btn = (Button) findViewById(R.id.password_congfirm_btn);
		title_img_close = (ImageView)findViewById(R.id.title_img_close);
		cb_1 = (CheckBox) findViewById(R.id.pwd_see_cb);
		cb_2 = (CheckBox) findViewById(R.id.pwd_see_cb_1);
		cb_3 = (CheckBox) findViewById(R.id.pwd_see_cb_2);
		resources = getResources();
		mAbHttpUtil = MyXutilsUtil.getInstance();
		imei = PreferenceUtils.getPrefString(context, PrefereStringUtil.imei,
				"");
		title_bar_name.setText(R.string.change_password);

	}

	@Override
	protected void setListener() {
		// Each checkbox toggles plain or masked display for its own field only: cb_1 for the old
		// password, cb_2 for the new one, cb_3 for the confirmation.
		cb_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// 如果选中，显示密码
					old_password_ed
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
				} else {
					// 否则隐藏密码
					old_password_ed
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
				}

			}
		});

		cb_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// 如果选中，显示密码
					new_password_ed
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
				} else {
					// 否则隐藏密码
					new_password_ed
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
				}

			}
		});
		cb_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// 如果选中，显示密码
					confirm_password_ed
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
				} else {
					// 否则隐藏密码
					confirm_password_ed
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
				}

			}
		});

		title_img_close.setOnClickListener(this);
		changepassword_confirm_back.setOnClickListener(this);
		password_congfirm_btn.setOnClickListener(this);

		// Attaches MyTextWatch with the value 20 to the new password field only.
		new_password_ed.addTextChangedListener(new MyTextWatch(context,
				new_password_ed, 20));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Unlike the back icon, the close icon also posts MessageEvent(1) before finishing.
		case R.id.title_img_close:
			EventBus.getDefault()
					.post(new MessageEvent(1));
			finish();
			break;
		case R.id.title_img_back:
			finish();
			break;
		case R.id.password_congfirm_btn:
			// All three inputs are trimmed, so surrounding spaces are neither checked nor sent.
			// For example, " abcdef " is sent as "abcdef".
			String old_password = old_password_ed.getText().toString().trim();
			String new_password = new_password_ed.getText().toString().trim();
			String confirm_password = confirm_password_ed.getText().toString()
					.trim();

			// Checks run in this order, and only the first failing one shows its toast: old empty,
			// new empty, confirmation empty, length, mismatch, new equal to old.
			if (TextUtils.isEmpty(old_password)) {
				Toast.makeText(context, "您尚未输入原密码!", 0).show();
			} else if (TextUtils.isEmpty(new_password)) {
				Toast.makeText(context, "请输入新密码!", 0).show();
			} else if (TextUtils.isEmpty(confirm_password)) {
				Toast.makeText(context, "请确认密码!", 0).show();
			} else if (new_password.length() > 5) {
				if (new_password.equals(confirm_password)) {
					if (!new_password.equals(old_password)) {
						changePasswd(old_password, new_password,
								confirm_password);

					} else {

						Toast.makeText(context, "请确保新密码和原密码不一致！",
								0).show();
					}
				} else {

					Toast.makeText(context, "请确保输入的密码一致！",
							0).show();
				}
			} else {

				Toast.makeText(context, "输入新密码的长度不够!", 0).show();
			}
			break;
		default:
			break;
		}

	}
}
