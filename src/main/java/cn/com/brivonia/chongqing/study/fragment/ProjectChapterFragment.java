/*
 * Shows a list of chapter nodes in an expandable list that keeps one group open at a time. The
 * static factory stores the nodes and a starting group index in the arguments Bundle. onCreate
 * reads them back before onCreateView builds the CourseAdapter from the nodes and, when the index
 * is in range, expands that group. Each later expansion triggers onGroupExpand, which collapses
 * every other group.
 */
package cn.com.brivonia.chongqing.study.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.study.CourseAdapter;
import cn.com.brivonia.chongqing.study.bean.DivBean;

import java.util.ArrayList;

/**
 * 课程章节
 */
public class ProjectChapterFragment extends Fragment implements ExpandableListView.OnGroupExpandListener{

	/** The nodes. */
	private ArrayList<DivBean> nodes;

	private ExpandableListView course_expand_listview;

	private CourseAdapter courseAdapter;
	
	private int groupPosition = -1;
	

	public static ProjectChapterFragment instance(ArrayList<DivBean> nodes, int groupPosition) {
		ProjectChapterFragment f = new ProjectChapterFragment();
		Bundle b = new Bundle();
		// The list goes in as Serializable, so DivBean and its children must stay serializable.
		b.putSerializable("childNodes", nodes);
		b.putInt("groupPosition", groupPosition);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.layout_course, container, false);
		course_expand_listview = (ExpandableListView) view.findViewById(R.id.course_expand_listview);
		course_expand_listview.setGroupIndicator(null);
		course_expand_listview.setOnGroupExpandListener(this);
		courseAdapter = new CourseAdapter(getActivity(), nodes);
		course_expand_listview.setAdapter(courseAdapter);
		courseAdapter.notifyDataSetChanged();
		// -1 means no group to open, and an index past the end is skipped; with 3 nodes, index 2
		// expands the last group and index 3 does nothing.
		if(groupPosition > -1 && nodes.size() > groupPosition) {
			course_expand_listview.expandGroup(groupPosition);
		}
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null){
			nodes = (ArrayList<DivBean>) bundle.getSerializable("childNodes");
			groupPosition = bundle.getInt("groupPosition");
		}
		// Retaining the instance keeps nodes and groupPosition in the fields across a
		// configuration change, because onCreate does not run again then.
		setRetainInstance(true);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * 实现手风琴效果(用户点击一个之后其他的自动折叠)
	 */
	@Override
	public void onGroupExpand(int groupPosition) {
		for (int i = 0; i < courseAdapter.getGroupCount(); i++) {
			if (groupPosition != i) {
				course_expand_listview.collapseGroup(i);
			}
		}
	}
}
