// Stand-in for Tencent MTA's StatService (an analytics service): only what this app calls.
// Nothing is collected or sent, so both calls do nothing.
package com.tencent.stat;

import android.content.Context;

public class StatService {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
