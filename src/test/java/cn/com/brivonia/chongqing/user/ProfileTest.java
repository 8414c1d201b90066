/*
 * Robolectric tests for the profile screen: changing the phone number by SMS in two forms, editing
 * and checking fields through pickers and popups, and the avatar path from camera through crop to
 * upload. Each test makes a new learner through profile, which waits until the screen shows the
 * phone number and the area list is stored in preferences. Helpers from AccountTest type into
 * fields, read text and wait for toasts or text. post calls the server's API directly, either to
 * set state outside the UI or to read back what the app sent.
 */
package cn.com.brivonia.chongqing.user;

import static cn.com.brivonia.chongqing.user.AccountTest.newLearner;
import static cn.com.brivonia.chongqing.user.AccountTest.smsCode;
import static cn.com.brivonia.chongqing.user.AccountTest.text;
import static cn.com.brivonia.chongqing.user.AccountTest.type;
import static cn.com.brivonia.chongqing.user.AccountTest.waitText;
import static cn.com.brivonia.chongqing.user.AccountTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.brivonia.chongqing.AppTestBase;
import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.user.bean.UserBean;
import cn.com.brivonia.chongqing.user.bean.UserInfo;
import cn.com.brivonia.chongqing.user.util.PictureUtil;
import cn.com.brivonia.chongqing.util.PrefereStringUtil;
import cn.com.brivonia.chongqing.util.PreferenceUtils;
import widget.WheelView;

public class ProfileTest extends AppTestBase {

    /**
     * The Robolectric application, used both for preference and user-bean reads and for building
     * intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Profile → new number by SMS (v1/user/edit); then ChangePhoneActivity's older form (user-phoneBand). */
    @Test
    public void changePhone() throws Exception {
        UserInfoActivity info = profile("13912340004");
        info.findViewById(R.id.layout_phone).performClick();
        // The phone row reuses ForgetPWDActivity for entering the new number.
        ForgetPWDActivity forget = next(ForgetPWDActivity.class);
        type(forget, R.id.edit_phone, "13912340005");
        forget.findViewById(R.id.btn_find_pwd).performClick();
        HasSendMegActivity sms = next(HasSendMegActivity.class);
        waitToast("验证码已发送");
        // The SMS code is fetched for the new number, the one the code was sent to.
        type(sms, R.id.ed_msg_code, smsCode("13912340005", 4));
        sms.findViewById(R.id.btn_ok).performClick();
        waitText(info, R.id.phone_ed, "13912340005");
        // Success has to show in two places: the profile field and the stored UserBean.
        assertEquals("13912340005", UserBean.getUserBean(app).phone);

        // ChangePhoneActivity is started directly rather than from the profile.
        final ChangePhoneActivity old = start(ChangePhoneActivity.class, new Intent(app, ChangePhoneActivity.class));
        type(old, R.id.edit_phone, "13912340006");
        old.findViewById(R.id.btn_get_phone_code).performClick();
        // The button label changing to 重新发送 marks that the code request went through.
        waitText(old, R.id.btn_get_phone_code, "重新发送");
        type(old, R.id.phone_code, smsCode("13912340006", 4));
        old.findViewById(R.id.btn_ok).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return old.isFinishing();
            }
        });
        // This form stores the new number under the preference key "phone" rather than in
        // UserBean.
        assertEquals("13912340006", PreferenceUtils.getPrefString(app, "phone", ""));
        // A login by API with the new number and the original password follows, against the
        // server's own record.
        post("v1/auth/Login", "user_name", "13912340006", "user_password", "abc123");
    }

    /** Name, ID-number and birthday checks, licence title popup, address (a province without cities too) and school pickers, saved and shown again; a nickname past the field's limit shows. */
    @Test
    public void editProfile() throws Exception {
        UserInfoActivity info = profile("13912340007");
        type(info, R.id.username_ed, "学员");
        info.findViewById(R.id.text_save_message).performClick();
        // The username rules are checked at save time: Chinese characters are refused first, then
        // a name made only of digits.
        assertEquals("用户名不能包含中文", ShadowToast.getTextOfLatestToast());
        type(info, R.id.username_ed, "12345");
        info.findViewById(R.id.text_save_message).performClick();
        assertEquals("用户名不能是纯数字", ShadowToast.getTextOfLatestToast());
        type(info, R.id.username_ed, "learner7");
        type(info, R.id.real_name_tv, "王小明");
        // This ID number is refused only later, at save, not when it is typed.
        type(info, R.id.idCard_tv, "110105199003071230");
        // A birthday in 2099 lies in the future and is refused with "日期不存在".
        pickBirthday(info, 2099);
        assertEquals("日期不存在", ShadowToast.getTextOfLatestToast());
        pickBirthday(info, 2000);
        // DatePicker months start at 0, so month 0, day 2 of 2000 shows as "2000-1-2", without
        // zero padding.
        assertEquals("2000-1-2", text(info, R.id.birthday_tv1));

        info.findViewById(R.id.layout_licence_title).performClick();
        // The title list sits in a popup window outside the activity's view tree, which is why
        // shown is used to find it.
        ListView titles = (ListView) shown(R.id.licence_title_list);
        titles.performItemClick(titles.getChildAt(1), 1, 1);
        assertEquals("C2", text(info, R.id.text_licence_title));
        info.findViewById(R.id.layout_address).performClick();
        AdressActivity address = next(AdressActivity.class);
        ((WheelView) address.findViewById(R.id.id_province)).setCurrentItem(5);
        address.findViewById(R.id.btn_confirm).performClick();
        assertEquals("台湾省  ", text(info, R.id.text_address));
        info.findViewById(R.id.layout_address).performClick();
        address = next(AdressActivity.class);
        ((WheelView) address.findViewById(R.id.id_province)).setCurrentItem(1);
        address.findViewById(R.id.btn_confirm).performClick();
        assertEquals("四川省  成都市", text(info, R.id.text_address));
        // The school field reads 点击选择驾校 until a school is chosen; the wait allows the text to be
        // set late.
        waitText(info, R.id.text_school, "点击选择驾校");
        info.findViewById(R.id.layout_school).performClick();
        SchoolListActivity school = next(SchoolListActivity.class);
        ((WheelView) school.findViewById(R.id.id_province)).setCurrentItem(1);
        school.findViewById(R.id.btn_confirm).performClick();
        assertEquals("成都天府驾驶培训学校", text(info, R.id.text_school));

        info.findViewById(R.id.text_save_message).performClick();
        // The invalid ID number still lets the other fields be saved: the stored profile below has
        // an empty idcard.
        assertEquals("身份证号无效", ShadowToast.getTextOfLatestToast());
        // After the save the address reads with a single space, unlike the picker's two.
        waitText(info, R.id.text_address, "四川省 成都市");
        UserInfo saved = UserInfo.getUserInfo(app);
        // The trailing space in the expected string stands for the empty idcard.
        assertEquals("learner7 王小明 2000-1-2 C2 510000 510100 7 ", saved.nickname + " " + saved.real_name + " " + saved.birthday
                + " " + saved.licence_title + " " + saved.province_id + " " + saved.city_id + " " + saved.jiaxiao_id + " " + saved.idcard);
        type(info, R.id.idCard_tv, "110105199003071239");
        info.findViewById(R.id.text_save_message).performClick();
        // Once accepted, the ID number is shown masked: its first three and last three digits with
        // nine stars between them.
        waitText(info, R.id.idCard_tv, "110*********239");

        // a longer nickname than the field takes, set elsewhere, is shown as it is, also once stored
        post("v1/user/edit", "user_id", UserBean.getUserBean(app).user_id, "nickname", "learner7-nickname-19");
        waitText(start(UserInfoActivity.class, new Intent(app, UserInfoActivity.class)), R.id.username_ed, "learner7-nickname-19");
        // The second opening comes after the first has loaded and stored the long nickname.
        waitText(start(UserInfoActivity.class, new Intent(app, UserInfoActivity.class)), R.id.username_ed, "learner7-nickname-19");
    }

    /** Head → PhotoPopupWindow → camera → crop → v1/user/uploadAvatar; the stand-in then has the learner's avatar. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void changeAvatar() throws Exception {
        // With both permissions granted, the photo popup goes straight to the camera without
        // asking.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // FileProvider keeps the folders of the first app that used it; each test is a new install
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it is reached by reflection; clearing it drops the
        // cached path roots.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        UserInfoActivity info = profile("13912340008");
        info.findViewById(R.id.head_rl).performClick();
        shown(R.id.btn_upload_camera).performClick();
        // The camera intent is captured, not run; the test plays the camera app by writing the
        // photo file itself.
        IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo goes under PictureUtil's directory, under the name taken from the last segment
        // of the output Uri.
        picture(new File(PictureUtil.getMyPetRootDirectory(), photo.getLastPathSegment()));
        // RESULT_OK comes with null data, so the app must read the picture from its own output
        // Uri.
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);
        IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        // The crop request takes the camera photo as its input; its "output" extra is a file Uri
        // whose path receives the cropped picture.
        assertEquals(photo, crop.intent.getData());
        picture(new File(((Uri) crop.intent.getParcelableExtra("output")).getPath()));
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, null);
        final String userId = UserBean.getUserBean(app).user_id;
        // The upload is asynchronous, so the test polls the server until the learner's avatar is
        // not empty.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return post("v1/user/info", "user_id", userId).getJSONObject("result").getString("avatar").length() > 0;
            }
        });
        // This first reopening of the profile refreshes the stored UserInfo with the new avatar.
        start(UserInfoActivity.class, new Intent(app, UserInfoActivity.class));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !TextUtils.isEmpty(UserInfo.getUserInfo(app).avatar);
            }
        });
        // the second opening reads the refreshed profile and loads the avatar from avatar.server
        final ImageView head = (ImageView) start(UserInfoActivity.class, new Intent(app, UserInfoActivity.class)).findViewById(R.id.user_person_img);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return head.getDrawable() != null;
            }
        });
        // The drawable is drawn scaled into an 8x8 bitmap, and the pixel at (4, 4) is its centre.
        Bitmap shown = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        head.getDrawable().setBounds(0, 0, 8, 8);
        head.getDrawable().draw(new Canvas(shown));
        int centre = shown.getPixel(4, 4);   // the uploaded red picture
        // JPEG compression shifts colours slightly, so the check uses thresholds rather than an
        // exact Color.RED.
        assertTrue(Color.red(centre) > 200 && Color.green(centre) < 50 && Color.blue(centre) < 50);
    }

    /** A new learner's UserInfoActivity as the drawer opens it, once the server has answered. */
    private UserInfoActivity profile(String phone) throws Exception {
        // A fresh phone number for each test keeps learners from colliding between tests.
        newLearner(app, phone, "abc123");
        UserInfoActivity info = start(UserInfoActivity.class, new Intent(app, UserInfoActivity.class));
        waitText(info, R.id.phone_ed, phone);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends once the area list is stored under area_content.
                return PreferenceUtils.getPrefString(app, PrefereStringUtil.area_content, "").length() > 0;
            }
        });
        return info;
    }

    private static void pickBirthday(Activity info, int year) {
        info.findViewById(R.id.layout_birthday).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 0 with day 2 is 2 January of the given year.
        dialog.updateDate(year, 0, 2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the looper lets the date listener's toast or text update land before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A view shown in any window, popups included. */
    private static View shown(int id) {
        // WindowManagerGlobal lists the root views of all windows, including popups; the first
        // root that holds the id wins.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.findViewById(id) != null) {
                return root.findViewById(id);
            }
        }
        // Throwing AssertionError makes a missing view fail the test like an assertion.
        throw new AssertionError("not shown");
    }

    /** What the camera app or the cropper writes. */
    private static void picture(File file) throws Exception {
        // The parent folder is created first because a fresh install may not have it yet.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // A plain red 300x300 JPEG at quality 90 is what later lets the avatar check look for a
        // red centre.
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }
}
