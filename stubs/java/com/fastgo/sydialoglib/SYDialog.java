// Stand-in for sydialoglib's SYDialog: only what this app calls, built on android.app.AlertDialog.
package com.fastgo.sydialoglib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class SYDialog implements IDialog {
    private final AlertDialog dialog;

    private SYDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private final AlertDialog.Builder builder;
        private SYDialog syDialog;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setContent(String content) {
            builder.setMessage(content);
            return this;
        }

        public Builder setPositiveButton(IDialog.OnClickListener listener) {
            return setPositiveButton("确定", listener);
        }

        public Builder setPositiveButton(String text, IDialog.OnClickListener listener) {
            builder.setPositiveButton(text, wrap(listener));
            return this;
        }

        public Builder setNegativeButton(IDialog.OnClickListener listener) {
            return setNegativeButton("取消", listener);
        }

        public Builder setNegativeButton(String text, IDialog.OnClickListener listener) {
            builder.setNegativeButton(text, wrap(listener));
            return this;
        }

        public SYDialog show() {
            syDialog = new SYDialog(builder.create());
            syDialog.dialog.show();
            return syDialog;
        }

        // The app's listeners get the SYDialog and dismiss it themselves.
        private DialogInterface.OnClickListener wrap(final IDialog.OnClickListener listener) {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (listener != null) {
                        listener.onClick(syDialog);
                    }
                }
            };
        }
    }
}
