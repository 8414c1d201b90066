/*
 * Builds the mock-exam screen. It reads the user's login, payment, licence and region from stored
 * user data, shows a banner carousel, and switches between two child exam-table fragments through
 * a radio group. A network request fills the net-car city label: the JSON list is parsed with Gson
 * and matched against the user's region id. Tapping the label opens a grid popup of those cities,
 * loading the list first if it is empty. Choosing a city either saves it to preferences or opens a
 * purchase popup, whose buttons open a copy-link popup. onCreate must run before onCreateView,
 * because view setup reads licence_id and the region fields that onCreate fills.
 */
package cn.com.brivonia.chongqing.exam.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.activity.MenuBtnInterface;
import cn.com.brivonia.chongqing.bean.NetCity;
import cn.com.brivonia.chongqing.callback.NoDialogLogXutilsCallBack;
import cn.com.brivonia.chongqing.manager.CourseTypeManager;
import cn.com.brivonia.chongqing.popupwindow.CopyTaoBaoWindow;
import cn.com.brivonia.chongqing.popupwindow.NetBuyWindow;
import cn.com.brivonia.chongqing.popupwindow.SharePopupWindow;
import cn.com.brivonia.chongqing.ui.ImageCycleView;
import cn.com.brivonia.chongqing.user.bean.UserBean;
import cn.com.brivonia.chongqing.util.GetMapParams;
import cn.com.brivonia.chongqing.util.MyRequestParams;
import cn.com.brivonia.chongqing.util.MyXutilsUtil;
import cn.com.brivonia.chongqing.util.PrefereStringUtil;
import cn.com.brivonia.chongqing.util.PreferenceUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description：模拟考试fragment
 */

public class ExamFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Hidden unless the licence type uses the default view; the checked button's id selects which
     * exam table is shown.
     */
    private RadioGroup rg_table;// 切换考试类型
    private MenuBtnInterface btnInterface;
    private FragmentManager manager;
    /**
     * Each table is created the first time it is selected and then kept, so later switches only
     * hide and show it.
     */
    private ExamTableFragment examTableFragment_1, examTableFragment_2;
    private ImageCycleView image_cycleView;
    private Context mContext;
    private String userId;// 用户id
    private boolean isLogin;
    /**
     * Replaced as a whole by each successful city request. It starts empty, so the first label tap
     * fetches the list before any popup is shown.
     */
    private List<NetCity> netCarCitys = new ArrayList<>();
    private MyXutilsUtil mAbHttpUtil;
    /**
     * Compared with 2 in the city click handler, together with isLogin, to decide whether a city
     * can be chosen without buying.
     */
    private int ispay;
    private int city;
    SharePopupWindow popWinShare;
    private TextView text_city_select;
    private int province;
    /**
     * Region id used to match cities: the city id, or the province id when the city id is 0.
     */
    private int reC;
    private TextView title_bar_name;
    /**
     * Holds the view found by the empty-cart id inside the inflated layout; it is the anchor for
     * the purchase popup.
     */
    private View rootView;
    private CopyTaoBaoWindow copyTaoBaoWindow;
    private NetBuyWindow buywindow;
    private ImageView menuImg;// 标题栏menu按钮
    private int licence_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.main_exam, container, false);

        initView(rootView);
        setListener();
        if (CourseTypeManager.isDefaultView(licence_id)) {
            rg_table.setVisibility(View.VISIBLE);
        } else {
            rg_table.setVisibility(View.GONE);
        }
        // Subject 1 is shown directly, without a radio event, so the first table exists even when
        // the radio group is hidden.
        changeFragment(1);
        // Type 1 means the response only updates the city label; type 2 would also open the popup.
        getNetCarCity(1);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting context must implement MenuBtnInterface, otherwise this cast throws
        // ClassCastException on attach.
        btnInterface = (MenuBtnInterface) context;
    }

    private void initView(View rootView) {
        this.rootView = rootView.findViewById(R.id.empty_cart_view);

        text_city_select = (TextView) rootView.findViewById(R.id.text_city_select);
        menuImg = (ImageView) rootView.findViewById(R.id.title_bar_menu_btn);
        title_bar_name = (TextView) rootView.findViewById(R.id.title_bar_name);
        rg_table = (RadioGroup) rootView.findViewById(R.id.main_tab_group);
        image_cycleView = (ImageCycleView) rootView.findViewById(R.id.view_pager_ad);
        image_cycleView.getBanner(0);
        // The city label is made visible only for the net-car licence, though its click listener
        // is set in every case.
        if (licence_id == CourseTypeManager.NET_CAR) {
            text_city_select.setVisibility(View.VISIBLE);
        }
        title_bar_name.setText(R.string.exams);
    }

    private void setListener() {
        menuImg.setOnClickListener(this);
        text_city_select.setOnClickListener(this);
        rg_table.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mAbHttpUtil = MyXutilsUtil.getInstance();

        // UserBean.getUserBean is read here and again below; both reads come from the same
        // context.
        userId = UserBean.getUserBean(mContext).user_id;
        licence_id = UserBean.getLicenceId(mContext);
        manager = getChildFragmentManager();
        isLogin = PreferenceUtils.getPrefBoolean(mContext, PrefereStringUtil.isLogin, false);
        UserBean userBean = UserBean.getUserBean(mContext);
        ispay = userBean.is_pay;
        city = userBean.city_id;
        province = userBean.province_id;
        // Example: city_id 0 with province_id 50 gives reC 50, while city_id 5001 gives reC 5001.
        if (city == 0) {
            reC = province;
        } else {
            reC = userBean.city_id;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        image_cycleView.startImageCycle();
    }

    @Override
    public void onPause() {
        super.onPause();
        // pushImageCycle runs on pause and again on destroy, pairing with startImageCycle in
        // onResume.
        image_cycleView.pushImageCycle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        image_cycleView.pushImageCycle();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.exam_course1:
                changeFragment(1);
                break;
            case R.id.exam_course2:
                // The second button maps to subject number 4, not 2; getSubjectId turns the
                // licence and that number into the id passed to the table.
                changeFragment(4);
                break;
            default:
                break;
        }
    }

    /**
     * Runs one transaction with slide animations: it hides every existing table, then adds or
     * shows the requested one and commits.
     */
    private void changeFragment(int subject) {
        FragmentTransaction transaction = manager.beginTransaction();
        // 切换进入退出动画
        transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_from_left);

        // Hiding first ensures that only the chosen table stays visible after the commit.
        hideFragment(transaction);
        switch (subject) {
            // default falls through to case 1, so any subject other than 4 shows the first table.
            default:
            case 1:
                if (examTableFragment_1 == null) {
                    examTableFragment_1 = ExamTableFragment.newInstance(CourseTypeManager.getSubjectId(licence_id, 1));
                    transaction.add(R.id.layout_fragment, examTableFragment_1);
                } else {
                    transaction.show(examTableFragment_1);
                }
                break;
            case 4:
                if (examTableFragment_2 == null) {
                    examTableFragment_2 = ExamTableFragment.newInstance(CourseTypeManager.getSubjectId(licence_id, 4));
                    transaction.add(R.id.layout_fragment, examTableFragment_2);
                } else {
                    transaction.show(examTableFragment_2);
                }
                break;

        }

        // 提交保存
        transaction.commit();
    }

    /**
     * 隐藏所有Fragment
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (examTableFragment_1 != null) transaction.hide(examTableFragment_1);

        if (examTableFragment_2 != null) transaction.hide(examTableFragment_2);


    }

    /**
     * 获取网约车的城市
     */
    private void getNetCarCity(int type) {
        Map mapParam = GetMapParams.getMap();
        // Timestamp in whole seconds as a string; for example, 12345678 ms becomes "12345".
        mapParam.put("time", System.currentTimeMillis() / 1000 + "");
        MyRequestParams params = new MyRequestParams(mapParam);
        mAbHttpUtil.post("v1/area/wyc", params,
                new NoDialogLogXutilsCallBack(mContext) {
                    @Override
                    protected void accessNetworkSuccess(String data) {
                        Type listType = new TypeToken<ArrayList<NetCity>>() {
                        }.getType();
                        netCarCitys = new Gson().fromJson(data, listType);
                        // Type 2 comes from a label tap made while the list was empty, so the
                        // popup opens as soon as data arrives.
                        if (type == 2) {
                            showwindow();
                        } else {
                            showNetCarCity();
                        }
                    }
                });
    }

    /**
     * 初始化网约车城市
     */
    private void showNetCarCity() {
        // The first city whose id equals reC sets the label and the method returns. If the list
        // has items but none match, the label is left as it was. A null or empty list falls back
        // to the stored city name, with a fixed default.
        if (netCarCitys != null && netCarCitys.size() > 0) {
            for (int i = 0; i < netCarCitys.size(); i++) {
                NetCity city = netCarCitys.get(i);
                if (city.id == reC) {
                    text_city_select.setText(city.name);
                    return;
                }
            }

        } else {
            text_city_select.setText(PreferenceUtils.getPrefString(mContext, PrefereStringUtil.NetCarCityName, "全国"));
        }
    }

    /**
     * 选择城市dialog
     */
    private void showwindow() {
        // The popup and its focus listener are built once and reused on later taps.
        if (popWinShare == null) {
            OnClickLintener listener = new OnClickLintener();
            // 创建一个PopuWidow对象
            popWinShare = new SharePopupWindow(getActivity(), listener);
            // 失去焦点时关闭窗口
            popWinShare.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        popWinShare.dismiss();
                    }
                }
            });
        }
        // Making the popup focusable lets it lose focus and dismiss itself through the listener
        // above.
        popWinShare.setFocusable(true);
        popWinShare.showAsDropDown(text_city_select, 0, 0);
        popWinShare.update();
        // The stored city id marks the selected grid cell; 0 is used when no id has been saved.
        popWinShare.setGridAdapter(netCarCitys, PreferenceUtils.getPrefInt(mContext, PrefereStringUtil.NetCarCityId, 0));
    }

    class OnClickLintener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            NetCity netCarCity = (NetCity) parent.getItemAtPosition(position);
            // For a logged-in user with ispay 2, id 0 or the user's own region is saved and shown,
            // and any other city opens the purchase popup. Otherwise any city whose id differs
            // from city (not reC) opens it; for example, with city 0 and province 50, choosing id
            // 50 still opens it.
            if (isLogin && ispay == 2) {
                if (netCarCity.id == 0 || netCarCity.id == reC) {
                    PreferenceUtils.setPrefInt(mContext, PrefereStringUtil.NetCarCityId, netCarCity.id);
                    PreferenceUtils.setPrefString(mContext, PrefereStringUtil.NetCarCityName, netCarCity.name);
                    popWinShare.dismiss();
                    text_city_select.setText(netCarCity.name);
                } else {
                    showBuyWindow(netCarCity.name);
                }
            } else {
                if (netCarCity.id != city) {
                    showBuyWindow(netCarCity.name);
                }
            }

            // The grid re-marks the clicked city even when it was not saved, so the highlight can
            // differ from the stored id.
            popWinShare.setGridAdapter(netCarCitys, netCarCity.id);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_menu_btn:
                btnInterface.openMenu();
                break;
            case R.id.text_city_select:
                // With no cities loaded yet, the list is fetched with type 2, and the popup opens
                // in the response callback.
                if (netCarCitys != null && netCarCitys.size() > 0) {
                    showwindow();
                } else {
                    getNetCarCity(2);
                }
                break;
        }
    }

    private void showBuyWindow(String name) {
        // A new window is created on every call; the field keeps only the latest one for
        // dismissPhotoPopup.
        buywindow = new NetBuyWindow(getActivity(), new itemClick(), name);
        buywindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 隐藏弹窗
     */
    private void dismissPhotoPopup() {
        // Either popup may never have been created, so each is null-checked before dismissing.
        if (buywindow != null && buywindow.isShowing()) {
            buywindow.dismiss();
        }
        if (copyTaoBaoWindow != null && copyTaoBaoWindow.isShowing()) {
            copyTaoBaoWindow.dismiss();
        }
    }

    class itemClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Both purchase buttons close any open popup, then open the copy window with a
                // fixed link for that button.
                case R.id.btn_buy:
                    dismissPhotoPopup();
                    copyTao("https://detail.tmall.com/item.htm?spm=0.0.0.0.VXLIZ4&id=556131509900");
                    break;
                case R.id.w_btn_buy:
                    dismissPhotoPopup();
                    copyTao("https://weidian.com/item.html?itemID=2150031025&wfr=copyURL");
                    break;
                default:
                    break;
            }
        }
    }

    private void copyTao(String itemId) {
        copyTaoBaoWindow = new CopyTaoBaoWindow(mContext, new itemClick(), itemId);
        // The anchor is looked up in the activity's layout by drawer_layout, so the host activity
        // must contain that id.
        copyTaoBaoWindow.showAtLocation(getActivity().findViewById(R.id.drawer_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

}
