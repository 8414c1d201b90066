/*
 * Base for the app's activities. On creation it registers with AppManager, runs the subclass hooks
 * initViews, setListener and loadData in that order, then reads the network state into netMobile,
 * which onNetChange later updates and isNetConnect reads. It also reports resume and pause to
 * StatService and owns one loading dialog.
 */
package cn.com.brivonia.chongqing.base;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import cn.com.brivonia.chongqing.manager.AppManager;
import cn.com.brivonia.chongqing.receiver.NetBroadcastReceiver;
import cn.com.brivonia.chongqing.util.NetUtil;
import cn.com.brivonia.chongqing.util.Toast;

import com.githang.statusbar.StatusBarCompat;
import com.tencent.stat.StatService;

/**
 * 所有Activity的基类
 */
public abstract class BaseActivity extends FragmentActivity implements
        NetBroadcastReceiver.NetEvevt {
	/**
	 * The one loading dialog: each show call replaces a dialog that is showing, and it is set to
	 * null once dismissed.
	 */
	private LoadingProgressDialog progressDialog;
	// 网络变化监听器
	public static NetBroadcastReceiver.NetEvevt eve;

	// 网络类型
	private int netMobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static, so it points at one activity: the one in front, set again in onResume and
		// cleared when that activity is destroyed.
		eve = this;
		AppManager.getAppManager().addActivity(this);
		// Each hook runs once per creation, after registration and before inspectNet.
		initViews();
		setListener();
		loadData();
		inspectNet();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		// Clears eve only if it still points here, so destroying a background activity keeps the
		// front one's listener.
		if (eve == this) {
			eve = null;
		}
		dismissProgressDialog();
	}

	public void onResume() {
		super.onResume();
		eve = this;
		StatService.onResume(this);
	}

	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * 设置statusbar的颜色,适合于4.4版本以上
	 */
	public void setStatusBarBg(int color) {
		// Below API 19 nothing happens; color is a resource id resolved through
		// getResources().getColor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// step1 设置透明的statusBar
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// step2 对statusBar进行着色
			StatusBarCompat.setStatusBarColor(this, getResources().getColor(color),
					true);
		}
	}

	protected abstract void initViews();

	protected abstract void setListener();

	protected abstract void loadData();

	/**
	 * 请求网络查询:是否有网络
	 */
	public boolean inspectNet() {
		this.netMobile = NetUtil.getNetWorkState(this);
		return isNetConnect();

	}

	public void showToast() {

	}

	/**
	 * 根据你提供的字符串显示Toast
	 *
	 * @param info
	 *            你想说的话
	 */
	public void showToast(String info) {
		Toast.makeText(this, info, 0).show();
	}

	/**
	 * 根据你提供的id找到字符串并显示Toast
	 *
	 * @param id
	 */
	public void showToast(int id) {
		Toast.makeText(this, id, 0).show();
	}

	/**
	 * 网络变化之后的类型
	 */

	@Override
	public void onNetChange(int netMobile) {
		// Keeps the state pushed by the receiver for later isNetConnect calls.
		this.netMobile = netMobile;
		isNetConnect();

	}

	/**
	 * 判断是否有网络连接
	 */
	public boolean isNetConnect() {
		// Values 1 and 0 count as connected; -1 and any other value, such as 2, give false.
		if (netMobile == 1) {
			return true;
		} else if (netMobile == 0) {
			return true;
		} else if (netMobile == -1) {
			return false;
		}
		return false;
	}

	/**
	 * 显示圆圈进度框
	 */
	public void showProgressDialog() {
		// A showing dialog is dismissed and dropped, so each call that finds one showing builds a
		// fresh one.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		try {
			if (progressDialog == null) {
				progressDialog = LoadingProgressDialog.createDialog(this);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setMessage("加载中");
				try {
					progressDialog.show();
				} catch (WindowManager.BadTokenException e) {
					e.printStackTrace();
				}
			}
			// Tries once more if the first show threw BadTokenException; a dialog that existed but
			// was not showing is reshown as is, keeping its old message.
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 显示圆圈进度框
	 */
	public void showProgressDialog(String message) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		// Stops before creating a dialog for a finishing activity.
		if (this.isFinishing()) {
			return;
		}

		try {
			if (progressDialog == null) {
				progressDialog = LoadingProgressDialog.createDialog(this);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setMessage(message);
				try {
					progressDialog.show();
				} catch (WindowManager.BadTokenException e) {
					e.printStackTrace();
				}
			}
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 关闭圆圈进度框
	 */
	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}

	}
}
