/*
 * Holds the key names under which values are saved to preferences and to the local JSON. Each key
 * is the string value of a public static field, and callers read and write through these fields.
 */
package cn.com.brivonia.chongqing.util;

public class PrefereStringUtil {
    public static String user_ip = "user_ip";

    /**
     * The stored key text differs from the field name, so stored data is found under
     * "examUpdateDbCode" and not under "updateCode".
     */
    public static String updateCode = "examUpdateDbCode";
    public static String rember_time = "rember_time";

    //保存到Preference 和 本地json里的String

    public static String LoginTime = "LoginTime";
    public static String LoginName = "LoginName";
    public static String isremember = "isremember";
    public static String area_content = "area_content";
    public static String licence_id = "licence_id";
    public static String subject_id = "subject_id";
    public static String hasSms = "hasSms";
    public static String StuMainActPosition = "StuMainActPosition";
    public static String imei = "imei";
    public static String NetCarCityName = "NetCarCityName";
    public static String NetCarCityId = "NetCarCityId";
    public static String versionCode = "versionCode";
    public static String QuestionProvince = "QuestionProvince";
    public static String QuestionCity = "QuestionCity";
    public static String QuestionRemberWhere = "QuestionRemberWhere";
    public static String isFirstCollect = "isFirstCollect";

    public static String isPush = "isPush";

    //用户信息
    public static String isLogin = "isLogin";  //记录登录状态
    public static String isFromLogin = "isFromLogin";  //是否是从登录页面的数据
    public static String uuid = "uuid";
    public static String userInfo = "userInfo";  //所有的用户信息封闭成json保存到本地
    public static String userBean = "userBean";  //所有的用户信息封闭成json保存到本地

    /**
     * The stored key here also differs from the field name, so code that reads this flag must use
     * the field, not the literal "isFirst".
     */
    public static String isFirst="CheXueTang4FirstInstr";//是否第一次进入答题页面


    public static String subMitFavAndErrTime = "subMitFavAndErrTime";  // 提交收藏和错题的次数
}
