/*
 * Lists finished downloads read from the downloads database, and installs or opens the package
 * file behind an entry. The constructor and refresh both fill items through loadDownloadedItems,
 * and getView binds each DownloadBean into a recycled row whose checkbox shows only while
 * selectMode is 1. That checkbox writes straight into the bean's isSelected flag, which
 * getSelectedIds later reads, so selections survive scrolling as long as the same item list is
 * kept. installOrLaunchApk reads the package file with PackageManager, compares it with any
 * installed copy through isVersionNewer, and starts either the installer or the app.
 */
package com.zalvafen.tyikan.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.DownloadBean;
import com.zalvafen.tyikan.database.DownloadsHelper;
import com.zalvafen.tyikan.download.DownloadInfo;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class DownloadedListAdapter extends BaseAdapter{

	public static final String TAG = DownloadedListAdapter.class.getSimpleName();
	public boolean selectable = false;
	/**
	 * Only the value 1 shows row checkboxes; any other value hides them and unchecks them on each
	 * bind.
	 */
	private int selectMode = 0;
	private Context context;
	private List<DownloadBean> items;
	
	/**
	 * The list is loaded straight away, so the database is read on the thread that creates the
	 * adapter.
	 */
	public DownloadedListAdapter(Context context) {
		this.context = context;
		items = loadDownloadedItems();
	}
	
	/**
	 * The old list is emptied before the new one replaces it, so a caller still holding the list
	 * from getItems is left with an empty list rather than stale rows.
	 */
	public void refresh() {
		items.clear();
		items = loadDownloadedItems();
		notifyDataSetChanged();
	}
	
	/**
	 * Queries the helper with a null selection and the single argument "3", then keeps only rows
	 * whose contentType is 3 or 0, so the result can be shorter than the query.
	 */
	public List<DownloadBean> loadDownloadedItems() {
		List<DownloadBean> tasks = new ArrayList<DownloadBean>();
		ArrayList<DownloadInfo> list = DownloadsHelper.getDownloads(context, null, new String[] {String.valueOf(3)});
		for (int i = 0; i < list.size(); i ++) {
			if (3 == list.get(i).contentType || list.get(i).contentType == 0) {
				DownloadBean bean = new DownloadBean();
				bean.setDownloadInfo(list.get(i));
				tasks.add(bean);
			}
		}
		return tasks;
	}
	
	public List<DownloadBean> getItems() {
		return items;
	}

	public void setSelectMode(int mode) {
		selectMode = mode;
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the contentIds of selected items, comma-separated in list order, for example "5,9".
	 * Returns "" when none are selected.
	 */
	public String getSelectedIds() {
		// isFirst suppresses the separator for the first selected id only, so the result has no
		// leading or trailing comma.
		boolean isFirst = true;
		int selectedCount = 0;
		StringBuffer idSB = new StringBuffer();
		for (int i = 0; i < items.size(); i ++) {
			if (items.get(i).isSelected) {
				selectedCount ++;
				idSB.append(isFirst ? "" : ",");
				idSB.append(items.get(i).getDownloadInfo().contentId);
				isFirst = false;
			}
		}
		return idSB.toString();
	}
	
	/**
	 * Runs a fresh query on each call instead of counting items, so the figure can differ from
	 * getCount until refresh is called.
	 */
	public int countDownloaded() {
		return loadDownloadedItems().size();
	}

	@Override
	public int getCount() {
		return (null == items ? 0 : items.size());
	}

	@Override
	public Object getItem(int index) {
		return items.get(index);
	}

	@Override
	public long getItemId(int index) {
		// Every row reports id 0, so callers must identify rows by position.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DownloadedViewHolder holder;
		// Child views are looked up once per inflated row and cached in the holder stored as its
		// tag, so recycled rows skip findViewById.
		if (convertView == null) {
			holder = new DownloadedViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.downloaded_item_new, null);
			holder.screenshot = (MyImageView)convertView.findViewById(R.id.downloaded_screenshot);
			holder.titleView = (TextView)convertView.findViewById(R.id.tv_downloaded_title);
			holder.sizeView = (TextView)convertView.findViewById(R.id.tv_downloaded_size);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.downloaded_ck);
			convertView.setTag(holder);
		} else {
			holder = (DownloadedViewHolder)convertView.getTag();
		}
		
		final DownloadBean bean = items.get(position);
		// An entry with no icon URL gets the loading placeholder as its background; otherwise the
		// URL is loaded, with the same call for every content type.
		if(TextUtils.isEmpty(bean.getDownloadInfo().iconUrl)) {
			holder.screenshot.setBackgroundResource(R.drawable.loading_pic);
		} else {
			if(3 == bean.getDownloadInfo().contentType){
				holder.screenshot.setImage(bean.getDownloadInfo().iconUrl, false);
			}else
				holder.screenshot.setImage(bean.getDownloadInfo().iconUrl, false);
		}
		holder.titleView.setText(bean.getTitle());
		// The value from getSize is shown with an "M" suffix and no further formatting.
		holder.sizeView.setText(bean.getSize()+"M");
		if (1 == selectMode) {
			holder.checkBox.setVisibility(View.VISIBLE);
			// The listener is replaced on every bind so it writes to the bean now shown in this
			// row; it is set before setChecked, so restoring the state only writes the bean's own
			// value back.
			holder.checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					bean.isSelected = isChecked;
				}
			});
			holder.checkBox.setChecked(bean.isSelected);
		} else {
			holder.checkBox.setChecked(false);
			holder.checkBox.setVisibility(View.GONE);
		}
		return convertView;
	}
	
    /**
     * Compares dot-separated integer versions over at most three segments and the length of the
     * shorter string, returning true at the first segment where the archive is larger. For
     * "2.10.1" against "2.9.5" the second segment gives 10 > 9, so true; "1.2" against "1.2.3"
     * compares two equal segments and returns false. A segment that is not an integer throws
     * NumberFormatException, which is caught and yields false.
     */
    private boolean isVersionNewer(String archiveVersionCode, String installedVersionCode) {
            boolean newer = false;
            String archiveArr[] = archiveVersionCode.split("\\.");
            String installedArr[] = installedVersionCode.split("\\.");
            try {
            	int checkLength = 3;    // only Major, Minor and Revision numbers
            	checkLength = checkLength < archiveArr.length ? checkLength : archiveArr.length;
            	checkLength = checkLength < installedArr.length ? checkLength : installedArr.length;
                for (int index = 0; index < checkLength; index ++) {      // only check Major, Minor, Revision version codes
                    if (Integer.valueOf(archiveArr[index]) > Integer.valueOf(installedArr[index])) {
                        newer = true;
                        break;
                    } else if (Integer.valueOf(archiveArr[index]) < Integer.valueOf(installedArr[index])) {
                        newer = false;
                        break;
                    }
                }
            } catch (Exception ex) {
                newer = false;
            }
            return newer;
    }
    
	/**
	 * 已安装且安装包不是更新版本时打开应用，否则安装
	 */
	public void installOrLaunchApk(String apkPath) {
		Logger.debug(TAG, "handleAppInstallOrOpen path == " + apkPath);
	    PackageManager packageManager = context.getPackageManager();
	             
	    // Parses the package file on disk; if it can't be read, the package name below falls back
	    // to the empty string.
	    PackageInfo packageArchiveInfo = packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_META_DATA);
	    List<PackageInfo> packages = packageManager.getInstalledPackages(0);
	    
        String appName = context.getPackageName();
        String archivePackageName = packageArchiveInfo == null ? "" : packageArchiveInfo.packageName;
        boolean isExists = false;
        PackageInfo installedPackageInfo = null;
        for(PackageInfo pi : packages){  
            // A package named like this app itself is never treated as installed, so it always
            // takes the install path.
            if (!archivePackageName.equals(appName)
                    && archivePackageName.equals(pi.packageName)) {
                installedPackageInfo = pi;
                isExists = true;
                break;
            }
        }
        if (isExists) {
            // The integer versionCode values are passed as strings, so there is one segment:
            // archive 12 against installed 9 installs, while equal codes launch the installed app.
            if (installedPackageInfo != null 
            		&& isVersionNewer(String.valueOf(packageArchiveInfo.versionCode), String.valueOf(installedPackageInfo.versionCode))) {
	    		Intent i = new Intent(Intent.ACTION_VIEW);
	            Uri uri = Uri.parse("file://" + (apkPath.startsWith("/") ? apkPath : "/" + apkPath));
	            Logger.debug(TAG, "install uri = " + uri.toString());
	            i.setDataAndType(uri, "application/vnd.android.package-archive");
	            context.startActivity(i);  
            } else {
            	// getLaunchIntentForPackage returns null for a package with no launcher activity,
            	// and then nothing is started.
            	Intent launchIntent = packageManager.getLaunchIntentForPackage(packageArchiveInfo.packageName);
            	if (launchIntent != null) {
            		context.startActivity(launchIntent); 
            	}
            }
        }	
        
        else {
	    	// No installed copy was matched, so the package file is opened with the
	    	// package-archive MIME type.
	    	Intent i = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("file://" + (apkPath.startsWith("/") ? apkPath : "/" + apkPath));
            Logger.debug(TAG, "install uri = " + uri.toString());
            i.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(i);  
        }
	}
	
	class DownloadedViewHolder {
		MyImageView screenshot;
		TextView titleView;
		TextView sizeView;
		CheckBox checkBox;
	}
	
}
