/*
 * Requests the one-key registration SMS config and parses it into a gateway wrapper holding an
 * SmsRegConfigItem. On the UI thread, success passes the item to the activity in a Bundle under
 * "item". Failure posts message what 1 to the handler with an error text. The error field carries
 * the server message or exception text from the background step to onPostExecute. Without
 * setHandler before execute, a failure is not reported.
 */
package com.zalvafen.tyikan.asynctasks;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.tyikan.AKeyRegisterActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.tyikan.beans.SmsRegConfigItem;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.Logger;

/**
 * 一键注册的短信配置（按本机 IMSI 取得：短信接入号、业务码、轮询间隔与次数、运营商网络码），交给
 * AKeyRegisterActivity.handleSmsConfig(Bundle{"item"})。失败时向 handler 发送 what 1（带提示文字）。
 */
public class GetDataByImisIDTask extends AsyncTask<Void, Void, SmsRegConfigItem> {

	private static final String TAG = GetDataByImisIDTask.class.getSimpleName();

	private AKeyRegisterActivity activity;
	private Handler handler;
	/**
	 * Null means no server or exception message was available, in which case the default failure
	 * string is sent.
	 */
	private String error;

	public GetDataByImisIDTask(AKeyRegisterActivity activity) {
		this.activity = activity;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected SmsRegConfigItem doInBackground(Void... params) {
		try {
			String json = new ApiClient(activity).getSmsConfig(activity);
			BaseGateWayInterfaceEntity<SmsRegConfigItem> entity = JsonParser.getInstance().fromJson(json,
					new TypeToken<BaseGateWayInterfaceEntity<SmsRegConfigItem>>() {
					}.getType());
			if (entity != null && entity.getCode() == 0) {
				return entity.getInfo();
			}
			// A reply with a nonzero code keeps the server's msg as the error text. A null parse
			// leaves the error null.
			error = entity == null ? null : entity.getMsg();
		} catch (ApiException e) {
			Logger.error(TAG, e.toString());
			error = e.getMessage();
		}
		return null;
	}

	@Override
	protected void onPostExecute(SmsRegConfigItem item) {
		if (item != null) {
			Bundle bundle = new Bundle();
			bundle.putParcelable("item", item);
			activity.handleSmsConfig(bundle);
		} else if (handler != null) {
			Message msg = handler.obtainMessage(1);
			// For example, a reply with code 1 and a msg sends that msg, while a null entity falls
			// back to the dialog_content_onekeyReg_faiL string.
			msg.obj = error != null ? error : activity.getString(R.string.dialog_content_onekeyReg_faiL);
			handler.sendMessage(msg);
		}
	}
}
