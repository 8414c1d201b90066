// Stand-in for andbase's AbDialogUtil: only what this app calls.
package com.ab.util;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.ab.fragment.AbAlertDialogFragment;

public class AbDialogUtil {
    private static final String TAG = "AbDialogUtil";

    /** Shows the alert in the activity (a FragmentActivity) under one tag. */
    public static AbAlertDialogFragment showAlertDialog(Context context, int icon, String title,
            String message, AbAlertDialogFragment.AbDialogOnClickListener listener) {
        removeDialog(context);
        AbAlertDialogFragment fragment = AbAlertDialogFragment.newInstance(icon, title, message, listener);
        fragment.show(((FragmentActivity) context).getSupportFragmentManager(), TAG);
        return fragment;
    }

    /** Dismisses the alert shown by showAlertDialog in this activity, if any. */
    public static void removeDialog(Context context) {
        FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
        manager.executePendingTransactions();
        Fragment fragment = manager.findFragmentByTag(TAG);
        if (fragment instanceof AbAlertDialogFragment) {
            ((AbAlertDialogFragment) fragment).dismissAllowingStateLoss();
        }
    }
}
