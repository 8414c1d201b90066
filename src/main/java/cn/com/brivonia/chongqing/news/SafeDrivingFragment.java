/*
 * Lists safe-driving news in four modules inside one pull-to-refresh view. Each module is a
 * ListviewInScrollView with a titled header, a clickable footer, and its own NewsAdapter and page
 * counter. One request without category_id fills all four modules at page 1. A footer click asks
 * for the next page of only that module's category and appends it. Pulling down resets every
 * counter to 1 and repeats the all-module request, which clears and refills each module that
 * returns items. Tapping a news row opens InfoDetailActivity with that item's content_id.
 */
package cn.com.brivonia.chongqing.news;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.callback.NoDialogLogXutilsCallBack;
import cn.com.brivonia.chongqing.manager.UIManager;
import cn.com.brivonia.chongqing.news.bean.NewsBean;
import cn.com.brivonia.chongqing.news.bean.NewsBeanEntry;
import cn.com.brivonia.chongqing.ui.ListviewInScrollView;
import cn.com.brivonia.chongqing.util.BaseFragment;
import cn.com.brivonia.chongqing.util.GetMapParams;
import cn.com.brivonia.chongqing.util.MyRequestParams;
import cn.com.brivonia.chongqing.util.MyXutilsUtil;

import com.ab.view.pullview.AbPullToRefreshView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SafeDrivingFragment extends BaseFragment implements AbPullToRefreshView.OnHeaderRefreshListener ,AbPullToRefreshView.OnFooterLoadListener,AdapterView.OnItemClickListener{
	private Context context;
	private AbPullToRefreshView refreshView;
	private ListviewInScrollView listView_1,listView_3,listView_4,listView_5;
	private NewsAdapter adapter_1,adapter_3,adapter_4,adapter_5;
	/**
	 * These lists are handed to the adapters, which fill them in place. The response callback
	 * later points these fields at the response lists, but the adapters keep the originals.
	 */
	private List<NewsBean> list_1,list_3,list_4,list_5;
	/**
	 * Holds only the footer of the last module set up, because each call to addFooterAndHeader
	 * overwrites it. The click listeners don't read it.
	 */
	private View footer; //尾布局
	private Gson gson;
	private Resources resources;

	//各模块的页数 刷新重置为1
	private int page_1 = 1,page_3 = 1 ,page_4 = 1,page_5 = 1;

	
	
	private MyXutilsUtil httpUtil; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		gson = new Gson();
		resources=getResources();
		httpUtil=MyXutilsUtil.getInstance();
		list_1 = new ArrayList<NewsBean>();
		list_3 = new ArrayList<NewsBean>();
		list_4 = new ArrayList<NewsBean>();
		list_5 = new ArrayList<NewsBean>();
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_safe_driving, container, false);
		initView(view);
		// initView has already started the first request, so the adapters made here must exist
		// before its response arrives. The callback adds items to them.
		refashListView();
		return view;
	}
	
	//初始化控件
	private void initView(View view) {
		refreshView=(AbPullToRefreshView)view.findViewById(R.id.refreshView);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterLoadListener(this);
		//listview初始化
				listView_1 = (ListviewInScrollView) view.findViewById(R.id.list1);
				listView_3 = (ListviewInScrollView) view.findViewById(R.id.list3);
				listView_4 = (ListviewInScrollView) view.findViewById(R.id.list4);
				listView_5 = (ListviewInScrollView) view.findViewById(R.id.list5);
				listView_1.setOnItemClickListener(this);
				listView_3.setOnItemClickListener(this);
				listView_4.setOnItemClickListener(this);
				listView_5.setOnItemClickListener(this);
				//每个模块增加头部
				listAddView();
				//加载数据
				loadData(0,1);
	}
	
	
	private void listAddView() {
		addFooterAndHeader(listView_1,resources.getString(R.string.xssl));
		addFooterAndHeader(listView_3,resources.getString(R.string.tslk));
		addFooterAndHeader(listView_4,resources.getString(R.string.yjcz));
		addFooterAndHeader(listView_5,resources.getString(R.string.xqfx));
		
	}
	
	//每个模块头部和尾部布局
		private void addFooterAndHeader(ListviewInScrollView listView, final String namemString) {
			// A new footer and header are inflated for each module. The listener below identifies
			// its module by the captured title string.
			footer = LayoutInflater.from(getActivity()).inflate(R.layout.list_footer, null);
			View header = LayoutInflater.from(getActivity()).inflate(R.layout.list_header, null);
			TextView textView = (TextView) header.findViewById(R.id.text);
			textView.setText(namemString);
			
			listView.addFooterView(footer);
			listView.addHeaderView(header);
			
			//加载更多，按模块名称对应 category_id
			footer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The title picks the page counter and category id. For example, the first
					// click on the first module's footer turns page_1 from 1 to 2 and calls
					// loadData(12, 2), which appends those items.
					if (namemString.equals(resources.getString(R.string.xssl))) {
						page_1++;
						loadData(12, page_1);
					} else if(namemString.equals(resources.getString(R.string.tslk))) {
						page_3++;
						loadData(19, page_3);
					}else if(namemString.equals(resources.getString(R.string.yjcz))) {
						page_4++;
						loadData(21, page_4);
					}else if(namemString.equals(resources.getString(R.string.xqfx))) {
						page_5++;
						loadData(20, page_5);
					}
				}
			});
			//头部
			header.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
		
		
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// The pull-up gesture only ends here and loads nothing; more items come from the footer
		// clicks instead.
		refreshView.onFooterLoadFinish();
	}
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		//刷新原数据
		page_1 = 1;
		page_3 = 1;
		page_4 = 1;
		page_5 = 1;
		loadData(0, 1);
		// The refresh is marked finished right after the request is sent, not when the response
		// arrives.
		refreshView.onHeaderRefreshFinish();
	}
	
	//初始化一次
		private void refashListView() {
			adapter_1 = new NewsAdapter(context, list_1);
			adapter_3 = new NewsAdapter(context, list_3);
			adapter_4 = new NewsAdapter(context, list_4);
			adapter_5 = new NewsAdapter(context, list_5);
			listView_1.setAdapter(adapter_1);
			listView_3.setAdapter(adapter_3);
			listView_4.setAdapter(adapter_4);
			listView_5.setAdapter(adapter_5);
			
		}
		//item点击
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			//listView包含了头部，所以要判断position
			if (position != 0) {
				// getItemAtPosition goes through the list's header-aware wrapper, so position 1
				// maps to the adapter's first NewsBean.
				NewsBean bean = (NewsBean) parent.getItemAtPosition(position);
				//跳转
				Bundle bundle = new Bundle();
				bundle.putString("content_id", bean.content_id);
				UIManager.turnToAct(context, InfoDetailActivity.class, bundle);
			}
		}
	//加载数据，category_id 为0时加载全部模块
			private void loadData(int category_id ,final int page) {
				Map<String,String> map = GetMapParams.getMap();
				// time is in whole seconds, and size asks for five items per module per page.
				map.put("time", System.currentTimeMillis()/1000 + "");
				map.put("flag", "safityDriving");
				map.put("size", "5");//默认5条
				map.put("page", page + "");
				// Category 0 leaves category_id out, which is how this call asks for all modules
				// at once.
				if (category_id != 0) {
					map.put("category_id", category_id+"");
				}
				MyRequestParams params=new MyRequestParams(map);
				httpUtil.post("v1/content/newsFactory", params, new NoDialogLogXutilsCallBack(context) {
					@Override
					protected void accessNetworkSuccess(String result) {
						NewsBeanEntry list = gson.fromJson(result, NewsBeanEntry.class);
						if (list != null) {
							list_1 = list.new_landroad;
							if (list_1 != null && list_1.size() > 0) {
								// page is passed as addList's type, so page 1 clears the module
								// before adding and later pages append. A module whose list is
								// missing or empty keeps its current rows, even on a refresh.
								adapter_1.addList(list_1, page);
							}
							list_3 = list.special_road_driving;
							if (list_3 != null && list_3.size() > 0) {
								adapter_3.addList(list_3, page);
							}
							list_4 = list.emergency_management;
							if (list_4 != null && list_4.size() > 0) {
								adapter_4.addList(list_4, page);
							}
							list_5 = list.danger_analysis;
							if (list_5 != null && list_5.size() > 0) {
								adapter_5.addList(list_5, page);
							}
						}
					}
				});
				
			}
}
