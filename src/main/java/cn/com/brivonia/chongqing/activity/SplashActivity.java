/*
 * Runs as the launch screen. It records a device identifier in preferences, then picks the next
 * screen from the stored isFirst flag and hands it a Bundle of extras through UIManager. It then
 * finishes itself, so Back from the next screen does not land here again.
 */
package cn.com.brivonia.chongqing.activity;

import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import cn.com.brivonia.chongqing.base.BaseActivity;
import cn.com.brivonia.chongqing.manager.UIManager;
import cn.com.brivonia.chongqing.user.UserCheckLicenceActivity;
import cn.com.brivonia.chongqing.util.PrefereStringUtil;
import cn.com.brivonia.chongqing.util.PreferenceUtils;

import java.util.UUID;

/**
 * 启动页
 * Stores the device id, then opens the licence choice on the first run (until that screen clears
 * isFirst) and the main screen afterwards.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void initViews() {
        saveDeviceId();
        Bundle bundle = new Bundle();
        // The default true sends a fresh install, which has no stored flag yet, down the first-run
        // branch.
        if (PreferenceUtils.getPrefBoolean(this, PrefereStringUtil.isFirst, true)) {
            // startType 0: 首次选择驾照类型
            bundle.putInt("startType", 0);
            UIManager.turnToAct(this, UserCheckLicenceActivity.class, bundle);
        } else {
            bundle.putBoolean("isFromLogin", false);
            UIManager.turnToAct(this, MainActivity.class, bundle);
        }
        finish();
    }

    /**
     * 保存设备id：ANDROID_ID，没有时用随机UUID（只生成一次）
     */
    private void saveDeviceId() {
        // Any non-empty stored value returns early, so the id stays the same across launches even
        // when it was a random UUID.
        if (!TextUtils.isEmpty(PreferenceUtils.getPrefString(this, PrefereStringUtil.imei, ""))) {
            return;
        }
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
        }
        PreferenceUtils.setPrefString(this, PrefereStringUtil.imei, deviceId);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void loadData() {

    }
}
