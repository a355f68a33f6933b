package com.zalvafen.tyikan;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.tyikan.adapter.DownloadDirAdapter;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.view.MessageDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The static fields outlive the instance, and each onCreate overwrites them. The view fields are
 * cleared when the instance that set them is destroyed.
 */
public class DownloadDirSettingActivity extends BaseActivity {
	public static String downloadDir = ""; // 当前下载目录
	public static TextView dirPathView;
	public static ImageView openDirView; // 打开目录按钮
	public static ListView fileListView;
	public static String parentDirPath; // 父路径

	private Context context;
	private DownloadDirAdapter adapter;

	private TextView backButton;
	private TextView titleView;

	@Override
	protected void setBaseValues() {
		TAG = DownloadDirSettingActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_dir_layout);
		initViews();
		initData();
	}

	@Override
	protected void onDestroy() {
		if (dirPathView != null && dirPathView == findViewById(R.id.tv_download_now_dir)) {
			dirPathView = null;
			fileListView = null;
			openDirView = null;
		}
		super.onDestroy();
	}

	private List<File> listSubDirs(String path) {
		List<File> allFiles = new ArrayList<File>();
		File dirs = new File(path);
		if (dirs.exists()) {
			File files[] = dirs.listFiles();
			if (null != files) {
				for (int i = 0; i < files.length; i++) {
					// Hidden entries, whose name starts with a dot such as ".x", are skipped.
					if (files[i].getName().startsWith(".")) {
						continue;
					}
					// Only writable directories are listed; plain files never are.
					if (files[i].isDirectory()) { // 文件夹
						if (files[i].canWrite()) {
							allFiles.add(files[i]);
						}
					}
				}
			}
		}
		// 以Name排序
		Collections.sort(allFiles, new Comparator<File>() {
			@Override
			public int compare(File lhs, File rhs) {
				return compareByName(lhs, rhs);
			}

			public int compareByName(File lhs, File rhs) {
				return lhs.getName().compareToIgnoreCase(rhs.getName());
			}
		});
		return allFiles;
	}

	private void initViews() {
		context = this;
		backButton = (TextView) findViewById(R.id.title_back_btn);
		titleView = (TextView) findViewById(R.id.ty_title_tv);
		titleView.setText(context.getResources().getString(R.string.download_dir_title));
		dirPathView = (TextView) findViewById(R.id.tv_download_now_dir);
		fileListView = (ListView) findViewById(R.id.lv_file);
		openDirView = (ImageView) findViewById(R.id.iv_file_open);
	}

	private void initData() {
		downloadDir = AppUtils2.getDownloadDir(this);
		dirPathView.setText(downloadDir);
		File def = new File(downloadDir);
		if (!def.exists()) {
			// The result of mkdirs is not checked.
			def.mkdirs();
		}
		List<File> files = listSubDirs(downloadDir);
		// parentDirPath is the directory now listed: DownloadDirAdapter.getView sets it from the
		// rows, and with no rows it is the download directory itself.
		if (files.size() == 0) {
			parentDirPath = def.getPath();
		}
		adapter = new DownloadDirAdapter(context, files);
		fileListView.setAdapter(adapter);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAndExit();
			}
		});
		openDirView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<File> list = new ArrayList<File>();
				// This lists the subdirectories of parentDirPath's parent, one level above the list
				// now shown. For download dir /a/b/c, the list shows the children of /a/b.
				File f = new File(parentDirPath);
				if (null != f) {
					list = listSubDirs(f.getParent());
					adapter = (DownloadDirAdapter) fileListView.getAdapter();
					// The old list is emptied before the new one replaces it, and the check states
					// are rebuilt to match.
					adapter.files.clear();
					adapter.files = list;
					adapter.initCheckStates(list);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Saves the path shown in dirPathView only when it differs from the stored one. A message
	 * reports success or failure, and the activity finishes either way.
	 */
	private void saveAndExit() {
		String preDownloadDir = AppUtils2.getDownloadDir(context);
		String newDownloadDir = dirPathView.getText().toString();
		if (!preDownloadDir.equals(newDownloadDir)) {
			if (AppUtils2.saveDownloadDir(context, newDownloadDir)) { // 保存下载路径
				new MessageDialog(context).showToast("保存下载路径成功，当前路径：" + newDownloadDir, 0);
			} else {
				new MessageDialog(context).showToast("保存失败，请重新设置！", 0);
			}
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back saves just like the title back button, and the key still goes on to super.
			saveAndExit();
		}
		return super.onKeyDown(keyCode, event);
	}

}
