/*
 * Shows a list of question groups for one subject and, when a row is tapped, fetches the ids of
 * every question in that group and opens ExamMainActivity with them. The intent extras subjectId
 * and typeId pick the mode. typeId 1 loads tags from v1/question/getTagList, and typeId 2 loads
 * the course frame from v1/course/frame; both become QuestionTagBean rows shown through
 * WrongListAdapter. A tap sends the row's tag_id as either "tags" or "chapter_id" to
 * v1/question/question. The progress dialog shown on tap is closed in the success, non-zero-code
 * and failure callbacks.
 */
package cn.com.brivonia.chongqing.exam;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.adapter.WrongListAdapter;
import cn.com.brivonia.chongqing.base.BaseActivity;
import cn.com.brivonia.chongqing.callback.NoDialogLogXutilsCallBack;
import cn.com.brivonia.chongqing.exam.bean.QuestionIdBean;
import cn.com.brivonia.chongqing.exam.bean.QuestionIdEntry;
import cn.com.brivonia.chongqing.exam.bean.QuestionTagBean;
import cn.com.brivonia.chongqing.manager.UIManager;
import cn.com.brivonia.chongqing.user.bean.UserBean;
import cn.com.brivonia.chongqing.util.GetMapParams;
import cn.com.brivonia.chongqing.util.MyRequestParams;
import cn.com.brivonia.chongqing.util.MyTextUtils;
import cn.com.brivonia.chongqing.util.MyXutilsUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专项练习 / 知识结构列表
 */

public class QuestionTagListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Kept as a field so the anonymous network callbacks and the adapters can use the activity as
     * their Context.
     */
    private Context context = this;
    private Gson gson;
    private MyXutilsUtil myXutilsUtil;
    private ListView exam_wrong_list;
    private ImageView title_img_back;
    private TextView title_bar_name;
    private int subjectId;
    private List<QuestionTagBean> list;
    /**
     * Mode of the screen: 1 lists special-practice tags, 2 lists knowledge-structure courses; it
     * decides both which list is loaded and which filter key a tap sends.
     */
    private int typeId;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_exam_wrong_list);
        setStatusBarBg(R.color.exam_blue);
        gson = new Gson();
        list = new ArrayList<>();
        myXutilsUtil = MyXutilsUtil.getInstance();
        // Bundle.getInt returns 0 for a missing key, so a launch without these extras ends up in
        // neither mode.
        Bundle extras = getIntent().getExtras();
        subjectId = extras.getInt("subjectId");
        typeId = extras.getInt("typeId");
        exam_wrong_list = (ListView) findViewById(R.id.exam_wrong_list);
        title_img_back = (ImageView) findViewById(R.id.title_img_back);
        title_bar_name = (TextView) findViewById(R.id.title_bar_name);
        // Any typeId other than 1 or 2 sets no title and loads no list, leaving an empty screen.
        switch (typeId) {
            case 1:
                title_bar_name.setText(R.string.string_special);
                getTagList();
                break;
            case 2:
                title_bar_name.setText(R.string.string_knowledge);
                getCourseFrame(subjectId+"");
                break;
        }

    }

    @Override
    protected void setListener() {
        title_img_back.setOnClickListener(this);
        exam_wrong_list.setOnItemClickListener(this);

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_img_back:
                finish();
                break;
        }
    }

    //获取专项标签列表数据
    private void getTagList() {
        Map<String, String> parms = GetMapParams.getMap();
        // The timestamp is in Unix seconds, e.g. 1700000000123 ms becomes "1700000000".
        parms.put("time", "" + System.currentTimeMillis() / 1000);
        parms.put("subject_id", "" + subjectId);
        MyRequestParams params = new MyRequestParams(parms);
        myXutilsUtil.post("v1/question/getTagList", params, new NoDialogLogXutilsCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String info) {
                // A TypeToken is needed because generic types are erased at runtime; without it
                // Gson would not know to build QuestionTagBean elements for the list.
                Type listtype = new TypeToken<ArrayList<QuestionTagBean>>() {
                }.getType();
                // The response body must be a JSON array whose object keys match QuestionTagBean's
                // field names; unmatched keys are ignored by Gson.
                List<QuestionTagBean> tagBeanList = gson.fromJson(info, listtype);
                exam_wrong_list.setAdapter(new WrongListAdapter(context, tagBeanList));
            }
        });
    }

    //获取题目id
    private void getQuestionId(String key, String value) {
        Map<String, String> parms = GetMapParams.getMap();
        parms.put("time", "" + System.currentTimeMillis() / 1000);
        parms.put("subject_id", "" + subjectId);
        // A limit of 10000 on page 0 asks for all matching ids in a single response, so no paging
        // is done here.
        parms.put("limit", "10000");
        parms.put("page", "0");
        // key is the filter chosen by onItemClick ("tags" or "chapter_id"), and value is the
        // tapped row's tag_id.
        parms.put(key, value);
        MyRequestParams params = new MyRequestParams(parms);
        myXutilsUtil.post("v1/question/question", params, new NoDialogLogXutilsCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String info) {
                // The dialog is closed before parsing, so it also goes away when the result is
                // empty and no screen is opened.
                dismissProgressDialog();
                QuestionIdEntry questionIdEntry = gson.fromJson(info, QuestionIdEntry.class);
                if (questionIdEntry != null) {
                    List<QuestionIdBean> questionIdBeen = questionIdEntry.list;
                    // A null or empty id list leaves the user on this screen with no message.
                    if (questionIdBeen != null && questionIdBeen.size() > 0) {
                        StringBuffer buffer = new StringBuffer();
                        // Joins the ids with commas and no trailing comma, e.g. ids 12, 15 and 30
                        // become "12,15,30".
                        for (int i = 0; i < questionIdBeen.size(); i++) {
                            QuestionIdBean idBean = questionIdBeen.get(i);
                            if (i == questionIdBeen.size() - 1) {
                                buffer.append(idBean.question_id);
                            } else {
                                buffer.append(idBean.question_id);
                                buffer.append(",");
                            }
                        }
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 0);
                        bundle.putInt("subjectId", subjectId);
                        // typeId is passed as 1 to the exam screen whichever mode this list is in.
                        bundle.putInt("typeId", 1);
                        bundle.putString("exam_ids", buffer.toString());
                        UIManager.turnToAct(context, ExamMainActivity.class, bundle);
                    }

                }
            }

            @Override
            public void codeIsNotZero(int code) {
                // The base handling runs first, then the dialog opened in onItemClick is closed,
                // because no success callback will follow.
                super.codeIsNotZero(code);
                dismissProgressDialog();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                dismissProgressDialog();
            }
        });
    }

    //列表条目点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows come from WrongListAdapter built on QuestionTagBean lists; in knowledge mode tag_id
        // holds the course_id copied in getCourseFrame.
        QuestionTagBean bean = (QuestionTagBean) parent.getItemAtPosition(position);
        // Shown before the request starts; each callback path of getQuestionId closes it again.
        showProgressDialog();
        switch (typeId) {
            case 1:
                getQuestionId("tags", bean.tag_id);
                break;
            case 2:
                getQuestionId("chapter_id", bean.tag_id);
                break;
        }

    }

    //知识结构
    private void getCourseFrame(String subjectId) {
        // The current user's licence id is sent as a string, with a "" prefix so an int value is
        // converted.
        String licenceId = UserBean.getLicenceId(context) + "";
        Map<String, String> parms = GetMapParams.getMap();
        parms.put("time", "" + System.currentTimeMillis() / 1000);
        // Province, city, jiaxiao and uid are all sent as 0.
        parms.put("province_id", "" + 0);
        parms.put("city_id", "" + 0);
        parms.put("jiaxiao_id", "" + 0);
        parms.put("licence_id", licenceId);
        parms.put("subject_id", subjectId);
        parms.put("uid", "" + 0);
        MyRequestParams params = new MyRequestParams(parms);
        myXutilsUtil.post("v1/course/frame", params, new NoDialogLogXutilsCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String info) {
                // An empty response is skipped, so the list keeps whatever adapter it had.
                if (!MyTextUtils.isEmpty(info)) {
                    try {
                        // Each course object's course_name and course_id are copied into tag_name
                        // and tag_id, so the same adapter and click handling serve both modes.
                        JSONArray jsonArray = new JSONArray(info);
                        List<QuestionTagBean> jiuciList = new ArrayList<QuestionTagBean>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            QuestionTagBean tagBean = new QuestionTagBean();
                            tagBean.tag_name = jsonObject.getString("course_name");
                            tagBean.tag_id = jsonObject.getString("course_id");
                            jiuciList.add(tagBean);
                        }
                        exam_wrong_list.setAdapter(new WrongListAdapter(context, jiuciList));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
