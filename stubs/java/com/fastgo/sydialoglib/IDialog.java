// Stand-in for sydialoglib's IDialog: only what this app calls.
package com.fastgo.sydialoglib;

public interface IDialog {

    void dismiss();

    interface OnClickListener {
        void onClick(IDialog dialog);
    }
}
