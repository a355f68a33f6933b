/*
 * Process-wide singleton that runs at most three DownloadTasks at once, keyed by contentId in
 * downloadingMap, and keeps all other downloads in waitingList. waitingList is seeded from the
 * database on first use. Each state change sets the DownloadInfo status and writes it through
 * DownloadHelper.saveDownloadInfo. The methods here assign 1 to running, 2 to paused, 0 to
 * waiting, 3 to finished and 4 to deleted entries. enqueueDownload starts a download or queues it,
 * and startDownload frees a finished entry's slot and refills free slots from the waiting list.
 * pauseDownload and pauseAllDownloads stop tasks, and resumeQueue starts them again.
 */
package com.zalvafen.tyikan.download;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.DownloadBean;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MessageDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadManager {

	private Context context = null;
	/**
	 * Maps contentId to its running task. enqueueDownload, startDownload and resumeQueue add
	 * entries only while the map holds fewer than three.
	 */
	private Map<String, DownloadTask> downloadingMap = null;
	/**
	 * Holds beans not in downloadingMap, both queued and paused. It is public and changed by most
	 * methods here.
	 */
	public List<DownloadBean> waitingList = new ArrayList<DownloadBean>();
	public static DownloadManager instance = null;

	/**
	 * The first context given is kept for the lifetime of the singleton.
	 */
	private DownloadManager(Context context) {
		this.context = context;
		this.downloadingMap = new HashMap<String, DownloadTask>();
		this.waitingList.addAll(DownloadHelper.loadDownloadList(context));
	}

	/**
	 * Once the instance exists, the context argument of later calls is ignored.
	 */
	public static DownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManager(context);
		}
		return instance;
	}

	/**
	 * Gives the same listener to every running and waiting bean.
	 */
	public void setDownloadListener(DownloadListener listener) {
		for (String contentId : downloadingMap.keySet()) {
			downloadingMap.get(contentId).downloadBean.setListener(listener);
			Logger.debug("----contentName=" + downloadingMap.get(contentId).downloadBean.getDownloadInfo().contentName);
			Logger.debug("----getListener()=" + downloadingMap.get(contentId).downloadBean.getListener());
		}
		if(waitingList.size() > 0 && waitingList != null){
			for(DownloadBean bean : waitingList){
				bean.setListener(listener);
			}
		}
	}

	/**
	 * Running beans come first, then the waiting list is appended unless all of it is already
	 * present. removeDuplicates drops repeats.
	 */
	public List<DownloadBean> getDownloadList() {
		List<DownloadBean> list2 = new ArrayList<DownloadBean>();
		for (String key : downloadingMap.keySet()) {
			list2.add(downloadingMap.get(key).downloadBean);
		}
		if (!list2.containsAll(waitingList)) {
			list2.addAll(waitingList);
		}
		return AppUtils2.removeDuplicates(list2);
	}
	
	/**
	 * Only forgets the map entry; the task itself is neither paused nor cancelled here.
	 */
	public void removeDownloading(DownloadBean curResp){
		DownloadInfo downloadRecord = curResp.getDownloadInfo();
		if(downloadingMap.containsKey(downloadRecord.contentId)){
			downloadingMap.remove(downloadRecord.contentId);
		}
		
	}

	// Marks the given download as finished and fills the free slots from the waiting list
	public void startDownload(DownloadBean downloadBean) {
		Logger.debug("----1->mDownloadingMap.size()=" + downloadingMap.size() + ",list.size()=" + waitingList.size());
		DownloadInfo downloadInfo = downloadBean.getDownloadInfo();
		if (downloadingMap.containsKey(downloadInfo.contentId)) {
			DownloadTask task = downloadingMap.remove(downloadInfo.contentId);
			Logger.debug("------mDownloadingMap.remove--->" + task);
		}
		downloadBean.getDownloadInfo().status = 3;
		DownloadHelper.saveDownloadInfo(context, downloadBean);
		Logger.debug("-----2->mDownloadingMap.size()=" + downloadingMap.size() + ",list.size()=" + waitingList.size());
		if (waitingList.size() > 0 && waitingList != null) {
			// The free slots are filled from the head of the waiting list, skipping paused items;
			// each started item leaves the list, so the index steps back after the removal.
			for (int i = 0; downloadingMap.size() < 3 && i < waitingList.size(); i++) {
				// Trace: with waitingList [A paused, B, C] and one running task, A is skipped. B
				// starts and the list becomes [A, C]. C then starts at index 1, the map reaches
				// three, and the loop ends with [A].
				if (waitingList.get(i).getDownloadInfo().status == 2) {
					continue;
				}
				DownloadTask task = new DownloadTask(context, waitingList.get(i));
				downloadingMap.put(waitingList.get(i).getDownloadInfo().contentId, task);
				waitingList.get(i).getDownloadInfo().status = 1;
				DownloadHelper.saveDownloadInfo(context, waitingList.get(i));
				waitingList.remove(i);
				i--;
				task.execute();
			}
		}
		Logger.debug("-----3->mDownloadingMap.size()=" + downloadingMap.size() + ",list.size()=" + waitingList.size());
	}

	public void enqueueDownload(DownloadBean downloadBean) {
		// If the task is still running, only a toast is shown. Otherwise it is replaced by a new
		// DownloadTask, because an AsyncTask instance can be executed only once; this branch does
		// not save the record.
		if (downloadingMap.containsKey(downloadBean.getDownloadInfo().contentId)) {
			if (downloadingMap.get(downloadBean.getDownloadInfo().contentId) != null
					&& downloadingMap.get(downloadBean.getDownloadInfo().contentId).getStatus() == AsyncTask.Status.RUNNING) {
				new MessageDialog(context).showToast(context.getString(R.string.toast_downlaoding), Toast.LENGTH_SHORT);
			}else{
				downloadingMap.remove(downloadBean.getDownloadInfo().contentId);
				DownloadInfo downloadInfo = downloadBean.getDownloadInfo();
				DownloadTask task = new DownloadTask(context, downloadBean);
				downloadingMap.put(downloadInfo.contentId, task);
				if (AppUtils2.containsBean(downloadBean, waitingList)) {
					waitingList.remove(downloadBean);
				}
				downloadBean.getDownloadInfo().status = 1;
				task.execute();
			}
		} else {
			// With a free slot the bean starts with status 1. With all three slots taken, it is
			// appended as waiting with status 0, unless it is already listed. Both outcomes are
			// saved below.
			if (downloadingMap.size() < 3) {
				DownloadInfo downloadInfo = downloadBean.getDownloadInfo();
				DownloadTask task = new DownloadTask(context, downloadBean);
				downloadingMap.put(downloadInfo.contentId, task);
				if (AppUtils2.containsBean(downloadBean, waitingList)) {
					waitingList.remove(downloadBean);
				}
				downloadBean.getDownloadInfo().status = 1;
				task.execute();
			} else {
				if(!downloadingMap.containsKey(downloadBean.getDownloadInfo().contentId)
						&& !AppUtils2.containsBean(downloadBean, waitingList)){
					downloadBean.getDownloadInfo().status = 0;
					waitingList.add(downloadBean);
				}
			}
			DownloadHelper.saveDownloadInfo(context, downloadBean);
		}
	}

	/**
	 * Every mapped entry is marked running, and tasks that have reached FINISHED are replaced and
	 * executed again. Free slots are then filled from the waiting list; unlike startDownload, this
	 * includes paused items.
	 */
	public void resumeQueue() {
		for (String key : downloadingMap.keySet()) {
			DownloadBean downloadBean = downloadingMap.get(key).downloadBean;
			downloadBean.getDownloadInfo().status = 1;
			DownloadHelper.saveDownloadInfo(context, downloadBean);
			if (downloadingMap.get(key).getStatus() == AsyncTask.Status.FINISHED) {
				DownloadTask task = new DownloadTask(context, downloadBean);
				downloadingMap.put(key, task);
				task.execute();
			}
		}
		if (waitingList.size() > 0 && waitingList != null) {
			for (int i = 0; downloadingMap.size() < 3 && i < waitingList.size(); i++) {
				DownloadTask task = new DownloadTask(context, waitingList.get(i));
				downloadingMap.put(waitingList.get(i).getDownloadInfo().contentId, task);
				waitingList.get(i).getDownloadInfo().status = 1;
				DownloadHelper.saveDownloadInfo(context, waitingList.get(i));
				waitingList.remove(i);
				i--;
				task.execute();
			}
		}

	}

	/**
	 * Stops the task, frees its slot and parks the bean in waitingList with status 2, so
	 * startDownload skips it until resumeQueue picks it up. No waiting item is started in its
	 * place.
	 */
	public void pauseDownload(DownloadBean downloadBean) {
		DownloadInfo downloadInfo = downloadBean.getDownloadInfo();
		if (downloadingMap.containsKey(downloadInfo.contentId)) {
			downloadingMap.get(downloadInfo.contentId).pause();
			downloadingMap.remove(downloadInfo.contentId);
		}
		downloadInfo.status = 2;
		if(!downloadingMap.containsKey(downloadBean.getDownloadInfo().contentId)
				 && !AppUtils2.containsBean(downloadBean, waitingList)){
			waitingList.add(downloadBean);
		}
		Logger.debug("----stopDownload-currentBytes=" + downloadBean.getDownloadInfo().currentBytes);
		DownloadHelper.saveDownloadInfo(context, downloadBean);

	}

	/**
	 * Entries stay in downloadingMap after pausing, which lets resumeQueue restart them once their
	 * tasks have finished.
	 */
	public void pauseAllDownloads() {
		if (downloadingMap != null) {
			for (String key : downloadingMap.keySet()) {
				DownloadBean downloadBean = downloadingMap.get(key).downloadBean;
				downloadBean.getDownloadInfo().status = 2;
				Logger.debug("----stopAllDownload：" + downloadBean.getDownloadInfo().contentName);
				DownloadHelper.saveDownloadInfo(context, downloadBean);
				DownloadTask task = downloadingMap.get(key);
				task.pause();
			}
		}
		if(waitingList.size() > 0 && waitingList != null){
			for(DownloadBean bean : waitingList){
				Logger.error("----stopAllDownload：" + bean.getDownloadInfo().contentName);
				bean.getDownloadInfo().status = 2;
				DownloadHelper.saveDownloadInfo(context, bean);
			}
		}
	}

	/**
	 * Cancels a running task. The waiting list is matched by contentId rather than by bean
	 * equality, so every waiting entry for that content is removed. The record is then saved with
	 * status 4.
	 */
	public void deleteDownload2(DownloadBean downloadBean) {
		DownloadInfo downloadInfo = downloadBean.getDownloadInfo();
		Logger.debug("deleteDownload() contentid=" + downloadInfo.contentId);
		if (downloadingMap.containsKey(downloadInfo.contentId)) {
			if (downloadingMap.get(downloadInfo.contentId) != null) {
				downloadingMap.get(downloadInfo.contentId).cancelDownload();
				downloadingMap.remove(downloadInfo.contentId);
			}
		}
		List<DownloadBean> newList = new ArrayList<DownloadBean>();
		if (waitingList.size() > 0 && waitingList != null) {
			for (DownloadBean bean : waitingList) {
				// Waiting entries with the same contentId are removed.
				if (downloadBean.getDownloadInfo().contentId.equals(bean.getDownloadInfo().contentId)) {
					newList.add(bean);
				}
			}
			waitingList.removeAll(newList);
		}
		downloadInfo.status = 4;
		DownloadHelper.saveDownloadInfo(context, downloadBean);
	}

	/**
	 * removeAll here matches beans by equals, unlike the contentId comparison in deleteDownload2.
	 */
	public void deleteDownloads(List<DownloadBean> list) {
		waitingList.removeAll(list);
		for(DownloadBean downloadBean : list){
			DownloadInfo downloadInfo = downloadBean.getDownloadInfo();
			Logger.debug("deleteDownload() contentid=" + downloadInfo.contentId);
			if (downloadingMap.containsKey(downloadInfo.contentId)) {
				if (downloadingMap.get(downloadInfo.contentId) != null) {
					downloadingMap.get(downloadInfo.contentId).cancelDownload();
					downloadingMap.remove(downloadInfo.contentId);
				}
			}
			downloadInfo.status = 4;
			DownloadHelper.saveDownloadInfo(context, downloadBean);
		}
	
	}

	/**
	 * Sums totalBytes, not currentBytes, over waiting and running entries. For example, a 100 MB
	 * waiting item plus a 50 MB running one gives 150 MB, whatever their progress.
	 */
	public long getDownloadedBytes() {
		long totalBytes = 0;
		for (DownloadBean downloadBean : waitingList) {
			totalBytes += downloadBean.getDownloadInfo().totalBytes;
		}
		for(String contentId : downloadingMap.keySet()){
			totalBytes += downloadingMap.get(contentId).downloadBean.getDownloadInfo().totalBytes;
		}
		return totalBytes;
	}

}
