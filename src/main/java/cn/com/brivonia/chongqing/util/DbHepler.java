/*
 * Lazily creates one shared DbUtils for local_question.db, with debug output and transactions on,
 * and returns that same instance on every later call.
 */
package cn.com.brivonia.chongqing.util;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

public class DbHepler {

    private static DbUtils utils, update, local, starFive;

    public static DbUtils getDbUtils(Context context) {
        if (utils == null) {
            utils = DbUtils.create(context, "local_question.db");
            utils.configDebug(true);
            utils.configAllowTransaction(true);
        }
        return utils;
    }
}
