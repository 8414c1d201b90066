/*
 * Builds and shows app dialogs from layouts in the transcutestyle theme, wiring caller-supplied
 * click or check listeners to their buttons. Every create method stores its new Dialog in one
 * static field before showing it, and dismiss closes whatever dialog that field holds at the time.
 * Dialogs whose buttons run caller listeners do not close themselves, so the caller must call
 * dismiss. hintFirstDialog and mainDialog close through dismiss on their own button.
 */
package cn.com.brivonia.chongqing.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.brivonia.chongqing.R;

public class MyAlertDialog {
    /**
     * Holds only the most recently created dialog. Creating another overwrites the reference
     * without closing the earlier one, so dismiss can no longer reach it. It is null until the
     * first create call.
     */
    public static Dialog dialog;

    public static void creatThreeButtonDialog(Context context, View.OnClickListener listener, View.OnClickListener listener2, View.OnClickListener listener3) {

        dialog = new Dialog(context, R.style.transcutestyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_three_button, null);
        Button button_back = (Button) view.findViewById(R.id.dialog_back);
        Button button_sub = (Button) view.findViewById(R.id.dialog_sub);
        Button button_cancel = (Button) view.findViewById(R.id.dialog_cancle);
        // The three listeners map in order to the back, submit and cancel buttons.
        button_back.setOnClickListener(listener);
        button_sub.setOnClickListener(listener2);
        button_cancel.setOnClickListener(listener3);
        dialog.setContentView(view);
        dialog.show();
    }

    public static void creatLoginDialog(Context context, View.OnClickListener listener, View.OnClickListener listener2) {

        dialog = new Dialog(context, R.style.transcutestyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_login_button, null);
        Button button_ok = (Button) view.findViewById(R.id.dialog_ok);
        Button button_cancel = (Button) view.findViewById(R.id.dialog_cancle);
        // listener goes to the OK button and listener2 to cancel.
        button_ok.setOnClickListener(listener);
        button_cancel.setOnClickListener(listener2);
        dialog.setContentView(view);
        dialog.show();
    }

    public static void creatTwoButtonDialog(Context context, String message, View.OnClickListener listener, View.OnClickListener listener2) {
        dialog = new Dialog(context, R.style.transcutestyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_2_button, null);
        TextView text = (TextView) view.findViewById(R.id.dialog_message);
        // The message is shown as given; the button labels come from the dialog_2_button layout.
        text.setText(message);
        Button button_ok = (Button) view.findViewById(R.id.dialog_ok);
        Button button_cancel = (Button) view.findViewById(R.id.dialog_cancle);
        button_ok.setOnClickListener(listener);
        button_cancel.setOnClickListener(listener2);
        dialog.setContentView(view);
        dialog.show();
    }

    public static void creatChangeButtonDialog(Context context, String message, String okString, String cancelString, View.OnClickListener listener, View.OnClickListener listener2) {
        dialog = new Dialog(context, R.style.transcutestyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_2_button, null);
        TextView text = (TextView) view.findViewById(R.id.dialog_message);
        text.setText(message);
        Button button_ok = (Button) view.findViewById(R.id.dialog_ok);
        Button button_cancel = (Button) view.findViewById(R.id.dialog_cancle);
        // Uses the same dialog_2_button layout as creatTwoButtonDialog, with both button labels
        // replaced by the given strings.
        button_ok.setText(okString);
        button_cancel.setText(cancelString);
        button_ok.setOnClickListener(listener);
        button_cancel.setOnClickListener(listener2);
        dialog.setContentView(view);
        dialog.show();
    }

    public static void creatlistButtonDialog(Context context, View.OnClickListener listener, View.OnClickListener listener2, View.OnClickListener listener3, View.OnClickListener listener4, int from) {
        dialog = new Dialog(context, R.style.transcutestyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_list_view, null);
        Button button_continue = (Button) view.findViewById(R.id.dialog_continue);
        Button button_see_wrong = (Button) view.findViewById(R.id.dialog_see_wrong);
        Button button_back = (Button) view.findViewById(R.id.dialog_back);
        Button button_sub = (Button) view.findViewById(R.id.sub_exe);
        button_continue.setOnClickListener(listener);
        button_see_wrong.setOnClickListener(listener2);
        button_back.setOnClickListener(listener3);
        button_sub.setOnClickListener(listener4);
        // The submit button shows only when from is 2; any other value hides it with GONE, so it
        // takes no space either.
        if (from != 2) {
            button_sub.setVisibility(View.GONE);
        } else {
            button_sub.setVisibility(View.VISIBLE);
        }
        dialog.setContentView(view);
        dialog.show();
    }

    public static void hintFirstDialog(Context context,int resId) {
        dialog = new Dialog(context, R.style.transcutestyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        // resId is a string resource id, looked up by the int overload of TextView.setText.
        View view = inflater.inflate(R.layout.dialog_first_hint, null);
        ((TextView) view.findViewById(R.id.dialog_message)).setText(resId);
        Button button = (Button) view.findViewById(R.id.dialog_cancle);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss reads the static field at click time, so if another dialog was created
                // since, that one closes instead of this one.
                dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    public static void examBeforeDialog(Context context,int message,View.OnClickListener listener)
    {
        dialog = new Dialog(context, R.style.transcutestyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_first_hint, null);
        ((TextView) view.findViewById(R.id.dialog_message)).setText(message);
        // Unlike hintFirstDialog, the button runs the caller's listener and does not dismiss the
        // dialog itself.
        Button button = (Button) view.findViewById(R.id.dialog_cancle);
        button.setOnClickListener(listener);
        dialog.setContentView(view);
        dialog.show();
    }

    public static void mainDialog(Context context) {
        dialog = new Dialog(context, R.style.transcutestyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Shows the fixed dialog_main layout; its only wired button closes the dialog.
        View view = inflater.inflate(R.layout.dialog_main, null);
        Button button = (Button) view.findViewById(R.id.dialog_cancle);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    public static void sexSeclect(Context context, RadioGroup.OnCheckedChangeListener listener, int sex) {
        dialog = new Dialog(context, R.style.transcutestyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_sex_select, null);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.rg_sex);
        RadioButton rb_man = (RadioButton) view.findViewById(R.id.rb_man);
        RadioButton rb_girl = (RadioButton) view.findViewById(R.id.rb_girl);
        RadioButton rb_bm = (RadioButton) view.findViewById(R.id.rb_bm);
        // sex 1 checks rb_man, 2 checks rb_girl, and any other value checks rb_bm.
        if (sex == 1) {
            rb_man.setChecked(true);
        } else if (sex == 2) {
            rb_girl.setChecked(true);
        } else {
            rb_bm.setChecked(true);
        }
        // The listener is attached after the initial check, so preselecting a button does not
        // trigger it.
        radioGroup.setOnCheckedChangeListener(listener);
        dialog.setContentView(view);
        dialog.show();
    }

    public static void dismiss() {
        // Throws NullPointerException if called before any create method has set dialog.
        dialog.dismiss();
    }
}
