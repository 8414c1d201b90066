/*
 * Shows four lists of licence categories, each backed by a MyCourseTypeAdapter that receives a
 * group number from 1 to 4 and the currently selected type_id. The starting type_id arrives
 * through the arguments that newInstance sets. A tap on a row with a different licence id sends
 * that id to the host activity through LicenceCheckInterface. The lists redraw only when a
 * LicenceChangeEvent arrives from EventBus: the handler stores the new id and rebuilds all four
 * adapters. The host activity must implement LicenceCheckInterface. Registration with EventBus
 * happens in onCreate and is undone in onDestroy.
 */
package cn.com.brivonia.chongqing.user.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.callback.LicenceCheckInterface;
import cn.com.brivonia.chongqing.event.LicenceChangeEvent;
import cn.com.brivonia.chongqing.user.bean.CourseBean;
import cn.com.brivonia.chongqing.user.util.MyCourseTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Description : 驾照界面
 */

public class LicenceDrivingFragment extends Fragment implements AdapterView.OnItemClickListener {

    //驾照类型 id
    private int type_id;

    /**
     * Set in onAttach from the host activity. onItemClick uses it to report a new selection.
     */
    private LicenceCheckInterface licenceCheckInterface;

    private ListView list_driving;

    private ListView list_continue;

    private ListView list_qualication;

    private ListView list_fullMark;

    /**
     * Captured in onCreate, before onCreateView builds adapters with it.
     */
    private Context context;

    /**
     * 第一个类型的集合
     */
    private List<CourseBean> list_1;

    /**
     * 第二个类型的集合
     */
    private List<CourseBean> list_2;

    /**
     * 第三个类型的集合
     */
    private List<CourseBean> list_3;

    /**
     * 第四个类型的集合 (满分学习 has no rows yet, so its list stays empty)
     */
    private List<CourseBean> list_4 = new ArrayList<CourseBean>();


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them. State
     * travels through the arguments Bundle instead.
     */
    public LicenceDrivingFragment() {
    }

    /**
     * Storing type_id in the arguments lets it survive recreation, where constructor fields would
     * be lost.
     */
    public static LicenceDrivingFragment newInstance(int type_id) {
        LicenceDrivingFragment fragment = new LicenceDrivingFragment();

        Bundle args = new Bundle();
        args.putInt("type_id", type_id);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity does not implement
        // LicenceCheckInterface.
        licenceCheckInterface = (LicenceCheckInterface) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // If no arguments were set, type_id stays 0, the same id that onItemClick ignores.
            type_id = bundle.getInt("type_id");
        }
        context = getActivity();

        // Paired with unregister in onDestroy, so events can reach this fragment for its whole
        // created lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_licence_driving, container, false);
        list_driving = (ListView) view.findViewById(R.id.list_driving);
        list_continue = (ListView) view.findViewById(R.id.list_continue);
        list_qualication = (ListView) view.findViewById(R.id.list_qualification);
        // list_fullMark gets no adapter here. The only place that sets one is onEventMainThread.
        list_fullMark = (ListView) view.findViewById(R.id.list_fullMark);
        //初始化
        initDrivingList();
        initcontimueList();
        initnetList();

        // All four lists share one listener. onItemClick reads the tapped row from whichever list
        // sent it.
        list_driving.setOnItemClickListener(this);
        list_continue.setOnItemClickListener(this);
        list_qualication.setOnItemClickListener(this);
        list_fullMark.setOnItemClickListener(this);

        return view;
    }

    private void initDrivingList() {
        list_1 = new ArrayList<CourseBean>();
        // Licence ids in this group are 2, 4 and 3 for small car, bus and truck. The third
        // argument is what gets compared with type_id.
        CourseBean car_1 = new CourseBean(R.drawable.car_has, R.string.string_small_car, 2, R.drawable.driving_car_active);
        CourseBean car_2 = new CourseBean(R.drawable.bus_has, R.string.string_bus_car, 4, R.drawable.driving_bus_active);
        CourseBean car_3 = new CourseBean(R.drawable.truck_has, R.string.string_truck_car, 3, R.drawable.driving_truck_active);

        list_1.add(car_1);
        list_1.add(car_2);
        list_1.add(car_3);

        // Group 1 plus the current type_id let the adapter show which row is selected.
        MyCourseTypeAdapter myCourseTypeAdapter = new MyCourseTypeAdapter(context, list_1, 1, type_id);
        list_driving.setAdapter(myCourseTypeAdapter);
    }

    private void initcontimueList() {
        list_2 = new ArrayList<CourseBean>();
        // Licence ids in this group are 8, 9, 11 and 21.
        CourseBean car_1 = new CourseBean(R.drawable.bus_has, R.string.string_bus_driver, 8, R.drawable.continue_bus_active);
        CourseBean car_2 = new CourseBean(R.drawable.truck_has, R.string.string_truck_driver, 9, R.drawable.continue_truck_active);
        CourseBean car_3 = new CourseBean(R.drawable.taxi_has, R.string.string_taix, 11, R.drawable.continue_taxi_active);
        CourseBean car_4 = new CourseBean(R.drawable.continue_dan, R.string.string_dangerous, 21,R.drawable.continue_dan_active);
        list_2.add(car_1);
        list_2.add(car_2);
        list_2.add(car_3);
        list_2.add(car_4);

        MyCourseTypeAdapter myCourseTypeAdapter = new MyCourseTypeAdapter(context, list_2, 2, type_id);
        list_continue.setAdapter(myCourseTypeAdapter);
    }

    private void initnetList() {
        list_3 = new ArrayList<CourseBean>();
        // These ids (16, 18, 19, 20) differ from the driving group's bus 4 and truck 3, so rows
        // with the same text are still told apart by id.
        CourseBean car_1 = new CourseBean(R.drawable.netcar_has, R.string.string_net_car, 16, R.drawable.qual_netcar_active);
        CourseBean car_2 = new CourseBean(R.drawable.bus_has, R.string.string_bus_car, 18,R.drawable.qual_bus_active);
        CourseBean car_3 = new CourseBean(R.drawable.truck_has, R.string.string_truck_car, 19, R.drawable.qual_truck_active);
        CourseBean car_4 = new CourseBean(R.drawable.tb_bas, R.string.string_trcukandbus, 20, R.drawable.qual_tb_active);
        list_3.add(car_1);
        list_3.add(car_2);
        list_3.add(car_3);
        list_3.add(car_4);

        MyCourseTypeAdapter myCourseTypeAdapter = new MyCourseTypeAdapter(context, list_3, 3, type_id);
        list_qualication.setAdapter(myCourseTypeAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast assumes each adapter's items are CourseBeans, as built by the init methods.
        CourseBean item = (CourseBean) parent.getItemAtPosition(position);
        // Rows with id 0 are ignored. For example, with type_id 2, tapping bus (4) sets type_id to
        // 4 and calls checkLicenceId(4). Tapping bus again then makes no call.
        if (item.licnece_id != 0) {
            if (item.licnece_id != type_id) {
                //如果选择的不相同
                type_id = item.licnece_id;
                // The adapters are not rebuilt here. The highlight moves only when a
                // LicenceChangeEvent comes back.
                licenceCheckInterface.checkLicenceId(type_id);
            }
        }
    }

    /**
     * With no threadMode, EventBus calls this on the posting thread, and the method name does not
     * select the main thread. The adapter changes below therefore rely on the event being posted
     * from the UI thread.
     */
    @Subscribe
    public void onEventMainThread (LicenceChangeEvent licenceChangeEvent) {
        if (licenceChangeEvent != null) {
            type_id = licenceChangeEvent.licence_id;
            // New adapters are built because each one receives the selected id only through its
            // constructor.
            MyCourseTypeAdapter myCourseTypeAdapter = new MyCourseTypeAdapter(context, list_1, 1, type_id);
            list_driving.setAdapter(myCourseTypeAdapter);

            MyCourseTypeAdapter myCourseTypeAdapter_1 = new MyCourseTypeAdapter(context, list_2, 2, type_id);
            list_continue.setAdapter(myCourseTypeAdapter_1);

            MyCourseTypeAdapter myCourseTypeAdapter_2 = new MyCourseTypeAdapter(context, list_3, 3, type_id);
            list_qualication.setAdapter(myCourseTypeAdapter_2);

            // list_4 is empty, so the full-mark list gets an adapter but shows no rows.
            MyCourseTypeAdapter myCourseTypeAdapter_3 = new MyCourseTypeAdapter(context, list_4, 4, type_id);
            list_fullMark.setAdapter(myCourseTypeAdapter_3);
        }
    }
}
