// Stand-in for andbase's AbAlertDialogFragment: only what this app calls.
package com.ab.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * An alert with an icon, a title, a message and OK / cancel buttons that call the listener.
 */
public class AbAlertDialogFragment extends DialogFragment {
    private int icon;
    private String title;
    private String message;
    private AbDialogOnClickListener listener;

    public static AbAlertDialogFragment newInstance(int icon, String title, String message,
            AbDialogOnClickListener listener) {
        AbAlertDialogFragment fragment = new AbAlertDialogFragment();
        fragment.icon = icon;
        fragment.title = title;
        fragment.message = message;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (icon != 0) {
            builder.setIcon(icon);
        }
        builder.setTitle(title).setMessage(message);
        if (listener != null) {
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onPositiveClick();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onNegativeClick();
                }
            });
        }
        return builder.create();
    }

    public interface AbDialogOnClickListener {
        void onPositiveClick();

        void onNegativeClick();
    }
}
