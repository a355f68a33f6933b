/*
 * Checks whether ServerFinder has found any DLNA media renderers and asks DlnaController to search
 * again when it has none. showPushChooser passes a copy of the renderer list to DlnaController's
 * picker, or reports onNoRenderer to the callback when the list is empty.
 */
package com.zalvafen.tyikan.dlna;

import android.content.Context;

import com.zalvafen.dlnalibaray.ServerFinder;
import com.zalvafen.dlnalibaray.devices.MediaRender;
import com.zalvafen.tyikan.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class DlnaHelper {

	public static final String TAG = DlnaHelper.class.getSimpleName();
	
	/**
	 * 判断dlna服务是否可用
	 * @return true可用 , false不可用
	 */
	public static boolean hasMediaRenderers() {
        // A null or empty list gives false and starts a device search, so a caller may see
        // renderers only on a later call.
        List<MediaRender> renderList = ServerFinder.getMediaRenderList();
        boolean rlt = (renderList != null && renderList.size() > 0);
        if (!rlt) {
        	DlnaController.getInstance().startSearchDevice();
        }
		return rlt;
	}
	
	/**
	 * 弹出dlna推送选择框
	 * @param context
	 * @param chooserCallback 推送选择框回调接口
	 */
	public static void showPushChooser(Context context, ChooserCallback chooserCallback) {
		// The picker receives this copy, so later changes to ServerFinder's list do not alter the
		// entries shown.
		List<MediaRender> renderList = new ArrayList<MediaRender>(ServerFinder.getMediaRenderList());
		boolean dlanStatu = false;
		if (renderList != null && renderList.size() > 0) {
			dlanStatu = true;
		}
		if (!dlanStatu) {
			// This path calls restartSearchDevice2, while hasMediaRenderers calls
			// startSearchDevice.
			DlnaController.getInstance().restartSearchDevice2();
		}
		Logger.debug(TAG, "-->showPushChooseDialog()　Dlan statu : " + dlanStatu);
		if(dlanStatu) {
			DlnaController.getInstance().showRenderPicker(renderList,
												chooserCallback, false, context);
		} else if (chooserCallback != null) {
			// With no renderers and a null callback, nothing is reported.
			chooserCallback.onNoRenderer();
		}
	}
	
	/**
	 * dlna推送选择回调
	 */
	public static interface ChooserCallback {

		/**
		 * 推送到目标设备
		 * @param position 目标设备索引
		 */
		public void onRendererSelected(int position);

		/**
		 * 没有目标设备
		 */
		public void onNoRenderer();
	}
}
