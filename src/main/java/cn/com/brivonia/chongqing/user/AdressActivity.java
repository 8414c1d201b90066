/*
 * A bottom-docked, full-width picker for province and city. It reads a JSON area list stored in
 * preferences under "area_content" and parses it into AreaInfo provinces with child cities. From
 * these it builds name arrays and maps keyed by province name, and feeds them to two linked
 * wheels. Turning the province wheel rebuilds the city wheel, and each wheel change refreshes the
 * current names and codes. Confirm posts the selection on the EventBus as "user.changeAddress" and
 * closes.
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
import cn.com.brivonia.chongqing.bean.AreaInfo;
import cn.com.brivonia.chongqing.event.MessageEvent;
import cn.com.brivonia.chongqing.util.PreferenceUtils;
import cn.com.brivonia.chongqing.util.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import widget.OnWheelChangedListener;
import widget.WheelView;
import widget.adapters.ArrayWheelAdapter;

/**
 * 选择个人信息中地址
 */
public class AdressActivity extends Activity implements View.OnClickListener,
		OnWheelChangedListener {

	private WheelView mViewProvince;
	private WheelView mViewCity;

	private Button mBtnConfirm;

	/**
	 * 所有省
	 */
	protected String[] mProvinceDatas;
	/**
	 * Codes parallel to mProvinceDatas, by index.
	 */
	protected String[] mProvinceIds;
	/**
	 * key - 省 value - 市
	 * */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();

	/**
	 * 当前省的名称
	 */
	protected String mCurrentProviceName;
	/**
	 * 当前市的名称
	 */
	protected String mCurrentCityName;

	private String provinceId;
	private String cityId;
	/**
	 * Parsed provinces in JSON order. The wheel index is used directly as an index into this list,
	 * so it must stay aligned with mProvinceDatas.
	 */
	private ArrayList<AreaInfo> provinces;
	/**
	 * Province name to the codes of its cities, in the same order as the names in mCitisDatasMap.
	 * A repeated province name overwrites the earlier entry in both maps.
	 */
	private Map<String,String[]> areaIdMap2 = new HashMap<String, String[]>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.address_layout);
		// Moves the window to the bottom of the screen at full width, so the picker sits like a
		// sheet over the previous screen.
		Window window = getWindow();
		WindowManager.LayoutParams wlParams = window.getAttributes();
        wlParams.gravity = Gravity.BOTTOM;
		wlParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(wlParams);
		String json = PreferenceUtils.getPrefString(this, "area_content", "");
		// The views must be found before parseData runs, because a successful parse goes on to
		// initProvinceDatas and then setUpData, which use both wheels.
		setUpViews();
		setUpListener();
		getIntent().getExtras();
		parseData(json);
	}

	private void setUpViews() {
		mViewProvince = (WheelView) findViewById(R.id.id_province);
		mViewCity = (WheelView) findViewById(R.id.id_city);
		mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
	}

	private void setUpListener() {
		// 添加change事件
		mViewProvince.addChangingListener(this);
		// 添加change事件
		mViewCity.addChangingListener(this);
		mBtnConfirm.setOnClickListener(this);
	}

	/**
	 * Attaches the province names, then derives the city wheel and the current selection from
	 * province index 0 by way of updateCities.
	 */
	private void setUpData() {
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this,
				mProvinceDatas));
		// 设置可见条目数量
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		updateCities();
		updateAreas();
	}

	/**
	 * A province change resets the city wheel, and a city change only re-reads the name and code
	 * at the new index.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			updateAreas();
		} 
	}

	/**
	 * 根据当前的市，更新市的id和名称
	 */
	private void updateAreas() {
		int pCurrent = mViewCity.getCurrentItem();
		// The same index picks both the code and the name. This works because, for each province,
		// both arrays are built in one loop with equal lengths.
		cityId = areaIdMap2.get(mCurrentProviceName)[pCurrent];
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
	}

	/**
	 * 根据当前的省，更新市WheelView的信息
	 */
	private void updateCities() {
		int pCurrent = mViewProvince.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[pCurrent];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null) {
			cities = new String[] { "" };
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		// Resets the city wheel to its first entry, so the following updateAreas reads index 0 of
		// the new province's arrays.
		mViewCity.setCurrentItem(0);
		provinceId = provinces.get(pCurrent).getCode();
		updateAreas();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			showSelectedResult();
			break;
		}
	}

	private void showSelectedResult() {
		StringBuffer info = new StringBuffer();
		// Builds "province  city&provinceCode&cityCode". For example, names A and B with codes 50
		// and 5001 give "A  B&50&5001".
		info.append(mCurrentProviceName + "  " + mCurrentCityName).append("&").append(provinceId).append("&").append(cityId);
		EventBus.getDefault().post(
				new MessageEvent("user.changeAddress",info.toString()));
		finish();
	}

	/**
	 * 初始化省、城市数据
	 */
	protected void initProvinceDatas(List<AreaInfo> infos) {
		// Seeds the current names and codes from the first province and its first city before the
		// arrays are built.
		if(infos != null && !infos.isEmpty()){
			mCurrentProviceName = infos.get(0).getName();
			provinceId = infos.get(0).getCode();
			List<AreaInfo> infos2 = infos.get(0).getChildren();
			if(infos2 != null && !infos2.isEmpty()){
				mCurrentCityName = infos2.get(0).getName();
				cityId = infos2.get(0).getCode();
			}
		}
		
		mProvinceDatas = new String[infos.size()];
		mProvinceIds = new String[infos.size()];
		String[] cities = null;
		String[] areaIds = null;
		for (int i = 0; i < infos.size(); i++) {
			// 遍历所有省的数据
			mProvinceDatas[i] = infos.get(i).getName();
			mProvinceIds[i] = infos.get(i).getCode();
			List<AreaInfo> cityList = infos.get(i).getChildren();
			// a province without cities gets one empty city (name and id), not the previous
			// province's
			cities = new String[] { "" };
			areaIds = new String[] { "" };
			if(cityList != null && !cityList.isEmpty()){
				cities = new String[cityList.size()];
				areaIds = new String[cityList.size()];
				for (int j = 0; j < cityList.size(); j++) {
					// 遍历省下面的所有市的数据
					cities[j] = cityList.get(j).getName();
					areaIds[j] = cityList.get(j).getCode();
				}
			}
			areaIdMap2.put(mProvinceDatas[i], areaIds);
			mCitisDatasMap.put(mProvinceDatas[i], cities);
		}
		setUpData();
	}

	/**
	 * Parses each element's "code" and "name", plus an optional "cityList" array. optString turns
	 * a missing key into an empty string, and a province without "cityList" gets no children set.
	 * Malformed JSON, including the empty default, throws JSONException. In that case the toast is
	 * shown and the wheels are never filled.
	 */
	private ArrayList<AreaInfo> parseData(String json) {
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(json);
			provinces = new ArrayList<AreaInfo>(); 
		for(int i=0;i < jsonArray.length();i++) {  
		    AreaInfo info= new AreaInfo();  
		    JSONObject object = jsonArray.getJSONObject(i);  
		    info.setCode(object.optString("code"));  
		    info.setName(object.optString("name"));  
		    if(object.has("cityList")){  
		        JSONArray array = object.getJSONArray("cityList");  
		        ArrayList<AreaInfo> infos = new ArrayList<AreaInfo>();  
		        for(int j=0;j < array.length();j++) {  
		            AreaInfo info2=new AreaInfo();  
		            JSONObject object2 = array.getJSONObject(j);  
		            info2.setCode(object2.optString("code"));  
		            info2.setName(object2.optString("name"));  
		            infos.add(info2);  
		        }  
		    info.setChildren(infos);  
		    }  
		    provinces.add(info);  
		}  

		initProvinceDatas(provinces);
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, "解析异异常", 0).show();
		}
		
		return provinces;
	}

}
