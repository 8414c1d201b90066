/*
 * Lets the user pick a licence type, then either goes straight to MainActivity or first downloads
 * that type's question database. A LicenceDrivingFragment shown in licence_viewPager reports each
 * choice through checkLicenceId, which updates type_id and posts a LicenceChangeEvent. The confirm
 * button decides from type_id, SMALL_CAR, current_type_id, startType and the login flag. Downloads
 * run as a chain of handler messages from DownLoadQuestionUtil. startToMainAct saves the choice to
 * preferences, opens MainActivity and finishes every activity.
 */
package cn.com.brivonia.chongqing.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.activity.MainActivity;
import cn.com.brivonia.chongqing.base.BaseActivity;
import cn.com.brivonia.chongqing.callback.LicenceCheckInterface;
import cn.com.brivonia.chongqing.db.SqlDbUtil;
import cn.com.brivonia.chongqing.event.LicenceChangeEvent;
import cn.com.brivonia.chongqing.manager.AppManager;
import cn.com.brivonia.chongqing.manager.CourseTypeManager;
import cn.com.brivonia.chongqing.manager.UIManager;
import cn.com.brivonia.chongqing.user.bean.UserBean;
import cn.com.brivonia.chongqing.user.fragment.LicenceDrivingFragment;
import cn.com.brivonia.chongqing.user.util.DownLoadQuestionUtil;
import cn.com.brivonia.chongqing.util.PrefereStringUtil;
import cn.com.brivonia.chongqing.util.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户切换驾照类型
 */
public class UserCheckLicenceActivity extends BaseActivity implements View.OnClickListener, LicenceCheckInterface {

    private Button course_type_btn;
    private ImageView image_back;
    /**
     * type_id's SMALL_CAR default is replaced in loadData by the stored licence id.
     */
    private int province, city, type_id = CourseTypeManager.SMALL_CAR, is_pay, startType, current_type_id;
    private Context context;
    private boolean isLogin;
    private String userId;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_user_check_licence);
        setStatusBarBg(R.color.exam_blue);
        // Requires the launching intent to carry extras; startType 0 and any other value follow
        // different branches in onClick.
        startType = getIntent().getExtras().getInt("startType");
        context = this;
        // The handler field is set when the object is built, so it is ready to pass here.
        downUtil = new DownLoadQuestionUtil(context, handler);
        course_type_btn = (Button) findViewById(R.id.course_type_btn);
        image_back = (ImageView) findViewById(R.id.title_img_back);
        TextView title = (TextView) findViewById(R.id.title_bar_name);
        title.setText(R.string.string_car_type);
    }

    @Override
    protected void setListener() {
        course_type_btn.setOnClickListener(this);
        image_back.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        province = UserBean.getUserBean(context).province_id;
        city = UserBean.getUserBean(context).city_id;
        is_pay = UserBean.getUserBean(context).is_pay;
        userId = UserBean.getUserBean(context).user_id;
        isLogin = PreferenceUtils.getPrefBoolean(context, PrefereStringUtil.isLogin, false);
        current_type_id = UserBean.getLicenceId(context);
        // type_id starts equal to current_type_id, so confirming without a new pick counts as
        // choosing the same type.
        type_id = current_type_id;
        initViewPager();
    }

    private void initViewPager() {
        // The fragment is created with the current licence id.
        LicenceDrivingFragment fragment = LicenceDrivingFragment.newInstance(current_type_id);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.licence_viewPager, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_type_btn:
                // Small car skips the database check; any other type needs a local question set
                // for this province and city. With startType 0, a present set goes to MainActivity
                // and a missing one starts a download.
                if (type_id != CourseTypeManager.SMALL_CAR) {
                    if (startType == 0) {
                        if (SqlDbUtil.hasExitThisTypeQuestion(type_id, province, city)) {
                            startToMainAct();
                        } else {
                            downUtil.getExamDb(type_id, province, city);
                        }
                    } else {
                        // With a non-zero startType, picking the same type just closes the screen
                        // with a toast.
                        if (type_id != current_type_id) { //所选类型与之前类型不同
                            // Logged-in users cannot switch; they stay on this screen after the
                            // toast.
                            if (isLogin)
                                showToast("该用户不可以更改报考类型");  //如果是登录用户，报考类型不允许更改
                            else {
                                //没有登录，可以更改，下载好Db
                                if (SqlDbUtil.hasExitThisTypeQuestion(type_id ,province , city)) {
                                    startToMainAct();
                                } else {
                                    downUtil.getExamDb(type_id, province, city);
                                }
                            }
                        } else {
                            finish();
                            showToast("已是所选车型");
                        }
                    }
                } else {
                    if (startType == 0) {
                        startToMainAct();
                    } else {
                        // For small car with a non-zero startType, a different type goes to
                        // MainActivity without any download.
                        if (type_id != current_type_id)
                            startToMainAct();
                        else {
                            finish();
                            showToast("已是所选车型");
                        }
                    }
                }
                break;
            case R.id.title_img_back:
                finish();
                break;
        }
    }

    private DownLoadQuestionUtil downUtil;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 1 carries the database file path in obj and starts the file download.
                case 1:
                    String filePath = (String) msg.obj;
                    downUtil.downDb(filePath);
                    break;
                // Message 2 shows progress and saves the data into the database, passing the
                // handler so the next step can be signalled.
                case 2:
                    showProgressDialog("更新试题");
                    downUtil.saveSqlToDb(handler);
                    break;
                // Message 3 closes the progress dialog and continues as if the database already
                // existed.
                case 3://下载完数据库
                    dismissProgressDialog();
                    startToMainAct();
                    break;
                // Message 4 requests the database again with the current type, province and city.
                case 4:
                    downUtil.getExamDb(type_id, province, city);
                    break;
            }
        }
    };


    /**
     * Preferences are written before MainActivity starts, so it reads the new licence, province
     * and city; finishAllActivity then clears the old screens.
     */
    private void startToMainAct() {
        PreferenceUtils.setPrefInt(context, PrefereStringUtil.QuestionProvince, province);
        PreferenceUtils.setPrefInt(context, PrefereStringUtil.QuestionCity, city);
        PreferenceUtils.setPrefBoolean(context, PrefereStringUtil.isFirst, false);
        PreferenceUtils.setPrefInt(context, PrefereStringUtil.licence_id, type_id);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromLogin",false);
        UIManager.turnToAct(context, MainActivity.class,bundle);
        AppManager.getAppManager().finishAllActivity();
    }

    @Override
    public void checkLicenceId(int type_id) {
        this.type_id = type_id;
        EventBus.getDefault().post(new LicenceChangeEvent(type_id));
    }
}
