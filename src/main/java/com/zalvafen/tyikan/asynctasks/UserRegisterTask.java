/*
 * Registers an account with a username, password and code, then either reports the outcome or
 * moves on to a login. The input Bundle is reused as the result: doInBackground adds code and msg,
 * plus isRegister when the reply has it. onPostExecute shows an error for any nonzero code other
 * than 926, and a message when isRegister is true. Otherwise it runs UserLoginTask with the same
 * Bundle, which reads its uname and upass keys.
 */
package com.zalvafen.tyikan.asynctasks;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.MessageDialog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegisterTask extends AsyncTask<Bundle, Void, Bundle> {

	private final String TAG = UserRegisterTask.class.getSimpleName();

	private Context context;
	private LoadingDialog mpd;

	public UserRegisterTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mpd = LoadingDialog.show(this.context, "",
				this.context.getString(R.string.user_registering), true);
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
		// The caller's Bundle becomes the result, so uname and upass are kept for the chained
		// UserLoginTask.
		Bundle bundle = params[0];
		String usName = bundle.getString("uname");
		String usPass = bundle.getString("upass");
		String code = bundle.getString("code");
		Logger.verbose(TAG, "userRegiser = " + "username:" + usName + ", code:" + code);
		String jsonStr = "";
		try {
			jsonStr = new ApiClient(this.context).register(this.context, usName,
					usPass, code);
			Logger.verbose(TAG, "registerResult = " + jsonStr);
			Map<String, String> map = JsonParser.getInstance().parseResult(jsonStr);
			bundle.putInt("code", Integer.parseInt(map.get("code")));
			bundle.putString("msg", map.get("msg"));
			// The reply is parsed a second time as raw JSON only to read isRegister: 1 becomes
			// true and any other integer becomes false.
			if (!TextUtils.isEmpty(jsonStr)) {
				JSONObject object = new JSONObject(jsonStr);
				if (object != null && object.has("isRegister")) {
					bundle.putBoolean("isRegister",
							object.getInt("isRegister") == 1 ? true : false);
				}
			}
		} catch (ApiException e) {
			bundle.putInt("code", e.getCode());
			bundle.putString("msg", e.getMessage());
		} catch (JSONException e) {
			// A malformed reply sets code to 0, which onPostExecute treats as success; with no
			// isRegister key, nothing further happens.
			bundle.putInt("code", 0);
			bundle.putString("msg", e.getMessage());
		}
		return bundle;
	}

	@Override
	protected void onPostExecute(Bundle result) {
		super.onPostExecute(result);
		if (this.mpd != null) {
			this.mpd.cancel();
		}
		if (result.getInt("code") != 0) {
			if (926 != result.getInt("code")) {
				MessageDialog dialog = new MessageDialog(this.context);
				dialog.showOneButtonDialog(
						context.getString(R.string.dialog_title_error),
						(result.getInt("code")
								+ " : " + result.getString("msg")), context
								.getString(R.string.ok), null);

			}
		} else {
			// A success reply without isRegister ends here, with no dialog and no login.
			if (result.containsKey("isRegister")) {
				if (result.getBoolean("isRegister", false) == true) {
					new MessageDialog(context).showOneButtonDialog(
							context.getString(R.string.dialog_title_error),
							context.getString(R.string.user_has_register),
							context.getString(R.string.ok), null);
				} else {
					// The login reuses this result Bundle, so the uname and upass from the
					// original input are sent again; remembering them depends on whether the
					// caller put isSave in that input.
					new UserLoginTask(this.context).execute(result);
				}
			}
		}
	}

	@Override
	protected void onCancelled() {
		if (this.mpd != null) {
			this.mpd.cancel();
		}
		super.onCancelled();
	}
}
