/*
 * Shows the settings screen: push and login flags come from preferences, the cache size and app
 * version are filled in, and taps clear the cache, open the about page, toggle push or log out.
 * Logging out first checks the user's rule_list.logout value: 1 and 4 open the camera activity, 2
 * and 3 start an SMS or question check through RuleVerifyUtil with this screen's handler, and any
 * other value or a missing rule list logs out at once. Handler message 1 and a successful
 * VerifyEvent both lead to userExit. EventBus registration lasts from initViews to onDestroy, so
 * events reach this screen only while it exists.
 */
package cn.com.brivonia.chongqing.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.activity.TestCameraActivity;
import cn.com.brivonia.chongqing.base.BaseActivity;
import cn.com.brivonia.chongqing.callback.NoDialogLogXutilsCallBack;
import cn.com.brivonia.chongqing.event.MessageEvent;
import cn.com.brivonia.chongqing.event.VerifyEvent;
import cn.com.brivonia.chongqing.manager.DataCleanManager;
import cn.com.brivonia.chongqing.manager.UIManager;
import cn.com.brivonia.chongqing.user.bean.RuleList;
import cn.com.brivonia.chongqing.user.bean.UserBean;
import cn.com.brivonia.chongqing.user.util.RuleVerifyUtil;
import cn.com.brivonia.chongqing.user.util.VerifyWhereUtil;
import cn.com.brivonia.chongqing.util.GetMapParams;
import cn.com.brivonia.chongqing.util.MyRequestParams;
import cn.com.brivonia.chongqing.util.MyXutilsUtil;
import cn.com.brivonia.chongqing.util.PrefereStringUtil;
import cn.com.brivonia.chongqing.util.PreferenceUtils;

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.util.AbDialogUtil;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置页
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Context context = this;
    private CheckBox push_switch;
    private boolean isPush;

    private ImageView setting_back;
    private TextView file_size;
    private RelativeLayout about_layout, clear_cache_rl;
    private Button exit_btn;
    private boolean isLogin;
    private MyXutilsUtil mAbHttpUtil;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.setting_layout);
        setStatusBarBg(R.color.exam_blue);
        // Paired with the unregister in onDestroy; without it onMoonEvent would never receive a
        // VerifyEvent.
        EventBus.getDefault().register(context);
        mAbHttpUtil = MyXutilsUtil.getInstance();
        isPush = PreferenceUtils.getPrefBoolean(context, "isPush", false);
        Resources res = getResources();
        isLogin = PreferenceUtils.getPrefBoolean(context, PrefereStringUtil.isLogin, false);
        push_switch = (CheckBox) findViewById(R.id.push_switch);
        setting_back = (ImageView) findViewById(R.id.title_img_back);
        file_size = (TextView) findViewById(R.id.file_size);
        TextView title = (TextView) findViewById(R.id.title_bar_name);
        clear_cache_rl = (RelativeLayout) findViewById(R.id.clear_cache_rl);
        about_layout = (RelativeLayout) findViewById(R.id.about_layout);
        exit_btn = (Button) findViewById(R.id.exit_btn);
        text_update = (TextView) findViewById(R.id.text_update);
        // Starts null so that both a thrown exception and a null result fall through to the "0B"
        // default below.
        String cacheSize = null;
        try {
            cacheSize = DataCleanManager.getTotalCacheSize(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cacheSize == null) {
            cacheSize = "0B";
        }
        file_size.setText(cacheSize);
        title.setText(res.getString(R.string.setting));
        // The switch is set before setListener attaches its listener, so this initial state does
        // not write back to preferences.
        if (isPush)
            push_switch.setChecked(true);
        else
            push_switch.setChecked(false);

        // The exit button is hidden for logged-out users, so the logout branch in onClick is only
        // reachable when logged in.
        if (!isLogin)
            exit_btn.setVisibility(View.GONE);

        try {
            // 获取packagemanager的实例
            PackageManager packageManager = getPackageManager();
            // Flag 0 asks for no extra package details; only versionName is used, shown with a "V"
            // prefix, so "2.3" becomes "V2.3". On failure the label keeps its layout text.
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            String version = packInfo.versionName;
            text_update.setText("V" + version);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void setListener() {
        setting_back.setOnClickListener(this);
        clear_cache_rl.setOnClickListener(this);
        exit_btn.setOnClickListener(this);
        about_layout.setOnClickListener(this);
        push_switch.setOnCheckedChangeListener(this);
    }

    @Override
    protected void loadData() {

    }

    /**
     * Declared here but assigned in initViews, which runs before any use.
     */
    private TextView text_update;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(context);
    }

    /**
     * MAIN thread mode delivers on the UI thread, so userExit and the toast run there; a null
     * event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(VerifyEvent event) {
        if (event != null) {
            if (event.isSuccess)
                userExit();
            else
                showToast("权限验证失败无法退出当前帐号");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_img_back:
                finish();
                break;
            case R.id.clear_cache_rl:
                // Asks for confirmation first; on confirm the cache is cleared and the label is
                // set to "0.00B" directly rather than measured again.
                AbDialogUtil.showAlertDialog(this, R.drawable.about_page_mor, "提示", "是否清除缓存?",
                        new AbAlertDialogFragment.AbDialogOnClickListener() {
                            @Override
                            public void onPositiveClick() {
                                DataCleanManager.clearAllCache(context);
                                AbDialogUtil.removeDialog(context);
                                file_size.setText("0.00B");
                            }

                            @Override
                            public void onNegativeClick() {
                                AbDialogUtil.removeDialog(context);
                            }
                        });
                break;
            case R.id.about_layout:
                startActivity(new Intent(context, AboutCheXueTangActivity.class));
                break;
            case R.id.exit_btn:
                // The logout field picks which check must pass before userExit runs.
                RuleList rule_list = UserBean.getUserBean(context).rule_list;
                if (rule_list != null) {
                    switch (rule_list.logout) {
                        case 1:
                            startToCamer(1);
                            break;
                        case 2:
                            //发送短信验证权限
                            new RuleVerifyUtil(context, handler, VerifyWhereUtil.logout, null).dialogSendMes();
                            break;
                        case 3:
                            new RuleVerifyUtil(context, handler, VerifyWhereUtil.logout, null).getVerifyQuestionId();
                            break;
                        case 4:
                            startToCamer(2);
                            break;
                        default:
                            userExit();
                            break;
                    }
                } else {
                    userExit();
                }
                break;
        }
    }

    /**
     * Opens the camera screen with the given type and a fixed "where" value of 4, which
     * startToCamer's callers use for logout.
     */
    private void startToCamer(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("where", 4);
        UIManager.turnToAct(context, TestCameraActivity.class, bundle);
    }

    /**
     * Builds the request from GetMapParams' base map plus user_id, the current time in whole
     * seconds and the stored uuid, which is an empty string if none is saved.
     */
    private void userExit() {
        String uuid = PreferenceUtils.getPrefString(context, PrefereStringUtil.uuid, "");
        String user_id = UserBean.getUserBean(context).user_id;
        Map<String, String> map = GetMapParams.getMap();
        // Integer division drops the milliseconds: 12345678 ms becomes 12345.
        Long tsLong = System.currentTimeMillis() / 1000;
        map.put("user_id", user_id);
        map.put("time", "" + tsLong);
        map.put("uuid", uuid);
        MyRequestParams requestParams = new MyRequestParams(map);
        // Only the success path is overridden, so this screen stays open unless the server call
        // succeeds.
        mAbHttpUtil.post("v1/auth/loginOut", requestParams, new NoDialogLogXutilsCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String jsonString) {
                // The login screen is opened and MessageEvent(2) is posted before this screen
                // finishes itself.
                UIManager.turnToAct(context, LoginActivity.class);
                EventBus.getDefault().post(new MessageEvent(2));
                finish();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The checked state is stored under PrefereStringUtil.isPush.
        if (isChecked) {
            PreferenceUtils.setPrefBoolean(context, PrefereStringUtil.isPush, true);
        } else {
            PreferenceUtils.setPrefBoolean(context, PrefereStringUtil.isPush, false);
        }
    }

    /**
     * Built with the default constructor during field setup on the UI thread, so messages are
     * handled there; only what == 1 has an effect.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    userExit();
                    break;
            }
        }
    };
}
