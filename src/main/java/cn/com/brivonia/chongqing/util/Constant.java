/*
 * Holds fixed values shared across the app: user.* keys, the package name, the directory and file
 * names for the APK and a zip archive, exam rule templates, shop links, and IDs for the app, ad
 * slots and live streaming.
 */
package cn.com.brivonia.chongqing.util;

/**
 * 一些固定值
 */
public class Constant {
    public static final String TERMINAL = "2";// 终端
    public static final String BandSchool = "user.bandSchool";
    public static final String ChangePhone = "user.changePhone";
    public static final String ChangeAddress = "user.changeAddress";
    public static final String BANDEWM = "user.bandEwm";
    public static final String USER_COLLECT_PHOTO = "user.collect.photo";

    public static final String IMG = "img";
    public static final String PACKAGENAME = "cn.com.brivonia.chongqing";
    public static final String DIRName = "examapp";
    public static final String APKNAME = "examapp.apk";
    public static final String TIKUNAME = "tiku.zip";
    /**
     * Filled with String.format: RULE_1 takes a question count then minutes, so 100 and 45 give
     * "100题，45分钟"; RULE_2 takes the full score then the pass score.
     */
    public static final String RULE_1 = "%s题，%s分钟";
    public static final String RULE_2 = "满分%s分，%s分及格";
    public static final String TAO_BAO = "https://shop.example/item?id=1000000001";
    public static final String W_TAO_BAO = "https://store.example/item?id=1000000002";

    public static final String JIANGXI = "用户为监管平台用户";

    public static final String WXAPPID = "YOUR_APP_ID";
    /**
     * Both app ID constants hold the same string but are separate fields, so changing one does not
     * change the other.
     */
    public static final String APPID = "YOUR_APP_ID";

    public static final String InterteristalPosID = "YOUR_INTERSTITIAL_POS_ID";

    //开屏
    public static final String SplashPosID = "YOUR_SPLASH_POS_ID";

    //原生图片
    public static final String NativePosID = "YOUR_NATIVE_POS_ID";
    //原生视频
    public static final String NativeVideoPosID = "YOUR_NATIVE_POS_ID";

    //Banner图片
    public static final String BannerPosID = "YOUR_BANNER_POS_ID";

    //App
    public static final String APPWallPosID = "YOUR_APP_WALL_POS_ID";

    /**
     * Holds the same string as APPWallPosID.
     */
    public static final String GridAppWallPosID = "YOUR_APP_WALL_POS_ID";

    public static final String STUDY_BANNERID = "YOUR_STUDY_BANNER_ID";

    //直播秘钥
    public static final String LIVE_KEY = "YOUR_LIVE_KEY";

    public static final int PAYTYPE = 2;
}
