/*
 * Detailed user record kept as a Gson JSON string under the PrefereStringUtil.userInfo key. It is
 * independent of UserBean's entry, so updating one record leaves the other unchanged. It shares
 * many field names with UserBean but adds salt, status, drive_name, province_name and city_name,
 * and it has no rule_list, is_password or drag. Unlike UserBean, getUserInfo supplies no default:
 * it returns null when nothing is stored, so every caller must check for null.
 * UserBean.cleanUserInfo is what clears this entry.
 */
package cn.com.brivonia.chongqing.user.bean;

import android.content.Context;

import cn.com.brivonia.chongqing.util.PrefereStringUtil;
import cn.com.brivonia.chongqing.util.PreferenceUtils;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Description : 用户信息详情javaBean类
 */

public class UserInfo implements Serializable {


    //user
    public String user_id;
    public String nickname;
    public String email;
    public String phone;
    public String idcard;
    public String salt;
    public int province_id;
    public int city_id;
    public int licence_id;
    public String licence_title;
    public String avatar;
    public String real_name;
    public int sex;
    public String birthday;

    /**
     * 是否支付学车费用
     */
    public int is_pay;

    /**
     * 二维码
     */
    public String qr_code;

    /**
     * 注册类型 ：0 表示电话； 1 表示用ID；当用户取车以后，其他方式就应该是用ID登录；以电话就显示电话吧；
     */
    public int register_type;

    /**
     * 设备imei
     */
    public String imei;

    /**
     * 注册ip地址
     */
    public String register_ip;

    /**
     * 注册时间
     */
    public long register_time;

    /**
     * 到期时间
     */
    public int  expire_time;

    /**
     *  ctype  判断是否是教练  0  是
     */
    public int user_source;

    public int status;

    /**
     *
     * 学员号
     */
    public String study_no;

    /**
     *
     * 学校 id
     */
    public int jiaxiao_id;

    /**
     * 用户是否保存
     */
    public int is_collection;

    public String drive_name;

    public String province_name;

    public String city_name;

    @Override
    public String toString() {
        return "UserInfo{" +
                "user_id='" + user_id + '\'' +
                ", nickname='" + nickname + '\'' +
                ", email='" + email + '\'' +
                ", phone='" + phone + '\'' +
                ", idcard='" + idcard + '\'' +
                ", salt='" + salt + '\'' +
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
                ", status=" + status +
                ", study_no='" + study_no + '\'' +
                ", jiaxiao_id=" + jiaxiao_id +
                ", is_collection=" + is_collection +
                ", drive_name='" + drive_name + '\'' +
                ", province_name='" + province_name + '\'' +
                ", city_name='" + city_name + '\'' +
                '}';
    }

    /**
     * 获取保存的userInfo数据
     * @param context 上下文
     * @return 返回userInfo，未保存时为null
     */
    public static UserInfo getUserInfo(Context context) {
        String preString = PreferenceUtils.getPrefString(context, PrefereStringUtil.userInfo, null);
        if (preString != null) {
            // Gson can return null here too, for example when the stored string is empty.
            // Malformed JSON throws JsonSyntaxException, which is not caught.
            return new Gson().fromJson(preString, UserInfo.class);

        } else {
            // Returns null rather than a placeholder object, so callers must handle the logged-out
            // case.
            return null;
        }
    }

    /**
     * Overwrites the stored record as a whole. Passing null stores the text "null", which
     * getUserInfo then parses back to null.
     */
    public static void updateUserInfo (Context context, UserInfo userInfo) {
        String json = new Gson().toJson(userInfo);
        PreferenceUtils.setPrefString(context, PrefereStringUtil.userInfo, json);
    }

}
