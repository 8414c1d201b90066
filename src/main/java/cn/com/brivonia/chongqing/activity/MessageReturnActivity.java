/*
 * Fills BaseActivity's three hooks. initViews sets the layout, the status bar colour and the
 * title, setListener wires the back arrow, and loadData does nothing.
 */
package cn.com.brivonia.chongqing.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.base.BaseActivity;

/**
 * 意见反馈
 * Opened from the drawer with no extras; a title bar whose back button closes the screen.
 */
public class MessageReturnActivity extends BaseActivity {

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_message_return);
        setStatusBarBg(R.color.exam_blue);
        TextView title = (TextView) findViewById(R.id.title_bar_name);
        title.setText(R.string.message_return);
    }

    @Override
    protected void setListener() {
        // This lookup needs the layout set in initViews to be applied already; before
        // setContentView, findViewById finds no view here.
        ImageView back = (ImageView) findViewById(R.id.title_img_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void loadData() {

    }
}
