/*
 * Requests an SMS verification code in the background and reports the outcome in a Bundle holding
 * an int code and a message. A success shows a fixed toast. On failure the starting screen, if it
 * is one of the two phone-number activities, first has its countdown stopped, then an error toast
 * may follow.
 */
package com.zalvafen.tyikan.asynctasks;

import java.util.Map;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.zalvafen.tyikan.FindPasswordByPhoneNumberActivity;
import com.zalvafen.tyikan.OneKeyRegisterSuccessByPhoneNumberActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MessageDialog;

/**
 * 请求服务器向手机号发送短信验证码：参数 Bundle{uname 手机号, code_type 验证码类型（如 getResetPwdCode）}。
 * 失败时提示，并停止发起界面的倒计时，以便重新获取。
 */
public class SendMessageTask extends AsyncTask<Bundle, Void, Bundle> {

	private static final String TAG = SendMessageTask.class.getSimpleName();

	private Context context;

	public SendMessageTask(Context context) {
		this.context = context;
	}

	@Override
	protected Bundle doInBackground(Bundle... params) {
		Bundle args = params[0];
		Bundle result = new Bundle();
		try {
			// Both Bundle values may be null if the caller left the keys out; they are passed on
			// as they are.
			String json = new ApiClient(context).sendAuthCode(context, args.getString("uname"), args.getString("code_type"));
			Map<String, String> map = JsonParser.getInstance().parseResult(json);
			// Any reply that parses without an ApiException counts as success: code is forced to 0
			// and only msg is taken from the parsed map.
			result.putInt("code", 0);
			result.putString("msg", map.get("msg"));
		} catch (ApiException e) {
			Logger.error(TAG, e.toString());
			// The exception's own code and message replace the success values, so onPostExecute
			// sees one shape either way.
			result.putInt("code", e.getCode());
			result.putString("msg", e.getMessage());
		}
		return result;
	}

	@Override
	protected void onPostExecute(Bundle result) {
		int code = result.getInt("code");
		if (code == 0) {
			new MessageDialog(context).showToast(context.getString(R.string.password_reset_request_feedback),
					Toast.LENGTH_SHORT);
			return;
		}
		// Other context types skip this step and go straight to the toast check.
		if (context instanceof FindPasswordByPhoneNumberActivity) {
			((FindPasswordByPhoneNumberActivity) context).stopCountdown();
		} else if (context instanceof OneKeyRegisterSuccessByPhoneNumberActivity) {
			((OneKeyRegisterSuccessByPhoneNumberActivity) context).stopCountdown();
		}
		// Code 926 stops the countdown but shows no toast; any other failure, e.g. 500 with msg
		// "busy", shows "500 : busy".
		if (code != 926) {
			new MessageDialog(context).showToast(code + " : " + result.getString("msg"), Toast.LENGTH_SHORT);
		}
	}
}
