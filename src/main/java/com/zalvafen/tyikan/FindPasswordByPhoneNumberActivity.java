/*
 * Resets a forgotten password using the account's phone number and an SMS verification code.
 * Tapping the fetch button checks the number, sends a code request through SendMessageTask and
 * starts a 60-second Timer countdown that keeps the button disabled. SendMessageTask may end that
 * countdown early through stopCountdown. Tapping confirm checks all three fields and runs
 * ResetPasswordTask, which sends the reset on a background thread. On success it hands the same
 * Bundle to UserLoginTask to sign in. The countdown state (timer, countdownTask, countdownSeconds)
 * is read and written only on the UI thread, by the click handler and by ticks posted from the
 * timer thread.
 */
package com.zalvafen.tyikan;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.asynctasks.SendMessageTask;
import com.zalvafen.tyikan.asynctasks.UserLoginTask;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.MessageDialog;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FindPasswordByPhoneNumberActivity extends BaseActivity implements View.OnClickListener {

	private TextView backButton;

	private TextView titleView;

	private EditText phoneEdit;
	private EditText newPasswordEdit;
	private EditText authCodeEdit;

	private Button fetchCodeButton;
	private Button confirmButton;

	private TextView authCodeHintView;

	private Context context;

	/**
	 * Seconds left on the fetch-code button. startCountdown sets it to 60, each tick decrements
	 * it, and it ends at -1 on the tick that finishes the countdown.
	 */
	private int countdownSeconds;

	private LoadingDialog progressDialog;

	/**
	 * The live countdown task, or null when no countdown is running. Ticks compare themselves
	 * against it so that updates queued by a stopped or replaced task are ignored.
	 */
	private CountdownTask countdownTask;

	/**
	 * startCountdown creates it lazily. It is nulled after cancelling because a cancelled Timer
	 * cannot schedule again.
	 */
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password_by_phone_number);
		this.context = this;
		initViews();
	}

	@Override
	protected void setBaseValues() {
		TAG = FindPasswordByPhoneNumberActivity.class.getSimpleName();
	}

	@Override
	protected void onDestroy() {
		// Cancelled but not nulled: SendMessageTask may still call stopCountdown, which uses both.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	private void initViews() {
		this.backButton = (TextView) findViewById(R.id.title_back_btn);
		this.titleView = (TextView) findViewById(R.id.ty_title_tv);
		this.titleView.setText(context.getResources().getString(
				R.string.find_password_by_phone_number));
		this.phoneEdit = (EditText) findViewById(R.id.edt_phone_number);
		this.newPasswordEdit = (EditText) findViewById(R.id.edt_new_password);
		this.authCodeEdit = (EditText) findViewById(R.id.edt_certified_authcode);
		this.fetchCodeButton = (Button) findViewById(R.id.btn_fetch_Authcode);
		this.confirmButton = (Button) findViewById(R.id.btn_find_confirm);
		this.authCodeHintView = (TextView) findViewById(R.id.tv_fetch_authcode_hintMsg);
		this.backButton.setOnClickListener(this);
		this.fetchCodeButton.setOnClickListener(this);
		this.confirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_fetch_Authcode:
			String phone = phoneEdit.getText().toString().trim();
			authCodeHintView.setVisibility(View.VISIBLE);
			// A number must be non-empty, all digits and exactly 11 characters; a 10-digit entry,
			// for example, gets the illegal-number toast. The empty middle branch lets a valid
			// number fall through to the request.
			if (TextUtils.isEmpty(phone)) {
				MessageDialog dialog = new MessageDialog(this);
				dialog.showToast(getString(R.string.dialog_content_no_username), 0);
				break;
			}else if(AppUtils2.isNumeric(phone) && phone.length() == 11){
				
			}else{
				MessageDialog dialog = new MessageDialog(this);
				dialog.showToast(getString(R.string.input_phone_number_illegal), 0);
				break;
			}
			Bundle params = new Bundle();
			params.putString("uname", phone);
			params.putString("code_type", "getResetPwdCode");
			// The button is disabled and the countdown starts at once, without waiting for the
			// send result. Only the countdown's last tick or stopCountdown enables it again.
			fetchCodeButton.setEnabled(false);
			SendMessageTask messageTask = new SendMessageTask(this);
			messageTask.execute(new Bundle[] { params });
			
			startCountdown();
			break;
		case R.id.btn_find_confirm:
			String phoneNumber = phoneEdit.getText().toString().trim();
			String ps1 = newPasswordEdit.getText().toString().trim();
			String code = authCodeEdit.getText().toString().trim();
			// All three fields must be filled, and the phone must pass the same 11-digit check as
			// the fetch branch, before any request is sent.
			if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(ps1)
					|| TextUtils.isEmpty(code)) {
				MessageDialog dialog = new MessageDialog(this);
				dialog.showToast(getString(R.string.dialog_content_input_empty), 0);
				break;
			}else if(!( AppUtils2.isNumeric(phoneNumber) && phoneNumber.length() == 11)){
				MessageDialog dialog = new MessageDialog(this);
				dialog.showToast(getString(R.string.input_phone_number_illegal), 0);
				break;
			}
			Bundle bundle = new Bundle();
			bundle.putString("uname", phoneNumber);
			bundle.putString("upass", ps1);
			// Key "code" holds the typed verification code here. requestPasswordReset later
			// overwrites it with the integer result code in this same Bundle.
			bundle.putString("code", code);
			new ResetPasswordTask().execute(new Bundle[] { bundle });
			break;
		case R.id.title_back_btn:
			finish();
			break;
		}
	}
	
	/**
	 * One countdown tick. run executes on the Timer's background thread, so it posts its work to
	 * the UI thread, where all the fields it touches live.
	 */
	class CountdownTask extends TimerTask {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A tick posted just before its task was cancelled or replaced can still
					// arrive here. This check drops it so it cannot change the button or cancel a
					// newer countdown.
					if (countdownTask != CountdownTask.this) {
						return;
					}
					if (countdownSeconds > 0) {
						fetchCodeButton.setEnabled(false);
						fetchCodeButton.setBackgroundResource(R.drawable.btn17_selected);
						fetchCodeButton.setText(AppUtils2.toColoredText(countdownSeconds+" ", "red", "12"));
						fetchCodeButton.append("秒");
					} else {
						fetchCodeButton.setEnabled(true);
						fetchCodeButton.setText(R.string.register_get_authcode);
						fetchCodeButton.setBackgroundResource(R.drawable.btn_fetch_authcode);
						countdownTask.cancel();
						countdownTask = null;
						timer.cancel();
						timer = null;
					}
					countdownSeconds--;
				}
			});
		}
		
	}

	/**
	 * Schedules a tick every second, starting one second from now; the first tick shows 60. An
	 * existing timer is reused, because both ways a countdown ends null it after cancelling.
	 */
	public void startCountdown(){
		if(timer == null){
			timer = new Timer();
		}
		
		countdownSeconds = 60;
		countdownTask = new CountdownTask();
		timer.schedule(countdownTask, 1000, 1000);
	}
	
	/**
	 * Ends a running countdown early and re-enables both buttons. It dereferences countdownTask
	 * and timer unchecked, so it is only called while a countdown runs: after startCountdown and
	 * before the final tick nulls them.
	 */
	public void stopCountdown(){
		fetchCodeButton.setEnabled(true);
		confirmButton.setEnabled(true);
		countdownTask.cancel();
		timer.cancel();
		fetchCodeButton.setBackgroundResource(R.drawable.btn_fetch_authcode);
		countdownTask = null;
		timer = null;
	}
	
	/**
	 * Sends the reset on a background thread while a cancelable loading dialog is shown.
	 * Cancelling the dialog cancels the task, and then onCancelled, not onPostExecute, dismisses
	 * the dialog.
	 */
	class ResetPasswordTask extends AsyncTask<Bundle, Void, Bundle> {

		/** 密码重置请求的发送 */
		@Override
		protected Bundle doInBackground(Bundle... params) {
			return this.requestPasswordReset(params);
		}

		/** 得到请求结果 */
		@Override
		protected void onPostExecute(Bundle requestResult) {
			this.handleResult(requestResult);
		}

		/** 在请求前对对话框进行初始化 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = LoadingDialog.show(context, " ", context
					.getString(R.string.password_reset_request), true);
			progressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							ResetPasswordTask.this.cancel(true);
						}
					});

			progressDialog.show();
		}

		/** 发送密码重置请求，并返回结果 */
		protected Bundle requestPasswordReset(Bundle... params) {
			// The Bundle from onClick is reused as the result, so uname and upass travel with it
			// to handleResult and on to UserLoginTask.
			Bundle bundle = params[0];
			try {
				ApiClient apiClient = new ApiClient(context);
				String result = apiClient.resetPassword(context, bundle.getString("uname"),
						bundle.getString("upass"), bundle.getString("code"));

				Logger.debug(TAG, "password result json is : " + result);

				Map<String, String> resultMap = JsonParser.getInstance().parseResult(result);

				// Replaces the string verification code under "code" with the numeric server
				// result. Only ApiException is turned into a result code and message here.
				bundle.putInt("code", Integer.valueOf(resultMap.get("code")));
				bundle.putString("msg", resultMap.get("msg"));

			} catch (ApiException e) {
				bundle.putInt("code", e.getCode());
				bundle.putString("msg", e.getMessage());
			}

			return bundle;
		}

		/** 处理请求返回的结果 */
		protected void handleResult(Bundle requestResult) {
			super.onPostExecute(requestResult);
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			// Code 0 means success: a toast is shown and the same Bundle, still carrying uname and
			// upass, starts UserLoginTask. Code 926 shows nothing, and any other code shows an
			// error dialog formatted as "code : msg".
			if (requestResult.getInt("code") == 0) {
				new MessageDialog(context).showToast(context
						.getString(R.string.password_reset_request_feedback), 0);
				new UserLoginTask(context).execute(new Bundle[] { requestResult });
			} else if (926 != requestResult.getInt("code")) {
				new MessageDialog(context).showOneButtonDialog(context
						.getString(R.string.dialog_title_error),
						requestResult.getInt("code") + " : "
								+ requestResult.getString("msg"), context
								.getString(R.string.ok), null);
			}
		}

		@Override
		protected void onCancelled() {
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			super.onCancelled();
		}

	}

}
