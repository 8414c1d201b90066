/*
 * Shows the signed-in user's profile and lets the user edit it. The form is filled first from the
 * locally stored UserInfo, then again after a v1/user/info fetch whose result is written back to
 * the store. Edits made on other screens (phone, address, school, a bound code, photo collection)
 * arrive as EventBus MessageEvents on the main thread and update the fields and the stored
 * objects. Saving compares the form with the stored profile, posts only the changed fields to
 * v1/user/edit and then fetches the profile again. A new avatar goes from the camera or album
 * through the system crop into a Base64 upload, and a region list cached in preferences turns
 * province and city codes into names.
 */
package cn.com.brivonia.chongqing.user;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.activity.TouchImageActivity;
import cn.com.brivonia.chongqing.base.BaseActivity;
import cn.com.brivonia.chongqing.bean.AreaInfo;
import cn.com.brivonia.chongqing.callback.NoDialogLogXutilsCallBack;
import cn.com.brivonia.chongqing.event.MessageEvent;
import cn.com.brivonia.chongqing.manager.CourseTypeManager;
import cn.com.brivonia.chongqing.manager.UIManager;
import cn.com.brivonia.chongqing.popupwindow.LicenceTitleWindow;
import cn.com.brivonia.chongqing.popupwindow.PhotoPopupWindow;
import cn.com.brivonia.chongqing.ui.CircleImage;
import cn.com.brivonia.chongqing.user.bean.UserBean;
import cn.com.brivonia.chongqing.user.bean.UserInfo;
import cn.com.brivonia.chongqing.user.util.PictureUtil;
import cn.com.brivonia.chongqing.util.CheckUserInfoUtil;
import cn.com.brivonia.chongqing.util.GetMapParams;
import cn.com.brivonia.chongqing.util.MyAlertDialog;
import cn.com.brivonia.chongqing.util.MyRequestParams;
import cn.com.brivonia.chongqing.util.MyTextUtils;
import cn.com.brivonia.chongqing.util.MyTextWatch;
import cn.com.brivonia.chongqing.util.MyXutilsUtil;
import cn.com.brivonia.chongqing.util.PrefereStringUtil;
import cn.com.brivonia.chongqing.util.PreferenceUtils;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.exception.HttpException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for each row registered in setListener. id and lic_id are read
 * once in initViews and used by every later request.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener {
    private static final int CAMERA_CODE = 1;
    private static final int ALBUM_CODE = 2;
    private static final int CROP_CODE = 3;
    /**
     * Built once when the class is initialized, so each capture in the same process reuses this
     * file name. imageCapture and the camera branch of onActivityResult both join it to the
     * picture directory, so they agree on the path.
     */
    private static final String IMAGE_FILE_NAME = System.currentTimeMillis() + "_photo.jpg";

    private EditText username_ed, real_name_tv, idCard_tv;
    private TextView sex_group, text_address, exit_btn, text_ewm, text_is_collection,
            text_school, text_licence_title;
    private RelativeLayout layout_birthday, head_rl, layout_sex, layout_address, layout_school,
            layout_licence_title, layout_phone, layout_collect_photo;
    private CircleImage user_person_img;
    private ImageView person_info_back,image_collection ;
    private Context context = this;
    private TextView phone_ed;


    private PhotoPopupWindow popupWindow;

    private MyXutilsUtil mAbHttpUtil;
    /**
     * User id from the stored UserBean, sent as user_id with each profile request and used to name
     * the collected image.
     */
    private String id;

    /**
     * Last profile read from the local store. submmit compares the form against it so that only
     * changed fields are sent, and getUserInfo replaces it after each fetch.
     */
    private UserInfo userInfo;
    /**
     * Province list built by parseData, with each entry holding its cities as children. It stays
     * null until the cached or fetched region JSON has been parsed.
     */
    private ArrayList<AreaInfo> provinces;
    /**
     * These ids are kept as strings so submmit can compare them with the stored values turned into
     * text. schoolConetnt holds the last raw school-list response.
     */
    private String cityId, provinceId, schoolId, schoolConetnt;
    private TextView text_birthday, title_bar_name;
    /**
     * sex holds 1, 2 or 0 for the three labels. lic_id is compared with
     * CourseTypeManager.SMALL_CAR and with 16 to decide which rows are shown and locked.
     * is_collection mirrors the stored collection flag.
     */
    private int sex, lic_id,is_collection;
    private LicenceTitleWindow licenceTitle;

    /**
     * Drag bounds for onTouch, set in initViews from the display size, with 50 pixels taken off
     * the height.
     */
    int screenWidth;
    int screenHeight;

    @Override
    protected void initViews() {
        setContentView(R.layout.userinfo_layout);
        setStatusBarBg(R.color.exam_blue);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels - 50;

        // The ids are read before initView runs, because initView's showData already uses lic_id
        // to show or hide the licence row.
        mAbHttpUtil = MyXutilsUtil.getInstance();
        UserBean userBean = UserBean.getUserBean(context);
        id = userBean.user_id;
        lic_id = UserBean.getLicenceId(context);

        initView();
        // Registered only after the views exist, since event handlers write straight into them;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEvent event) {
        if (event != null) {
            String action = event.action;
            String result = event.result;
            // Both stored objects are updated here, so the phone row handler, which rereads
            // UserInfo from the store, sees the new number.
            if (action.equals("user.changePhone")) {
                UserBean userBean = UserBean.getUserBean(context);
                userBean.phone = result;
                UserBean.updateUserBean(context, userBean);
                UserInfo userInfo = UserInfo.getUserInfo(context);
                userInfo.phone = result;
                UserInfo.updateUserInfo(context, userInfo);
                phone_ed.setText(result);
            } else if (action.equals("user.bandEwm")) {
                // Keeps everything after the first "code=". For example "...?code=AB12" gives
                // "AB12"; a text without "code=" gives no code.
                String code = result.indexOf("code=") < 0 ? "" : result.substring(result.indexOf("code=") + 5, result.length());

                if (!TextUtils.isEmpty(code)) {
                    bundEWM(code);
                }
            } else if (action.equals("user.changeAddress")) {
                // Expected format is "name&provinceId&cityId", the city id empty for a province
                // without cities. A new city refetches the school list with type 1, which only
                // resets the school hint.
                String[] strings = result.split("&", -1);
                // The -1 limit keeps a trailing empty field, so "Name&12&" still yields three
                // parts with an empty city id instead of failing at index 2.
                String data = strings[0];
                provinceId = strings[1];
                cityId = strings[2];
                if (!MyTextUtils.isEmpty(cityId)) {
                    getSchoolList(cityId, 1);
                }
                if (!TextUtils.isEmpty(data)) {
                    text_address.setText(data);
                }
            } else if (action.equals("user.bandSchool")) {
                // Expects "schoolName&schoolId". The id is only held here until submmit sends it
                // as jiaxiao_id.
                String[] str = result.split("&");
                String schoolName = str[0];
                schoolId = str[1];
                text_school.setText(schoolName);
            } else if (action.equals("user.collect.photo")) {
                // Marks the photo as collected in the stored profile; hasCollection then replaces
                // the hint text with the collected image.
                userInfo.is_collection = 1;
                UserInfo.updateUserInfo(context, userInfo);
                hasCollection(userInfo);
            }
        }
    }

    @Override
    protected void setListener() {
        person_info_back.setOnClickListener(this);
        exit_btn.setOnClickListener(this);
        head_rl.setOnClickListener(this);
        layout_sex.setOnClickListener(this);
        layout_birthday.setOnClickListener(this);
        layout_address.setOnClickListener(this);
        layout_school.setOnClickListener(this);
        layout_licence_title.setOnClickListener(this);
        layout_phone.setOnClickListener(this);
        layout_collect_photo.setOnClickListener(this);
        // The collected image itself is clickable and opens a full-size viewer.
        image_collection.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Region JSON is cached in preferences after the first fetch, so later visits parse it
        // locally and skip the regionList request.
        String areaStr = PreferenceUtils.getPrefString(context, PrefereStringUtil.area_content, "");
        if (MyTextUtils.isEmpty(areaStr)) {
            getAreaList();
        } else {
            parseData(areaStr);
        }
        // Fetched on every open. The result rewrites the stored profile and redraws the form,
        // which also resolves the address once provinces has been parsed.
        getUserInfo();
    }

    private void initView() {
        head_rl = (RelativeLayout) findViewById(R.id.head_rl);
        user_person_img = (CircleImage) findViewById(R.id.user_person_img);
        username_ed = (EditText) findViewById(R.id.username_ed);
        real_name_tv = (EditText) findViewById(R.id.real_name_tv);
        layout_sex = (RelativeLayout) findViewById(R.id.layout_sex);
        sex_group = (TextView) findViewById(R.id.sex_group);
        idCard_tv = (EditText) findViewById(R.id.idCard_tv);
        layout_birthday = (RelativeLayout) findViewById(R.id.layout_birthday);
        text_birthday = (TextView) findViewById(R.id.birthday_tv1);
        layout_address = (RelativeLayout) findViewById(R.id.layout_address);
        text_address = (TextView) findViewById(R.id.text_address);
        layout_school = (RelativeLayout) findViewById(R.id.layout_school);
        text_school = (TextView) findViewById(R.id.text_school);
        layout_licence_title = (RelativeLayout) findViewById(R.id.layout_licence_title);
        text_licence_title = (TextView) findViewById(R.id.text_licence_title);
        layout_phone = (RelativeLayout) findViewById(R.id.layout_phone);
        phone_ed = (TextView) findViewById(R.id.phone_ed);
        layout_collect_photo = (RelativeLayout) findViewById(R.id.layout_collect_photo);
        text_is_collection = (TextView) findViewById(R.id.text_is_collection);
        image_collection = (ImageView) findViewById(R.id.image_collection);

        person_info_back = (ImageView) findViewById(R.id.title_img_back);
        exit_btn = (TextView) findViewById(R.id.text_save_message);
        title_bar_name = (TextView) findViewById(R.id.title_bar_name);
        title_bar_name.setText("个人信息");
        username_ed.addTextChangedListener(new MyTextWatch(context, username_ed, 18));

        // Fills the form at once from the stored profile. When none is stored, the form stays
        // empty until getUserInfo returns.
        userInfo = UserInfo.getUserInfo(context);
        if (userInfo != null) {
            showData(userInfo);
            getHead(userInfo.avatar);
            hasCollection(userInfo);
        }
    }

    /**
     * Copies a profile into the form and into the edit state (schoolId, sex, provinceId, cityId)
     * and decides which rows can still be changed. It runs at startup from the store and again
     * after each server fetch.
     */
    private void showData(UserInfo userInfo) {
        schoolId = userInfo.jiaxiao_id + "";
        sex = userInfo.sex;
        if (sex == 1) {
            sex_group.setText("男");
        } else if (sex == 2) {
            sex_group.setText("女");
        } else {
            // Any code other than 1 or 2 shows the third label, which matches the 0 that
            // SexSelcetListener stores for that choice.
            sex_group.setText("保密");
        }

        if (lic_id == CourseTypeManager.SMALL_CAR) {
            layout_licence_title.setVisibility(View.VISIBLE);
            String licence_title = userInfo.licence_title;
            text_licence_title.setText(licence_title);
        } else {
            layout_licence_title.setVisibility(View.GONE);
        }

        String nickname = userInfo.nickname;
        if (!TextUtils.isEmpty(nickname)) {
            // Once a nickname exists, the field can no longer take focus, so a nickname can be set
            // only once.
            username_ed.setFocusable(false);
        }
        username_ed.setText(nickname);
        real_name_tv.setText(userInfo.real_name);
        text_birthday.setText(userInfo.birthday);
        String phone = userInfo.phone;
        phone_ed.setText(phone);
        String idcard = userInfo.idcard;
        if (!MyTextUtils.isEmpty(idcard)) {
            // A 15- or 18-character number is masked as its first three characters, nine stars and
            // its last three, so "123456789012345678" shows as "123*********678". Numbers of other
            // lengths are shown as stored.
            if (idcard.length() == 18 || idcard.length() == 15) {
                String idcard_first_3 = idcard.substring(0, 3);
                String idcard_last_3 = idcard.substring(idcard.length() - 3);
                String idcard_all = idcard_first_3 + "*********" + idcard_last_3;
                idCard_tv.setText(idcard_all);
            } else {
                idCard_tv.setText(idcard);
            }

        }
        String drive_name = userInfo.drive_name;
        int is_pay = userInfo.is_pay;
        provinceId = userInfo.province_id + "";
        cityId = userInfo.city_id + "";

        // With no school name stored, a known city fetches its school list only to set the hint
        // text. Otherwise the stored school name is shown.
        if (MyTextUtils.isEmpty(drive_name)) {
            if (MyTextUtils.isEmpty(cityId)) {
                text_school.setText("");
            } else {
                getSchoolList(cityId, 1);
            }
        } else {
            text_school.setText(drive_name);
        }

        // When is_pay is 2, the school and address rows lock: always for licence id 16, and for
        // other licences only once a school name is stored. The ID field also locks if the stored
        // number has 15 or 18 characters. Any other is_pay value unlocks all three.
        if (is_pay == 2) {
            if (lic_id == 16) {
                layout_school.setClickable(false);
                layout_address.setClickable(false);
            } else {
                if (!MyTextUtils.isEmpty(drive_name)) {
                    layout_school.setClickable(false);
                    layout_address.setClickable(false);
                } else {
                    layout_school.setClickable(true);
                    layout_address.setClickable(true);
                }
            }

            if (!MyTextUtils.isEmpty(idcard)) {
                if (idcard.length() == 18 || idcard.length() == 15) {
                    idCard_tv.setFocusable(false);
                } else {
                    idCard_tv.setFocusable(true);
                }
            } else {
                idCard_tv.setFocusable(true);
            }
        } else {
            layout_school.setClickable(true);
            layout_address.setClickable(true);
            idCard_tv.setFocusable(true);
        }

        // getAreaPostion leaves the label unchanged while provinces is still empty, so the address
        // is filled by a later showData call.
        if (MyTextUtils.isEmpty(provinceId)) {
            text_address.setText("请选择");
        } else {
            getAreaPostion(provinceId, cityId);
        }
    }

    /**
     * Shows the collected photo when is_collection is 1. Otherwise it shows the hint that
     * collection can't be changed later.
     */
    private void hasCollection(UserInfo userInfo) {
        is_collection = userInfo.is_collection;
        if (is_collection == 1) {
            text_is_collection.setVisibility(View.INVISIBLE);
            image_collection.setVisibility(View.VISIBLE);
            // The server comes from a system property with a built-in default, and the image is
            // named after the user id. A random query value in [1, 101) makes each load request a
            // new URL rather than a cached one.
            String imgUrl = System.getProperty("collection.server", "http://img0.collection.example/") + id + ".jpg?v=" +( Math.random()*100+ 1);
            Glide.with(context).load(imgUrl).into(image_collection);
        } else {
            text_is_collection.setVisibility(View.VISIBLE);
            image_collection.setVisibility(View.INVISIBLE);
            text_is_collection.setText("采集成功后不能修改!");
        }
    }

    /**
     * Validates the nickname, then sends only the fields whose form value differs from the stored
     * profile. Nothing is sent if no field changed.
     */
    private void submmit() {
        if (userInfo == null) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();

        String name = username_ed.getText().toString().trim();
        // The name rules are checked first and stop the whole save, so no other change goes out
        // while the name is rejected.
        if (CheckUserInfoUtil.isContainsChinese(name)) {
            showToast("用户名不能包含中文");
            return;
        }
        if (CheckUserInfoUtil.isInteger(name)) {
            showToast("用户名不能是纯数字");
            return;
        }

        if (!name.equals(userInfo.nickname)) {
            map.put("nickname", name);
        }

        String realName = real_name_tv.getText().toString().trim();

        if (!realName.equals(userInfo.real_name)) {
            map.put("real_name", realName);
        }

        // The ids are compared as text with the stored values. An address picked through the event
        // overwrites both, so a province without cities sends an empty city_id when the stored one
        // differs.
        if (!provinceId.equals(userInfo.province_id + "")) {
            map.put("province_id", provinceId);
        }

        if (!cityId.equals(userInfo.city_id + "")) {
            map.put("city_id", cityId);
        }

        String licence_title = text_licence_title.getText().toString();
        if (!licence_title.equals(userInfo.licence_title)) {
            map.put("licence_title", licence_title);
        }

        // sex is an int code, so it is compared by value and sent as text.
        if (sex != userInfo.sex) {
            map.put("sex", sex + "");
        }

        String birthday = text_birthday.getText().toString();
        if (!birthday.equals(userInfo.birthday)) {
            map.put("birthday", birthday);
        }

        if (!schoolId.equals(userInfo.jiaxiao_id + "")) {
            map.put("jiaxiao_id", schoolId);
        }

        String idCard = idCard_tv.getText().toString().trim();
        // An ID is sent only if it passes isIDCard and differs from the stored one. An
        // 18-character ID must also pass isTrueId; if it fails, a notice is shown and only the ID
        // is dropped, while the other changes are still sent.
        if (CheckUserInfoUtil.isIDCard(idCard)) {
            if (!idCard.equals(userInfo.idcard)) {
                if (idCard.length() == 18) {
                    if (CheckUserInfoUtil.isTrueId(idCard)) {
                        map.put("idcard", idCard);
                    } else {
                        showToast("身份证号无效");
                    }
                } else {
                    map.put("idcard", idCard);
                }

            }
        }

        if (map.size() > 0) {
            updateUserMessage(map);
        }
    }

    /**
     * 填充每个区对象的结果集
     */
    private ArrayList<AreaInfo> parseData(String result) {
        // Expects a JSON array of provinces, each with a code, a name and an optional cityList of
        // code/name objects. provinces gets a new list before the loop starts.
        try {
            JSONArray provinceArr = new JSONArray(result);
            provinces = new ArrayList<>();
            for (int i = 0; i < provinceArr.length(); i++) {
                AreaInfo areaInfo = new AreaInfo();
                JSONObject provinceObj = provinceArr.getJSONObject(i);
                areaInfo.setCode(provinceObj.optString("code"));
                areaInfo.setName(provinceObj.optString("name"));
                if (provinceObj.has("cityList")) {
                    JSONArray cityArr = provinceObj.getJSONArray("cityList");
                    ArrayList<AreaInfo> citys = new ArrayList<>();
                    for (int j = 0; j < cityArr.length(); j++) {
                        AreaInfo cityInfo = new AreaInfo();
                        JSONObject cityObj = cityArr.getJSONObject(j);
                        cityInfo.setCode(cityObj.optString("code"));
                        cityInfo.setName(cityObj.optString("name"));
                        citys.add(cityInfo);
                    }
                    areaInfo.setChildren(citys);
                }
                provinces.add(areaInfo);
            }

        } catch (JSONException e) {
            // On a parse error, the entries read so far stay in provinces and are returned. If the
            // text is not an array at all, provinces keeps its earlier value.
            e.printStackTrace();
        }

        return provinces;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_img_back:
                finish();
                break;
            case R.id.text_save_message:
                submmit();
                break;
            case R.id.head_rl:
                // The picture directory is created before the popup opens, because the camera and
                // crop steps write files into it.
                PictureUtil.mkdirMyPetRootDirectory();
                showPhotoPopup();
                break;
            case R.id.layout_sex:
                MyAlertDialog.sexSeclect(context, new SexSelcetListener(), sex);
                break;
            case R.id.layout_birthday:
                // The picker opens on today's date.
                final Calendar instance = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(context, DatePickerDialog.THEME_HOLO_DARK, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker v1, int y, int m, int d) {
                        v1.setMaxDate(System.currentTimeMillis());
                        if (CheckUserInfoUtil.birthdayCheck(y, m, d)) {
                            // The month arrives zero-based, so m=2 is written as 3, and single
                            // digits are not padded. submmit later compares this text with the
                            // stored birthday.
                            text_birthday.setText(y + "-" + (m + 1) + "-" + d);
                        } else {
                            showToast("日期不存在");
                        }
                    }
                }, instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH));
                dialog.show();
                break;
            case R.id.layout_address:
                UIManager.turnToAct(context, AdressActivity.class);
                break;
            case R.id.layout_school:
                // A cached list is reused. Otherwise the list is fetched with type 2, which opens
                // it when it arrives, and this needs a chosen city.
                if (MyTextUtils.isEmpty(schoolConetnt)) {
                    if (!MyTextUtils.isEmpty(cityId)) {
                        getSchoolList(cityId, 2);
                    } else {
                        showToast("请先选择驾校地址");
                    }
                } else {
                    showSchoolList(schoolConetnt);
                }
                break;
            case R.id.layout_licence_title:
                showLicencePopup();
                break;
            case R.id.layout_phone:
                // Rereads the stored profile rather than the field, so a phone number changed
                // through the event is seen. openType is 2 when no phone is stored and 3 when one
                // is.
                UserInfo userInfo = UserInfo.getUserInfo(context);
                if (userInfo == null) {
                    return;
                }
                String phone = userInfo.phone;
                Bundle bundle = new Bundle();
                if (MyTextUtils.isEmpty(phone)) {
                    bundle.putInt("openType", 2);
                } else {
                    bundle.putInt("openType", 3);
                }
                UIManager.turnToAct(context, ForgetPWDActivity.class, bundle);
                break;
            case R.id.image_collection:
                Bundle bundle1 = new Bundle();
                // Uses the same URL rule as hasCollection with a fresh random query value, and
                // passes from as 2 to the viewer.
                String imgUrl = System.getProperty("collection.server", "http://img0.collection.example/") + id + ".jpg?v=" +( Math.random()*100+ 1);
                bundle1.putString("img", imgUrl);
                bundle1.putInt("from", 2);
                UIManager.turnToAct(context, TouchImageActivity.class, bundle1);
                break;

        }

    }


    /**
     * Drag state for onTouch: the last raw pointer position, the press start and end times, and
     * whether the gesture counts as a drag.
     */
    int lastX = 0;
    int lastY = 0;
    private long startTime = 0;
    private long endTime = 0;
    private boolean isclick = false;//移动

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Moves the view by the raw-coordinate change since the last event and returns isclick. A
        // drag, or a press longer than 100 ms, returns true and consumes the event; a quick tap
        // returns false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                isclick = false;
                startTime = System.currentTimeMillis();
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();

                break;
            case MotionEvent.ACTION_MOVE:
                isclick = true;
                int dx = (int) event.getRawX() - lastX;
                int dy = (int) event.getRawY() - lastY;
                int l = v.getLeft() + dx;
                int t = v.getTop() + dy;
                int r = v.getRight() + dx;
                int b = v.getBottom() + dy;
                //下面判断移动是否超出屏幕
                if (l < 0) {
                    // Each edge is clamped while the size is kept. For a 100-pixel-wide view
                    // dragged to l=-20, l becomes 0 and r becomes 100.
                    l = 0;
                    r = l + v.getWidth();
                }
                if (r > screenWidth) {
                    r = screenWidth;
                    l = r - v.getWidth();
                }
                if (t < 0) {
                    t = 0;
                    b = t + v.getHeight();
                }
                if (b > screenHeight) {
                    b = screenHeight;
                    t = b - v.getHeight();
                }
                // The view is moved directly, and the last position is then reset so the next move
                // uses a fresh change.
                v.layout(l, t, r, b);
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                endTime = System.currentTimeMillis();
                if (endTime - startTime > 100) {
                    isclick = true;
                } else {
                    isclick = false;
                }

                break;
        }

        return isclick;
    }

    /**
     * Maps the dialog's radio choice to the sex code used by showData and submmit (rb_man 1,
     * rb_girl 2, rb_bm 0), then closes the dialog.
     */
    class SexSelcetListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            switch (i) {
                case R.id.rb_man:
                    sex = 1;
                    sex_group.setText("男");
                    break;
                case R.id.rb_girl:
                    sex = 2;
                    sex_group.setText("女");
                    break;
                case R.id.rb_bm:
                    sex = 0;
                    sex_group.setText("保密");
                    break;
            }
            MyAlertDialog.dismiss();
        }
    }

    /**
     * 根据省市的代码获取汉字信息
     */
    private void getAreaPostion(String provinceNum, String cityNum) {
        // Looks up names for both codes without stopping at a match, so a later duplicate code
        // wins. A city code that isn't found leaves the city part empty, and the label then ends
        // with a space after the province name.
        if (provinces != null && provinces.size() > 0) {
            String cityName = "";
            String provincName = "";
            for (int i = 0; i < provinces.size(); i++) {
                if (provinces.get(i).getCode().equals(provinceNum)) {
                    provincName = provinces.get(i).getName();

                    ArrayList<AreaInfo> city = provinces.get(i).getChildren();
                    if (city != null && city.size() > 0) {
                        for (int j = 0; j < city.size(); j++) {
                            if (city.get(j).getCode().equals(cityNum)) {
                                cityName = city.get(j).getName();
                            }
                        }
                    }
                }
            }
            text_address.setText(provincName + " " + cityName);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initViews, so the finished activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }

    //------------------------------更换头像开始---------------------------------------
    private void showPhotoPopup() {
        // A new popup is built on each tap. Its itemClick handler starts the camera or album path,
        // and popupWindow keeps the latest popup for dismissPhotoPopup.
        popupWindow = new PhotoPopupWindow(this, new itemClick());
        popupWindow.showAtLocation(findViewById(R.id.llyt_profile), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void showLicencePopup() {
        // List items are handled by ListItemClickListener, which writes the chosen title into the
        // form.
        licenceTitle = new LicenceTitleWindow(this, new ListItemClickListener());
        licenceTitle.showAtLocation(findViewById(R.id.llyt_profile), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void dismissPhotoPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    //------------------------------相册------------------------------------------
    private void openAlbum() {

        // Without storage permission, this requests it under code 200 and stops.
        // onRequestPermissionsResult sends the same pick intent once the permission is granted.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    200);
        } else {

            // The picked image comes back to onActivityResult under ALBUM_CODE.
            Intent intentAlbum = new Intent(Intent.ACTION_PICK);
            intentAlbum.setType("image/*");
            // 判断系统中是否有处理该 Intent 的 Activity
            if (intentAlbum.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intentAlbum, ALBUM_CODE);
            } else {
                showToast("未找到图片查看器");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored at every step. The flow runs from camera or album, to the
        // system crop, to setPicToView.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case CAMERA_CODE:// 拍照
                    // 保存的照片直接调用系统裁剪
                    File picture = new File(PictureUtil.getMyPetRootDirectory(), IMAGE_FILE_NAME);
                    Uri cameraCropUri;
                    // On Android N and later, the crop app gets a FileProvider content URI instead
                    // of a file URI, using the same authority as imageCapture.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        cameraCropUri = FileProvider.getUriForFile(this, "cn.com.brivonia.chongqing", picture);
                    } else {
                        cameraCropUri = Uri.fromFile(picture);
                    }
                    startPhotoZoom(cameraCropUri);
                    break;
                case ALBUM_CODE:// 相册
                    // PictureUtil resolves the picked image's URI from the returned intent.
                    startPhotoZoom(PictureUtil.getImageUri(UserInfoActivity.this, data));
                    break;
                case CROP_CODE: // 调用系统裁剪后返回
                    // Reads the crop.jpg that startPhotoZoom told the crop app to write.
                    setPicToView(Uri.fromFile(new File(PictureUtil.getMyPetRootDirectory(), "crop.jpg")));
                    break;
                default:
                    break;

            }
        }
    }

    public void setPicToView(Uri uri) {
        // Decodes the cropped file, shows it as the avatar at once, re-encodes it as PNG and
        // uploads it as a Base64 string. The popup closes only after the upload has started.
        if (uri != null) {
            try {
                InputStream stream = getContentResolver().openInputStream(uri);
                Bitmap bitmap = BitmapFactory.decodeStream(stream);
                user_person_img.setImageBitmap(bitmap);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The uploaded bytes are this PNG encoding, not the cropped JPEG file.
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, baos);
                try {
                    baos.flush();
                    baos.close();
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Base64.DEFAULT breaks the output into lines separated by newlines.
                String encode = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                uploadPhoto(encode);
                dismissPhotoPopup();
            } catch (FileNotFoundException e) {
                // If the file can't be opened, nothing is shown or uploaded and the popup stays
                // open.
                e.printStackTrace();
            }
        }
    }

    /**
     * Routes the popup's two buttons: the camera button goes through checkPermission, and the
     * album button goes through openAlbum.
     */
    class itemClick implements View.OnClickListener {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_upload_camera:
                    checkPermission();
                    break;
                case R.id.btn_upload_album:
                    openAlbum();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 调用系统裁剪
     */
    private void startPhotoZoom(Uri uri) {
        // Any old crop.jpg is deleted first, so the CROP_CODE branch cannot read a previous
        // result.
        File cropFile = new File(PictureUtil.getMyPetRootDirectory(), "crop.jpg");
        try {
            if (cropFile.exists()) {
                cropFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Uri cropUri = Uri.fromFile(cropFile);
        // Asks the system crop activity for a square 300 by 300 image. The output extra has it
        // written to crop.jpg instead of returned as data.
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Grants read access so the crop app can open a FileProvider content URI passed in.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("output", cropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, CROP_CODE);

    }

    //------------------------------更换头像结束------------------------------------------
    private void updateUserMessage(Map<String, String> map) {
        // Starts from GetMapParams' base map and adds the changed fields. user_id and time in
        // seconds are added last, so they override any entries with the same keys.
        Map<String, String> params = GetMapParams.getMap();
        long l = System.currentTimeMillis() / 1000;
        for (Map.Entry<String, String> data : map.entrySet()) {
            params.put(data.getKey(), data.getValue());
        }
        params.put("user_id", id);
        params.put("time", l + "");
        MyRequestParams requestParams = new MyRequestParams(params);
        mAbHttpUtil.post("v1/user/edit", requestParams, new NoDialogLogXutilsCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String result) {
                showToast("用户信息保存成功！");
                // Fetches the profile again, so the store and the form show what the server saved.
                getUserInfo();

            }
        });
    }

    private void getHead(String photoContent) {
        // Loads the avatar named by photoContent from a server set by a system property. A random
        // query value keeps the image from being served from cache, and an empty name leaves the
        // current image.
        if (!TextUtils.isEmpty(photoContent)) {
            String imgUrl = System.getProperty("avatar.server", "http://img0.avatar.example/") + photoContent + "?v=" + (Math.random() * 100 + 1);
            Glide.with(context).load(imgUrl).into(user_person_img);
        }
    }

    private void uploadPhoto(String photoContent) {
        Map<String, String> map = GetMapParams.getMap();
        long l = System.currentTimeMillis() / 1000;
        map.put("time", l + "");
        map.put("imageStream", photoContent);
        map.put("user_id", id);

        MyRequestParams requestParams = new MyRequestParams(map);
        // The success callback does nothing, because the new avatar is already on screen from
        // setPicToView.
        mAbHttpUtil.post("v1/user/uploadAvatar", requestParams, new NoDialogLogXutilsCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String result) {

            }
        });
    }

    /**
     * Sends the code as qr_code to the same edit endpoint that submmit uses.
     */
    private void bundEWM(final String code) {
        Map<String, String> map = GetMapParams.getMap();
        long l = System.currentTimeMillis() / 1000;
        map.put("time", l + "");
        map.put("user_id", id);
        map.put("qr_code", code);
        MyRequestParams requestParams = new MyRequestParams(map);
        mAbHttpUtil.post("v1/user/edit", requestParams, new NoDialogLogXutilsCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String result) {
                // text_ewm is not bound to any view in this layout
                if (text_ewm != null) {
                    text_ewm.setText(code);
                }
                // Both stored objects get the code, so later reads of either one see it.
                UserBean userBean = UserBean.getUserBean(context);
                UserInfo userInfo = UserInfo.getUserInfo(context);
                userBean.qr_code = code;
                userInfo.qr_code = code;
                UserBean.updateUserBean(context, userBean);
                UserInfo.updateUserInfo(context, userInfo);
            }
        });

    }

    private void getSchoolList(String cid, final int type) {
        final Map<String, String> map = GetMapParams.getMap();
        final long l = System.currentTimeMillis() / 1000;
        map.put("time", l + "");
        map.put("city_id", cid);
        MyRequestParams requestParams = new MyRequestParams(map);
        // Requests schools for the city. Type 1 only sets the hint text; any other type opens the
        // list.
        mAbHttpUtil.post("v1/area/jiaxiaoList", requestParams, new NoDialogLogXutilsCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String result) {
                // The raw response is cached for the school row, so later taps reuse it. An empty
                // response clears the label and shows a notice instead.
                schoolConetnt = result;
                if (MyTextUtils.isEmpty(schoolConetnt)) {
                    text_school.setText("");
                    showToast("该地域暂无合作驾校");
                } else {
                    if (type == 1) {
                        text_school.setText("点击选择驾校");
                    } else {
                        showSchoolList(schoolConetnt);
                    }
                }

            }
        });

    }

    /**
     * Hands the raw response to SchoolListActivity as content. A chosen school is applied when a
     * user.bandSchool event arrives.
     */
    private void showSchoolList(String content) {
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        UIManager.turnToAct(context, SchoolListActivity.class, bundle);
    }

    /**
     * Shows a progress dialog that is dismissed on every outcome: success, failure or a non-zero
     * code.
     */
    private void getUserInfo() {
        showProgressDialog("正在加载用户信息");
        Map<String, String> map = GetMapParams.getMap();
        long l = System.currentTimeMillis() / 1000;
        map.put("time", l + "");
        map.put("user_id", id);
        MyRequestParams requestParams = new MyRequestParams(map);
        mAbHttpUtil.post("v1/user/info", requestParams, new NoDialogLogXutilsCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String result) {
                // The raw JSON is written under the userInfo preference and read back through
                // UserInfo.getUserInfo, so the store and the field hold the same data before
                // showData redraws.
                PreferenceUtils.setPrefString(context, PrefereStringUtil.userInfo, result);

                userInfo = UserInfo.getUserInfo(context);
                showData(userInfo);
                dismissProgressDialog();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                super.onFailure(arg0, arg1);
                dismissProgressDialog();
            }

            @Override
            public void codeIsNotZero(int code) {
                super.codeIsNotZero(code);
                dismissProgressDialog();
            }

        });

    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // Checks the nickname when its field loses focus. It only shows a notice and doesn't
        // change or block the text.
        switch (view.getId()) {
            case R.id.username_ed:
                if (!view.hasFocus()) {
                    String name = username_ed.getText().toString().trim();
                    if (TextUtils.isEmpty(name)) {
                        showToast("请填写用户名！");
                    } else {
                        if (CheckUserInfoUtil.isContainsChinese(name)) {
                            showToast("用户名不能包含中文！");
                        } else if (CheckUserInfoUtil.isInteger(name)) {
                            showToast("用户名不能是全数字！");
                        }
                    }
                }
                break;
        }
    }

    private void getAreaList() {
        Map<String, String> map = GetMapParams.getMap();
        long l = System.currentTimeMillis();
        map.put("time", l + "");
        MyRequestParams requestParams = new MyRequestParams(map);
        mAbHttpUtil.post("v1/area/regionList", requestParams, new NoDialogLogXutilsCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String result) {
                // The raw response is cached first, so loadData can parse it locally next time.
                PreferenceUtils.setPrefString(context, PrefereStringUtil.area_content, result);
                parseData(result);
            }
        });
    }


    /**
     * Items are read as strings and written to the licence label, which submmit compares with the
     * stored licence_title.
     */
    class ListItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String licence = (String) parent.getItemAtPosition(position);
            licenceTitle.dismiss();
            text_licence_title.setText(licence);
        }
    }

    /**
     * 检查拍照和读写权限
     */
    private void checkPermission() {
        // Camera and storage permissions must both be granted. Otherwise both are requested under
        // code 300, and imageCapture runs from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
            // 没有拍照或者读写SD卡权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    300);
        } else {
            imageCapture();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Code 200 comes from openAlbum and 300 from checkPermission. A denial does nothing.
        switch (requestCode) {
            case 200:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intentAlbum = new Intent(Intent.ACTION_PICK);
                    intentAlbum.setType("image/*");
                    // 判断系统中是否有处理该 Intent 的 Activity
                    if (intentAlbum.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(intentAlbum, ALBUM_CODE);
                    } else {
                        showToast("未找到图片查看器");
                    }
                }
                break;
            case 300:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    imageCapture();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 相机拍照
     */
    private void imageCapture() {
        Intent intent;
        // 指定调用相机拍照后照片的储存路径
        File picture = new File(PictureUtil.getMyPetRootDirectory(), IMAGE_FILE_NAME);
        Uri imageUri;
        // On N and later, the camera gets a FileProvider content URI with read access granted.
        // Earlier versions get a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            imageUri = FileProvider.getUriForFile(this, "cn.com.brivonia.chongqing", picture);
        } else {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            imageUri = Uri.fromFile(picture);
        }
        // The photo is written to the file rather than returned, and onActivityResult rebuilds the
        // same path under CAMERA_CODE.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, CAMERA_CODE);
    }
}
