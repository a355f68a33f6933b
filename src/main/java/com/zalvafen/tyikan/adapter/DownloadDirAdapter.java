/*
 * Shows directories as rows with a checkbox and an expand icon, working with
 * DownloadDirSettingActivity through its static fields. Tapping a row's expand icon replaces the
 * file list of the adapter attached to DownloadDirSettingActivity.fileListView with that
 * directory's subdirectories, as filtered by listSubdirectories. Tapping a checkbox writes the
 * row's path into DownloadDirSettingActivity.dirPathView and makes that row the checked one.
 * checkedStates maps list positions to checked flags and is filled by initCheckStates from
 * DownloadDirSettingActivity.downloadDir. Each getView call also updates the activity's
 * open-parent icon and parentDirPath.
 */
package com.zalvafen.tyikan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.tyikan.DownloadDirSettingActivity;
import com.zalvafen.tyikan.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadDirAdapter extends BaseAdapter {

	/**
	 * Public because the expand handler reassigns this field on whichever adapter is bound to
	 * fileListView.
	 */
	public List<File> files ;
	private Context context ;
	/**
	 * Filled in the expand click handler with the adapter read back from
	 * DownloadDirSettingActivity.fileListView.
	 */
	public DownloadDirAdapter targetAdapter;
	public DownloadDirAdapter(Context context,List<File> files){
		this.files = files ;
		this.context = context ;
		initCheckStates(files);
	}
	
	/**
	 * Keys are list positions 0 to n-1 as written by initCheckStates; the checkbox handler clears
	 * entries by counting from 0 up to size(), which relies on that range.
	 */
	@SuppressLint( { "UseSparseArrays" })
	private HashMap<Integer,Boolean> checkedStates = new HashMap<Integer, Boolean>();
	
	/**
	 * Entries whose path equals DownloadDirSettingActivity.downloadDir are marked true; every
	 * other position is false.
	 */
	public void initCheckStates(List<File> files) {
		for (int i = 0; i < files.size(); i++) {
			// Plain string comparison, so "/sdcard/Download" and "/sdcard/Download/" count as
			// different paths.
			if(DownloadDirSettingActivity.downloadDir.equals(files.get(i).getPath()))
			{
				checkedStates.put(i, true);
			}
			else
			{
				checkedStates.put(i, false);
			}
		}
		
	}
	
	@Override
	public int getCount() {
		return this.files.size();
	}

	@Override
	public Object getItem(int position) {
		return this.files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DirHolder dirHolder ;
		// Holder pattern: the three child views are looked up once per inflated row and reused
		// when the row view is recycled.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.dl_dir_list_item, null) ;
			dirHolder = new DirHolder() ;
			dirHolder.logoView = (ImageView) convertView.findViewById(R.id.iv_file_logo) ;
			dirHolder.dirView = (TextView) convertView.findViewById(R.id.tv_file_dir) ;
			dirHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			convertView.setTag(dirHolder) ; 
		}else{
			dirHolder = (DirHolder) convertView.getTag() ;
		}
		final String path = files.get(position).getPath() ;
		
		// Two levels above the entry: for "/mnt/sdcard/Movies" this is "/mnt", and for
		// "/mnt/sdcard" it is "/".
		String parent1 = files.get(position).getParentFile().getParentFile().getPath();//父目录的父目录
		// Away from the root the activity's open-parent icon is enabled and parentDirPath is set
		// to this entry's parent, so the row bound last decides that value.
		if (!"/".equals(parent1)) {
			String parentPath = files.get(position).getParent();//当前目录的父目录
			DownloadDirSettingActivity.parentDirPath = parentPath;
			DownloadDirSettingActivity.openDirView.setImageResource(R.drawable.icon_file_open);
			DownloadDirSettingActivity.openDirView.setClickable(true);
		}else{
			DownloadDirSettingActivity.openDirView.setClickable(false);
			DownloadDirSettingActivity.openDirView.setImageResource(R.drawable.icon_file_close);
		}
		// Scans the directory on every bind; an entry with no qualifying subdirectory gets the
		// closed icon and cannot be clicked.
		List<File> subFiles = listSubdirectories(path);
		if(subFiles.size()==0){
			dirHolder.logoView.setImageResource(R.drawable.icon_file_close);
			dirHolder.logoView.setClickable(false);
		}else{
			dirHolder.logoView.setImageResource(R.drawable.icon_file_open);
			dirHolder.logoView.setClickable(true);
			dirHolder.logoView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					initCheckStates(files);
					
					List<File> listSubdirectories = new ArrayList<File>();
					listSubdirectories = listSubdirectories(path);
					targetAdapter = (DownloadDirAdapter) DownloadDirSettingActivity.fileListView.getAdapter();
					// clear() empties the old list object itself before the field is pointed at
					// the freshly built subdirectory list.
					targetAdapter.files.clear();
					targetAdapter.files=listSubdirectories;
					// Uses this adapter's files field; when targetAdapter is this same adapter,
					// that field now holds the new subdirectory list.
					initCheckStates(files);
					targetAdapter.notifyDataSetChanged();
				
				}
			});
		}
		dirHolder.dirView.setText(path) ;
		
		//将选中数据的CheckBox选中
		if(!checkedStates.isEmpty()){
			dirHolder.checkBox.setChecked(checkedStates.get(position));
		}
		
		dirHolder.checkBox.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DownloadDirSettingActivity.dirPathView.setText(path);
			
				// Every position is cleared first, so the test below finds false and sets this
				// position to true: a click selects the tapped row instead of toggling it.
				for (int i = 0; i < checkedStates.size(); i++) {
					checkedStates.put(i, false);
				}
				
				if(checkedStates.get(position)){
					checkedStates.put(position, false) ;
				}else{
					
					checkedStates.put(position, true) ;
				}
				// Redraws all rows so that the other checkboxes show their cleared state.
				notifyDataSetChanged() ;
			}
		});
		return convertView;
	}

	//根据指定的路径获取该路径下的所有子目录
	private List<File> listSubdirectories(String path) {
		List<File> subdirectories = new ArrayList<File>();
		File parentDirectory = new File(path);
		// An empty list comes back when the path does not exist or listFiles() returns null, for
		// example when the path is not a directory.
		if (parentDirectory != null && parentDirectory.exists()) {
			File[] files = parentDirectory.listFiles();
			if (files != null) {
				// The dot test runs on the entry's own name, so dots in parent directory names
				// do not exclude entries.
				for (int i = 0; i < files.length; i++) {
					//跳过名称中含有“.”的文件以及非目录
					if (!files[i].getName().contains(".") && files[i].isDirectory()) {
						subdirectories.add(files[i]);
					}
				}
			}
		}
		return subdirectories;
	 }
	
	/**
	 * Stored on the row view with setTag and read back when the view is recycled.
	 */
	class DirHolder{
		ImageView logoView ;
		TextView  dirView ;
		CheckBox checkBox;
	}
}
