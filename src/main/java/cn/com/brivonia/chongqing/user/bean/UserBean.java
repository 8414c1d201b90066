/*
 * Compact user record stored in preferences as a Gson JSON string under the
 * PrefereStringUtil.userBean key. updateUserBean writes the whole object, and getUserBean reads it
 * back. When nothing usable is stored, getUserBean builds a guest bean instead (user_id "0",
 * small-car licence, province and city 0). getLicenceId uses the isLogin flag to choose between
 * the saved bean and a separate licence_id preference. cleanUserInfo clears this record, clears
 * the UserInfo record and resets isLogin, so later reads fall back to guest defaults.
 */
package cn.com.brivonia.chongqing.user.bean;

import android.content.Context;

import cn.com.brivonia.chongqing.manager.CourseTypeManager;
import cn.com.brivonia.chongqing.util.PrefereStringUtil;
import cn.com.brivonia.chongqing.util.PreferenceUtils;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Description : 用户信息简化的javabean类
 */

public class UserBean implements Serializable {


    /**
     * The string "0" marks the guest bean that getUserBean builds when no saved user exists.
     */
    public String user_id;

    public String nickname ;

    public String phone;

    public String idcard;

    public int province_id;

    public int city_id;

    /**
     * getLicenceId reads this only while logged in. Guest defaults set it to
     * CourseTypeManager.SMALL_CAR.
     */
    public int licence_id;

    public String licence_title;

    public String avatar;

    public String real_name;

    public int sex;

    public String birthday;

    /**
     * 1 is_pay 是否支付学车费用
     */
    public int is_pay;

    /**
     * 2 qr_code 二维码
     */
    public String qr_code;

    /**
     * 3 register_type 注册类型 ：0 表示电话； 1 表示用ID；当用户取车以后，其他方式就应该是用ID登录；以电话就显示电话吧；
     */
    public int register_type;

    /**
     * 4 设备imei
     */
    public String imei;

    /**
     * 5  注册ip地址
     */
    public String register_ip;

    /**
     *  6 timestamp 注册时间
     */
    public long register_time;

    /**
     * 7  到期时间
     */
    public int  expire_time;

    /**
     * 8  ctype 判断是否是教练  0  是
  */
    public int user_source;

    /**
     *
     * 9  学校 id
     */
    public int jiaxiao_id;

    /**
     *
     * 10 学员号
     */
    public String study_no;

    /**
     * 用户是否保存
     */
    public int is_collection;

    /**
     * 11 拖动条等控制信息
     */
    public  RuleList rule_list;

    /**
     *  是否设置邮箱
     */
    public String email;

    /**
     *  是否设置密码
     */
    public int is_password;

    /**
     *  是否设置一个字段的拖动条   0 没开  1  开
     */
    public int drag;

    @Override
    public String toString() {
        return "UserBean{" +
                "user_id='" + user_id + '\'' +
                ", nickname='" + nickname + '\'' +
                ", phone='" + phone + '\'' +
                ", idcard='" + idcard + '\'' +
                ", province_id=" + province_id +
                ", city_id=" + city_id +
                ", licence_id=" + licence_id +
                ", licence_title='" + licence_title + '\'' +
                ", avatar='" + avatar + '\'' +
                ", real_name='" + real_name + '\'' +
                ", sex=" + sex +
                ", birthday='" + birthday + '\'' +
                ", is_pay=" + is_pay +
                ", qr_code='" + qr_code + '\'' +
                ", register_type=" + register_type +
                ", imei='" + imei + '\'' +
                ", register_ip='" + register_ip + '\'' +
                ", register_time=" + register_time +
                ", expire_time=" + expire_time +
                ", user_source=" + user_source +
                ", jiaxiao_id=" + jiaxiao_id +
                ", study_no='" + study_no + '\'' +
                ", is_collection=" + is_collection +
                ", rule_list=" + rule_list +
                ", email='" + email + '\'' +
                ", is_password=" + is_password +
                ", drag=" + drag +
                '}';
    }

    /**
     * 获取保存的userBean数据
     * @param context 上下文
     * @return 返回userBean
     */
    public static UserBean getUserBean(Context context) {
        // The null default means a missing key takes the else branch below.
        String preString = PreferenceUtils.getPrefString(context, PrefereStringUtil.userBean, null);
        if (preString != null) {
            // Gson returns null for empty input, which the check below covers. Malformed JSON
            // throws JsonSyntaxException, which this method does not catch.
            UserBean userBean = new Gson().fromJson(preString, UserBean.class);
            // These guest defaults repeat the else branch, so change both together.
            if (userBean == null) {
                userBean = new UserBean();
                userBean.user_id = "0";
                userBean.licence_id = CourseTypeManager.SMALL_CAR;
                userBean.province_id = 0;
                userBean.city_id = 0;
            }
            return userBean;
        } else {
            // This default is rebuilt on every call and is never saved. Edits to it are lost
            // unless it is passed to updateUserBean.
            UserBean userBean = new UserBean();
            userBean.user_id = "0";
            userBean.licence_id = CourseTypeManager.SMALL_CAR;
            userBean.province_id = 0;
            userBean.city_id = 0;
            return userBean;
        }
    }

    /**
     * 获取LicenceId
     */
    public static int getLicenceId (Context context) {
        //其他地方主要以这个id进行分类的
        int licence_id = 0;
        //判断是否登录
        boolean isLogin = PreferenceUtils.getPrefBoolean(context, PrefereStringUtil.isLogin, false);
        // When logged in, the licence comes from the saved bean. If that bean is missing, this
        // still yields SMALL_CAR through getUserBean's defaults.
        if (isLogin) {
            // 登录
            licence_id = UserBean.getUserBean(context).licence_id;
        } else {
            // Guests keep their licence choice under a separate key, which falls back to
            // SMALL_CAR.
            licence_id = PreferenceUtils.getPrefInt(context, PrefereStringUtil.licence_id, CourseTypeManager.SMALL_CAR);
        }
        return licence_id;
    }

    /**
     * 更新用户的信息
     * @param context
     */
    public static void updateUserBean (Context context, UserBean userBean) {
        // Serialises every public field, including the nested rule_list, and replaces whatever was
        // stored before.
        String json = new Gson().toJson(userBean);
        PreferenceUtils.setPrefString(context, PrefereStringUtil.userBean, json);
    }

    /**
     * 清除所有的用户信息
     */
    public static void cleanUserInfo (Context context) {
        // Once these keys read back as null, getUserBean returns the guest default and getUserInfo
        // returns null.
        PreferenceUtils.setPrefString(context, PrefereStringUtil.userBean, null);
        PreferenceUtils.setPrefString(context, PrefereStringUtil.userInfo, null);
        // With isLogin false, getLicenceId switches to the standalone licence_id preference.
        PreferenceUtils.setPrefBoolean(context, PrefereStringUtil.isLogin, false);
    }

}
