/*
 * Backs an expandable course list whose groups and children are DivBean nodes, and decides what
 * tapping a child video does. The constructor caches the user's payment flag, rule settings, id,
 * uuid and ip once. A click then runs through the adapter's methods in turn: the payment check, an
 * optional server call in recordLimit, the order check in isPayTrue, and the start rule in
 * startVerify. That path ends by opening MediaPlayActivity or TestCameraActivity, showing a toast,
 * or passing the handler to RuleVerifyUtil. The handler then opens the player when it gets a
 * message back.
 */
package cn.com.brivonia.chongqing.study;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.activity.TestCameraActivity;
import cn.com.brivonia.chongqing.callback.NoDialogLogXutilsCallBack;
import cn.com.brivonia.chongqing.manager.UIManager;
import cn.com.brivonia.chongqing.study.bean.DivBean;
import cn.com.brivonia.chongqing.user.bean.RuleList;
import cn.com.brivonia.chongqing.user.bean.UserBean;
import cn.com.brivonia.chongqing.user.util.RuleVerifyUtil;
import cn.com.brivonia.chongqing.user.util.VerifyWhereUtil;
import cn.com.brivonia.chongqing.util.GetMapParams;
import cn.com.brivonia.chongqing.util.MyRequestParams;
import cn.com.brivonia.chongqing.util.MyXutilsUtil;
import cn.com.brivonia.chongqing.util.PrefereStringUtil;
import cn.com.brivonia.chongqing.util.PreferenceUtils;
import cn.com.brivonia.chongqing.util.ToastUtils;

import demo.play.MediaPlayActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CourseAdapter extends BaseExpandableListAdapter {
    private Context context;
    private ArrayList<DivBean> childNodes;

    /**
     * The rule fields p_time, period, order and start stay 0 when the user has no rule_list. With
     * those zeros a paid click skips recordLimit and the order check, and startVerify takes its
     * default branch and plays at once.
     */
    private int p_time;
    private int period;
    private int order;
    private int start;
    private int is_collection;
    private int is_pay;

    private String id;
    private String phone;
    private String uuid;
    private String ip;
    private MyXutilsUtil myXutilsUtil;
    /**
     * Only messages with what == 1 do anything: msg.obj is cast to DivBean and the player opens
     * with type 1. This handler is given to RuleVerifyUtil in startVerify, so it is how a passed
     * verification reaches the player.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = new Bundle();
            DivBean divBean1 = (DivBean) msg.obj;

            switch (msg.what) {
                case 1:
                    bundle.putSerializable("divBean", divBean1);
                    bundle.putInt("type", 1);
                    UIManager.turnToAct(context, MediaPlayActivity.class, bundle);
                    break;
            }
        }
    };

    public CourseAdapter(Context context, ArrayList<DivBean> divBeen) {
        this.context = context;
        this.childNodes = divBeen;

        uuid = PreferenceUtils.getPrefString(context, PrefereStringUtil.uuid, "");
        UserBean userBean = UserBean.getUserBean(this.context);
        RuleList rule_list = userBean.rule_list;
        is_pay = userBean.is_pay;

        if (rule_list != null) {
            order = rule_list.order;
            start = rule_list.start;
            period = rule_list.period.vtype;
            p_time = rule_list.period.vtime;
        }

        id = userBean.user_id;
        phone = userBean.phone;

        ip = PreferenceUtils.getPrefString(context, PrefereStringUtil.user_ip, "");
        myXutilsUtil = MyXutilsUtil.getInstance();
    }

    @Override
    public int getGroupCount() {
        // A null list gives zero groups, so an adapter built with null shows an empty list.
        return childNodes == null ? 0 : childNodes.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with null children reports zero children. getChild does not make that check, so
        // it relies on the list asking only for positions below this count.
        List<DivBean> children = childNodes.get(groupPosition).children;
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return childNodes.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        List<DivBean> array = childNodes.get(groupPosition).children;
        return array.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }



    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(context).inflate(R.layout.course_parent_item, parent, false);
        ImageView img = (ImageView) convertView.findViewById(R.id.course_name_img);
        ImageView isArrow = (ImageView) convertView.findViewById(R.id.course_name_arrow);
        TextView name = (TextView) convertView.findViewById(R.id.course_name);

        RelativeLayout leftLayout = (RelativeLayout) convertView.findViewById(R.id.layout_parent_left);
        RelativeLayout bg = (RelativeLayout) convertView.findViewById(R.id.parent_layout_position_bg);

        DivBean divBean = childNodes.get(groupPosition);
        name.setText(divBean.course_name);

        leftLayout.setVisibility(View.VISIBLE);
        bg.setVisibility(View.GONE);

        // is_finish 1 shows the complete icon, 2 the in-progress icon, and any other value the
        // not-started icon. getChildView uses the same three-way split for its status text.
        switch (divBean.is_finish){
            case 1:
                img.setBackgroundResource(R.drawable.state_icon_complete);
                break;
            case 2:
                img.setBackgroundResource(R.drawable.state_icon_proceed);
                break;
            default:
                img.setBackgroundResource(R.drawable.state_icon_notstarted);
                break;
        }

        // Expanded groups get the unfolded arrow and blue name text. Collapsed groups get the
        // plain arrow and black text.
        if (isExpanded) {
            isArrow.setBackgroundResource(R.drawable.knowledge_icon_list_unfold);
            name.setTextColor(context.getResources().getColor(R.color.exam_blue));
        } else {
            isArrow.setBackgroundResource(R.drawable.knowledge_icon_list);
            name.setTextColor(context.getResources().getColor(R.color.exam_black1));
        }

        return convertView;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition,final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final DivBean divBean = this.childNodes.get(groupPosition).children.get(childPosition);


        convertView = LayoutInflater.from(context).inflate(R.layout.course_child_item, parent, false);
        TextView studyName = (TextView) convertView.findViewById(R.id.course_item1_name);
        TextView studyState = (TextView) convertView.findViewById(R.id.video_img);

        studyName.setText(divBean.course_name);

        studyState.setVisibility(View.VISIBLE);

        // The status label follows is_finish: 1 shows "watched", 2 shows "in progress", and any
        // other value shows "not watched".
        switch (divBean.is_finish) {
            case 1:
                studyState.setText("已观看");
                studyState.setTextColor(context.getResources().getColor(R.color.text_color_2));
                break;

            case 2:
                studyState.setText("进行中");
                studyState.setTextColor(context.getResources().getColor(R.color.text_color_3));
                break;
            default:
                studyState.setText("未观看");
                studyState.setTextColor(context.getResources().getColor(R.color.text_color_1));
                break;
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is looked up again by position at click time rather than using the one
                // bound above, so the click acts on whatever node is at that position in
                // childNodes when it happens.
                DivBean divBean1 = CourseAdapter.this.childNodes.get(groupPosition).children.get(childPosition);

                if (!TextUtils.isEmpty(divBean1.video_ccid)) {
                    //支付判断
                    if (is_pay == 2) {
                        // Only paying users (is_pay == 2) go through the rules. With period == 1
                        // the server call in recordLimit runs first, and isPayTrue follows only if
                        // it succeeds.
                        if (period == 1) {
                            recordLimit(divBean1, VerifyWhereUtil.period, p_time);
                        } else {
                            isPayTrue(divBean1);
                        }
                    } else {
                        // Any is_pay other than 2 skips every rule check and opens the player with
                        // type 2.
                        noPayStartPlayAct(divBean1);
                    }

                }else {
                    ToastUtils.showToast("该视频不存在");
                }
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private void noPayStartPlayAct(DivBean divBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("divBean", divBean);
        bundle.putInt("type", 2);
        UIManager.turnToAct(context, MediaPlayActivity.class, bundle);
    }

    private void isPayTrue( DivBean divBean) {
        // order == 0 turns off sequential viewing. Otherwise a finished (1) or in-progress (2)
        // video may always be replayed, and a new one plays only if StudyMainActivity.isAlowToPlay
        // approves its video_ccid.
        if (order == 0){
            startVerify( divBean);
        }else {
            if (divBean.is_finish == 1 || divBean.is_finish == 2) {
                startVerify( divBean);
            } else {
                if (StudyMainActivity.isAlowToPlay(divBean.video_ccid)){
                    startVerify( divBean);
                }else {
                    ToastUtils.showToast("请按顺序进行观看");
                }
            }
        }
    }

    private void startVerify( DivBean divBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("divBean", divBean);
        // start picks the check shown before an unfinished video. 1 means a camera check, but only
        // if the user's photo is collected. 2 and 3 mean RuleVerifyUtil checks that answer through
        // the handler. 4 means a camera check with type 2. In every numbered case a video with
        // is_finish == 1 plays directly. Example: start 4 and is_finish 0 opens TestCameraActivity
        // with type 2 and where 1.
        switch (start) {
            case 1:
                bundle.putInt("type", 1);
                // is_collection is read again from UserBean on every call instead of once in the
                // constructor, so it picks up a photo collection made after the adapter was built.
                is_collection = UserBean.getUserBean(context).is_collection;
                if (is_collection == 1) {
                    if (divBean.is_finish == 1){
                        UIManager.turnToAct(context, MediaPlayActivity.class, bundle);
                    }else {
                        bundle.putInt("where",1);
                        UIManager.turnToAct(context, TestCameraActivity.class, bundle);
                    }

                } else {
                    ToastUtils.showToast("请到报名的驾校采集照片");
                }

                break;
            case 2:
                if (divBean.is_finish == 1){
                    bundle.putInt("type", 1);
                    UIManager.turnToAct(context, MediaPlayActivity.class, bundle);
                }else {
                    new RuleVerifyUtil(context, handler, VerifyWhereUtil.start, divBean).dialogSendMes();
                }
                break;
            case 3:
                if (divBean.is_finish == 1){
                    bundle.putInt("type", 1);
                    UIManager.turnToAct(context, MediaPlayActivity.class, bundle);
                }else {
                    new RuleVerifyUtil(context, handler, VerifyWhereUtil.Login, divBean).getVerifyQuestionId();
                }
                break;
            case 4:
                if (divBean.is_finish == 1){
                    bundle.putInt("type", 1);
                    UIManager.turnToAct(context, MediaPlayActivity.class, bundle);
                }else {
                    bundle.putInt("type", 2);
                    bundle.putInt("where",1);
                    UIManager.turnToAct(context, TestCameraActivity.class, bundle);
                }

                break;
            // Any other start value, including the 0 left when rule_list is null, opens the player
            // with type 1 and no check.
            default:
                bundle.putInt("type", 1);
                UIManager.turnToAct(context, MediaPlayActivity.class, bundle);
                break;
        }

    }

    private void recordLimit(final DivBean divBean, String type, int value) {

        Map<String, String> queryMap = GetMapParams.getMap();
        // The request time is in whole seconds. For example, 12345678 ms becomes 12345.
        long time = System.currentTimeMillis() / 1000;

        queryMap.put("type", type);
        queryMap.put("user_id", id);
        queryMap.put("value", value + "");
        queryMap.put("time", time + "");
        queryMap.put("uuid", uuid);
        // The numeric course_id and value are turned into strings by concatenation, because the
        // query map holds only strings.
        queryMap.put("course_id", divBean.course_id + "");

        MyRequestParams params = new MyRequestParams(queryMap);
        myXutilsUtil.post("v1/user/verify", params, new NoDialogLogXutilsCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String result) {
                // Success continues into the order and start checks. In this code, the failure
                // path of the callback never calls isPayTrue, so a failed request leaves the video
                // unopened.
                isPayTrue(divBean);
            }
        });
    }

}
