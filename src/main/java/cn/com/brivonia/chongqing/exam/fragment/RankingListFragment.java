/*
 * Shows a ranking list for one subject, with day, week and month tabs. onCreate reads the subject
 * id, builds an empty list and an adapter, and at once asks for the daily ranking (sort type 3),
 * before any view exists. onCreateView later attaches that same adapter to the ListView and
 * registers the fragment as the tab listener. Each tab change restyles the three radio buttons and
 * posts a new request, and the network callback replaces the adapter's contents with the parsed
 * result.
 */
package cn.com.brivonia.chongqing.exam.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.adapter.RankListAdapter;
import cn.com.brivonia.chongqing.bean.RankBean;
import cn.com.brivonia.chongqing.callback.NoDialogLogXutilsCallBack;
import cn.com.brivonia.chongqing.util.GetMapParams;
import cn.com.brivonia.chongqing.util.MyRequestParams;
import cn.com.brivonia.chongqing.util.MyXutilsUtil;
import cn.com.brivonia.chongqing.util.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 
* 排名榜
*/
public class RankingListFragment extends Fragment implements RadioGroup.OnCheckedChangeListener{
	
	private RadioGroup rg_ranking;
	private RadioButton rb_day,rb_week,rb_month;
	private ListView rank_listView;
	/**
	 * Taken from getActivity() in onCreate, and used for the adapter, the request callback and the
	 * toast.
	 */
	private Context context;
	/**
	 * An empty list handed to the adapter at creation; later results reach the adapter through
	 * updateList, not through this field.
	 */
	private List<RankBean> list;
	private RankListAdapter adapter;
	/**
	 * Sent as subject_id in every rank request, and 0 when no arguments were given.
	 */
	private int subject_id;
	
	public static RankingListFragment newInstance(int subject_id){
		RankingListFragment fragment = new RankingListFragment();
		Bundle args = new Bundle();
		args.putInt("subject_id", subject_id);
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			Bundle args = getArguments();
			subject_id = args.getInt("subject_id");
		}
		context = getActivity();
		list = new ArrayList<RankBean>();
		adapter = new RankListAdapter(context, list);
		// Asked for in onCreate, so the request can complete before onCreateView. The success
		// callback touches only the adapter, not the views.
		getRankList(3);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ranking_list, container, false);
		rg_ranking = (RadioGroup) view.findViewById(R.id.rg_ranking);
		rb_day = (RadioButton) view.findViewById(R.id.rb_day);
		rb_week = (RadioButton) view.findViewById(R.id.rb_week);
		rb_month = (RadioButton) view.findViewById(R.id.rb_month);
		rank_listView = (ListView) view.findViewById(R.id.ranking_listView);
		// This is the adapter instance built in onCreate, so it is the one that the callback
		// updates.
		rank_listView.setAdapter(adapter);
		rg_ranking.setOnCheckedChangeListener(this);
		return view;
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The month tab and any other id keep this default, so the sort types are 3 for day, 2 for
		// week and 1 for month.
		int type = 1;
		switch (checkedId) {
		case R.id.rb_day:
			type = 3;
			rb_day.setText("本日排名");
			rb_week.setText("周");
			rb_month.setText("月");
			// The selected tab gets weight 2 and a longer label, and the other two get weight 1;
			// with width 0 the row splits 2:1:1.
			rb_day.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2));
			rb_week.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			rb_month.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			break;
		case R.id.rb_week:
			type = 2;
			rb_day.setText("日");
			rb_week.setText("本周排名");
			rb_month.setText("月");
			rb_day.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			rb_week.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2));
			rb_month.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			break;
		case R.id.rb_month:
			rb_day.setText("日");
			rb_week.setText("周");
			rb_month.setText("本月排名");
			rb_day.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			rb_week.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			rb_month.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2));
			break;
		default:
			break;
		}
		// Every change, including the default case, posts a request with the chosen type.
		getRankList(type);
	}

	/**
	 * 排行榜
	 */
	private void getRankList(int sort_type) {
		
		MyXutilsUtil utilsUtil = MyXutilsUtil.getInstance();
		
		// Current time in whole seconds, sent as the time parameter.
		final long time = System.currentTimeMillis() / 1000;
		
		// The map from GetMapParams.getMap gets the three keys of this request added to it.
		Map<String, String> params = GetMapParams.getMap();
		params.put("subject_id", subject_id+"");
		params.put("time", time+"");
		params.put("sort_type", sort_type+"");

		MyRequestParams params2 = new MyRequestParams(params);

		// Only the success path is overridden here; the body arrives as a raw string.
		utilsUtil.post("v1/exam/examSort", params2, new NoDialogLogXutilsCallBack(context){

			@Override
			protected void accessNetworkSuccess(String result) {
				Gson gson = new Gson();
				Type listType = new TypeToken<ArrayList<RankBean>>() {
				}.getType();
				// Gson reads the body as a JSON array of RankBean, and the TypeToken keeps the
				// generic element type for the list.
				List<RankBean> list2 = gson.fromJson(result, listType);
				// With an empty or missing result, the previous ranking is cleared and a toast is
				// shown.
				if(list2==null || list2.size() == 0){
					adapter.updateList(new ArrayList<RankBean>());
					Toast.makeText(RankingListFragment.this.context, "暂无排名", 0).show();
					return;
				}
				// A non-empty result replaces the whole list that is shown.
				adapter.updateList(list2);

			}
		});
	}
}
