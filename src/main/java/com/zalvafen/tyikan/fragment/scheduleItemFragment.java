/*
 * Fragment that lists live schedule entries: the caller hands over the entries and a date through
 * the setters, and onCreateView inflates the schedule layout and binds the entries to a
 * ScheduleAdapter. The other lifecycle methods only log.
 */
package com.zalvafen.tyikan.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.ScheduleAdapter;
import com.zalvafen.tyikan.beans.LiveScheduleInfo;
import com.zalvafen.tyikan.util.Logger;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class scheduleItemFragment extends Fragment {
	private ArrayList<LiveScheduleInfo> scheduleItems;
	private String date;
	private ListView listView;
	private final String tag = scheduleItemFragment.class.getSimpleName();
	
	@Override
	public void onCreate(Bundle icicle){
		super.onCreate(icicle);
		Logger.log(tag, "--> onCreate");
	
	}
	
	/**
	 * Must be called before onCreateView, because the adapter is built from the list held at that
	 * moment.
	 */
	public void setScheduleItems(ArrayList<LiveScheduleInfo> scheduleItems){
		this.scheduleItems = scheduleItems;
	}
	
	public void setDate(String date){
		this.date = date;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		 View v = LayoutInflater.from(getActivity()).inflate(R.layout.live_detail_schedule_fragment, null, false);
		 listView = (ListView) v.findViewById(R.id.schedule_list);
		 // A new adapter is created each time the view is created, so a recreated view shows
		 // whatever list the field holds then.
		 ScheduleAdapter adapter = new ScheduleAdapter(getActivity(), scheduleItems);
		 listView.setAdapter(adapter); 
		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);
		Logger.log(tag, "--> onViewCreated");
		
	}
	
	@Override
	public void onStart(){
		super.onStart();
		Logger.log(tag, "--> onStart");
	}
	
	@Override
	public void onResume(){
		super.onResume();
		Logger.log(tag, "--> onResume");
	}
}
