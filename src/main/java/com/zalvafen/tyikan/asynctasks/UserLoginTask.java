/*
 * Logs a user in with a phone number and password, then applies the outcome to the calling screen.
 * doInBackground sends the login and parses the reply into a result Bundle, then requests the
 * nickname and merges it in. onPostExecute either shows an error dialog, or saves the credentials
 * and session flags, notifies MainActivity and the user centre, and finishes or redirects
 * depending on which activity started the task. Fields filled in doInBackground are read again in
 * onPostExecute.
 */
package com.zalvafen.tyikan.asynctasks;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.zalvafen.tyikan.EmailRegisterActivity;
import com.zalvafen.tyikan.FindPasswordByPhoneNumberActivity;
import com.zalvafen.tyikan.LoginAndRegisterActivity;
import com.zalvafen.tyikan.MainActivity;
import com.zalvafen.tyikan.OneKeyRegisterSuccessByMailActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.util.ActivityStack;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.MessageDialog;

import java.util.Map;

public class UserLoginTask extends AsyncTask<Bundle, Integer, Bundle> {

	private final String TAG = UserLoginTask.class.getSimpleName();

	private Context context;
	private LoadingDialog mpd;

	private String phone;
	private String password;
	private Bundle playBundle;
	/**
	 * Whether to remember the phone and password; taken from the input's isSave key and false when
	 * that key is absent.
	 */
	boolean isSave = false;

	private boolean isComeFromNotificaiton = false;

	public UserLoginTask(Context context) {
		this.context = context;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mpd = LoadingDialog.show(this.context, "",
				this.context.getString(R.string.user_loging), true);
		// Cancelling the loading dialog cancels the task, so onCancelled closes the dialog instead
		// of onPostExecute running.
		mpd.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				cancel(true);
			}
		});
		mpd.show();
	}

	@Override
	protected Bundle doInBackground(Bundle... params) {
		Bundle args = params[0];
		phone = args.getString("uname");
		password = args.getString("upass");
		isSave = args.getBoolean("isSave");
		if (args.containsKey("notifition_bundle")) {
			playBundle = args.getBundle("notifition_bundle");
		}
		// Starts as the input Bundle, so a login failure adds msg and erroCode next to the
		// caller's own keys.
		Bundle result = args;
		ApiClient client = new ApiClient(context);
		try {
			String resultStr = client.login(context, phone, password);
			Logger.verbose(TAG, "loginResult = " + resultStr);
			result = JsonParser.getInstance().parseLogin(resultStr);
		} catch (ApiException e) {
			result.putString("msg", e.getMessage());
			result.putInt("erroCode", e.getCode());
		}
		// The nickname request runs whatever the login outcome, and its failures are ignored. A
		// nickname that is found is added to whichever Bundle result holds at this point.
		try {
			String resultStr = client.getNickname(context);
			Logger.verbose(TAG, "getNickname = " + resultStr);
			Map<String, String> map = JsonParser.getInstance().parseResult(
					resultStr);
			if (map.containsKey("nickname")) {
				result.putString("nickname", map.get("nickname"));
			}
		} catch (ApiException e) {
		}
		return result;
	}

	@Override
	protected void onPostExecute(Bundle result) {
		super.onPostExecute(result);
		if (mpd != null) {
			mpd.cancel();
		}
		// Codes 313 and 314 show a fixed user-info error dialog, 926 shows nothing, and any other
		// code shows "code : msg".
		if (result.containsKey("erroCode")) {
			if (313 == result.getInt("erroCode")
					|| 314 == result.getInt("erroCode")) {
				MessageDialog messageDialog = new MessageDialog(this.context);
				messageDialog.showOneButtonDialog("信息提示",
						context.getString(R.string.login_userinfo_error), "确定",
						null, true);

			} else {
				if (926 != result.getInt("erroCode")) {
					MessageDialog messageDialog = new MessageDialog(
							this.context);
					messageDialog
							.showOneButtonDialog(context
									.getString(R.string.dialog_title_error),
									(result.getInt("erroCode")
											+ " : " + result
											.getString("msg")), context
											.getString(R.string.ok), null, true);

				}
			}
		} else {
			// When saving is off, the stored phone and password are overwritten with empty strings
			// rather than left as they were.
			if (isSave) {
				AppUtils2.savePhone(this.context, phone);
				AppUtils2.savePassword(context, password);
			} else {
				AppUtils2.savePhone(this.context, "");
				AppUtils2.savePassword(context, "");
			}
			AppUtils2.saveNickname(context, result.getString("nickname"));
			AppUtils2.setLoggedIn(this.context, true);
			// Needs MainActivity.getInstance() to be non-null. Message 1 is sent after the
			// logged-in flag is set to true.
			MainActivity.getInstance().handler
					.sendEmptyMessage(1);
			AppUtils2.setUid(this.context, result.getString("uid"));
			AppUtils2.setBind(this.context, result.getString("bind"));
			Intent broadcast = new Intent(
					"com.zalvafen.tyikan.user.refresh.user.center");
			context.sendBroadcast(broadcast);
			new MessageDialog(this.context).showToast(
					context.getString(R.string.toast_login), 0);
			// From the login screen, result code 100 is set, and playBundle's click action is
			// replayed unless the activity asks to skip it; then the screen closes.
			if (context instanceof LoginAndRegisterActivity) {
				((LoginAndRegisterActivity) context).setResult(100);
				if (!((LoginAndRegisterActivity) context).skipClickAction
						&& (playBundle != null)) {
					RecommendViewUtil.dealWithClickType(context, playBundle);
				}
				((LoginAndRegisterActivity) context).finish();
			}

			if (context instanceof EmailRegisterActivity) {
				Intent i = new Intent();
				i.setClass(context, OneKeyRegisterSuccessByMailActivity.class);
				Bundle isFromUserCenterBundle = ((EmailRegisterActivity) context)
						.getIntent().getExtras();
				// The user-centre flag and playBundle's extras are forwarded only when the
				// register screen was started with extras.
				if (isFromUserCenterBundle != null) {
					i.putExtra("isFromUserCenter",
							isFromUserCenterBundle.getBoolean("isFromUserCenter"));
					i.putExtras(playBundle);
				}
				((EmailRegisterActivity) context).startActivity(i);
			}
			// After a login from the password-recovery screen, every activity on ActivityStack is
			// finished.
			if (context instanceof FindPasswordByPhoneNumberActivity) {
				ActivityStack.getInstance().finishAll();
			}
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (mpd != null) {
			mpd.cancel();
		}
	}

}
