/*
 * Shows a bottom-anchored wheel of schools built from the JSON array passed in the "content"
 * extra, where each object gives a name and an id. Scrolling keeps the chosen name and id in step
 * with the wheel. Confirming posts a "user.bandSchool" MessageEvent carrying "name&id" and then
 * closes the screen.
 */
package cn.com.brivonia.chongqing.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import widget.OnWheelChangedListener;
import widget.WheelView;
import widget.adapters.ArrayWheelAdapter;

/**
 * 驾校选择列表
 */
public class SchoolListActivity extends Activity implements OnWheelChangedListener,View.OnClickListener {
    private WheelView mViewSchool;
    private Button btn;
    private String schoolName,schoolId;
    private String[] SchoolNames,SchoolIds;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_list);

        //设置View的位置和大小
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity= Gravity.BOTTOM;//设置重力
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        // The intent must carry extras; content is expected to be a JSON array text.
        String jsonString = getIntent().getExtras().getString("content");

        mViewSchool= (WheelView) findViewById(R.id.id_province);
        btn= (Button) findViewById(R.id.btn_confirm);
        mViewSchool.addChangingListener(this);
        btn.setOnClickListener(this);
        jsonToList(jsonString);
    }
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Reads the wheel's current item rather than newValue. The index matches both arrays
        // because the adapter is built from SchoolNames in the same order.
        int i=mViewSchool.getCurrentItem();
        schoolName= SchoolNames[i];
        schoolId=SchoolIds[i];
    }
    private  void jsonToList(String jsonString){
        JSONArray SchoolList;
        try {
            SchoolList = new JSONArray(jsonString);
            // Parallel arrays: index i holds the name and id of the same JSON object.
            SchoolNames=new String[SchoolList.length()];
            SchoolIds=new String[SchoolList.length()];
            for (int i=0;i<SchoolList.length();i++){
                JSONObject school=SchoolList.getJSONObject(i);
                SchoolNames[i]=school.getString("name");
                SchoolIds[i]=school.getString("id");
            }
            // Preselects the first school so confirming without scrolling still sends a value; for
            // an empty array both fields stay null.
            if(SchoolIds.length>0){schoolName= SchoolNames[0];
            schoolId=SchoolIds[0];}
            mViewSchool.setViewAdapter(new ArrayWheelAdapter<String>(this,SchoolNames));
            mViewSchool.setVisibleItems(7);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        StringBuffer sb=new StringBuffer();
        // For name "A" and id "7" the payload is "A&7"; with nothing selected it becomes
        // "null&null".
        sb.append(schoolName).append("&").append(schoolId);
        EventBus.getDefault().post(new MessageEvent("user.bandSchool", sb.toString()));
        finish();
    }
}
