package cn.com.brivonia.chongqing.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Shows a toast and removes input once the text is longer than the given length.
 */
public class MyTextWatch implements TextWatcher {
    private Context context;
    private EditText editText;
    private int length;
    private CharSequence text;

    public MyTextWatch(Context context, EditText editText, int length) {
        this.context = context;
        this.editText = editText;
        this.length = length;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        text = s;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int selectionStart = editText.getSelectionStart();
        int selectionEnd = editText.getSelectionEnd();
        // Only strictly longer text triggers the removal; text exactly at the limit is kept.
        if (text.length() > length) {
            Toast.makeText(context, "你输入字符已经超过了限制！",
                    Toast.LENGTH_SHORT).show();
            // Removes the character just before the cursor together with any selection; typing at
            // the end drops the last typed character. With the cursor at the start (text set by
            // the code) there is no such character and nothing is removed.
            s.delete(Math.max(selectionStart - 1, 0), Math.max(selectionEnd, 0));
        }
    }
}
