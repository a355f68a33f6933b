/*
 * Logs the user out on the server and, when started from the user centre, updates the local
 * session and screen. doInBackground turns the reply, or an ApiException, into a Bundle holding
 * code and msg. onPostExecute acts only for UserCenterNewActivity. There, code 0 clears the login
 * flag and token, redraws the view and may open the login screen. Any other code except 926 shows
 * an error dialog.
 */
package com.zalvafen.tyikan.asynctasks;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.zalvafen.tyikan.LoginAndRegisterActivity;
import com.zalvafen.tyikan.MainActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.UserCenterNewActivity;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.tyikan.util.UserSession;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.MessageDialog;

import java.util.Map;

public class UserLogoutTask extends AsyncTask<Void, Void, Bundle> {

	private final String TAG = UserLogoutTask.class.getSimpleName();

	private Context context;
	private LoadingDialog mpd;

	public UserLogoutTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mpd = LoadingDialog.show(context, "",
				context.getString(R.string.user_logouting), true);
		mpd.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				cancel(true);
			}
		});
		// The loading dialog is created for every caller but shown only from the user centre, the
		// one screen onPostExecute updates.
		if (context instanceof UserCenterNewActivity) {
			mpd.show();
		}
	}

	@Override
	protected Bundle doInBackground(Void... params) {
		Bundle bundle = new Bundle();
		String jsonStr = "";
		try {
			ApiClient client = new ApiClient(context);
			jsonStr = client.logout(context);
			Logger.verbose(TAG, "userlogout json: " + jsonStr);
			Map<String, String> map = JsonParser.getInstance().parseResult(jsonStr);
			// The code is stored as an int; a map value "0" becomes 0, the success value checked
			// in onPostExecute.
			bundle.putInt("code", Integer.parseInt(map.get("code")));
			bundle.putString("msg", map.get("msg"));
		} catch (ApiException e) {
			bundle.putInt("code", e.getCode());
			bundle.putString("msg", e.getMessage());
		}
		return bundle;
	}

	@Override
	protected void onPostExecute(Bundle result) {
		super.onPostExecute(result);
		if (mpd != null) {
			mpd.dismiss();
		}
		if (context instanceof UserCenterNewActivity) {
			if (result.getInt("code") == 0) {
				AppUtils2.setLoggedIn(context, false);
				// The logged-in flag is cleared before message 2 is sent and before showUserInfo
				// redraws the screen.
				MainActivity.getInstance().handler
						.sendEmptyMessage(2);
				((UserCenterNewActivity) context).showUserInfo();
				UserSession userSession = UserSession.getInstance();
				userSession.setToken((String) null);
				MessageDialog dialog = new MessageDialog(context);
				dialog.showToast("注销成功！", 0);

				// On the "CTWAP" network type, the login screen opens straight away with request
				// code 100.
				if ("CTWAP".equals(AppUtils2.getNetworkType(context))) {
					Intent i = new Intent(
							context,
							LoginAndRegisterActivity.class);
					((UserCenterNewActivity) context).startActivityForResult(i,
							100);
				}
			} else {

				// Code 926 is ignored silently; any other failure shows "code : msg".
				if (926 != result.getInt("code")) {
					MessageDialog dialog = new MessageDialog(context);
					dialog.showOneButtonDialog(context
							.getString(R.string.dialog_title_error),
							(result.getInt("code")
									+ " : " + result.getString("msg")), context
									.getString(R.string.ok), null);

				}
			}
		}
	}

	@Override
	protected void onCancelled() {
		if (mpd != null) {
			mpd.dismiss();
		}
		super.onCancelled();
	}
}
