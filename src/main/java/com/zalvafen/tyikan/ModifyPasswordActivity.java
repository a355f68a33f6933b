/*
 * Lets the signed-in user change their password, or start password recovery. The screen shows the
 * masked account and two password fields, each with a SlipButton that switches masking. It checks
 * the new password's length, packs the old and new passwords into a Bundle and runs
 * ModifyPasswordTask. The task calls the API off the UI thread and returns a Bundle with code and
 * msg. handleResult then picks by code: a success toast, a fixed wrong-old-password dialog,
 * nothing, or a generic error dialog. The "forgot password" link opens ResetMethodMenu, whose
 * buttons start phone or email recovery. The activity handles the back and forgot-link clicks
 * itself.
 */
package com.zalvafen.tyikan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.BasePopupWindow;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.MessageDialog;
import com.zalvafen.view.SlipButton;

import java.util.Map;

/**
 * 修改密码
 */
public class ModifyPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private Button submitButton;
	private EditText oldPasswordInput,newPasswordInput;
	private SlipButton newPasswordSlipButton,oldPasswordSlipButton;
	
	private TextView accountNumberView;
	private TextView titleView;
	private TextView backButton,forgetPasswordView;
	/**
	 * Set to this activity in onCreate before initViews. Used for strings, dialogs and the API
	 * client, including inside the task.
	 */
	private Context context;

	@Override
	public void setBaseValues() {
		TAG = ModifyPasswordActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.password_reset);
		initViews();
	}

	private void initViews() {	
		backButton = (TextView) findViewById(R.id.title_back_btn);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.ty_title_tv);
		titleView.setText(getResources().getString(
				R.string.title_modify_passwrod));
		accountNumberView = (TextView) findViewById(R.id.account_number);
		forgetPasswordView = (TextView) findViewById(R.id.tv_forgetpwd);
		forgetPasswordView.setOnClickListener(this);
		String userName = AppUtils2.getAccount(this);
		String phone = AppUtils2.getAccount(this);
		// Same masking as the nickname screen: "13812345678" shows as "138XXXX5678"; shorter
		// accounts show unchanged.
		if (AppUtils2.getAccount(this).trim() != null
				&& AppUtils2.getAccount(this).trim().length() >= 7) {
			// mask the 4 digits after the 3-digit prefix
			String phone1 = phone.substring(0, 3) + "XXXX" + phone.substring(7);
			accountNumberView.setText(phone1);
		} else {
			accountNumberView.setText(userName);
		}
		submitButton = (Button) findViewById(R.id.submit_modify_passwd);
		oldPasswordInput = (EditText) findViewById(R.id.modify_passwd_old_passwd);
		newPasswordInput = (EditText) findViewById(R.id.modify_passwd_new_passwd);
		newPasswordSlipButton = (SlipButton) findViewById(R.id.btn_email_continue);
		oldPasswordSlipButton = (SlipButton) findViewById(R.id.btn_old_continue);
		// Switch on masks the password and off shows it. Both switches start on.
		newPasswordSlipButton.setCheck(true);
		oldPasswordSlipButton.setCheck(true);
		// The toggle switches the field between masked and visible text input types. It then puts
		// the cursor back at the end of the text.
		newPasswordSlipButton.setOnToggleListener(new SlipButton.OnToggleListener() {
			
			@Override
			public void onToggle(boolean on) {
				if (on) {
					newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				else{
					newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
				newPasswordInput.setSelection(newPasswordInput.length());
			}
		});
		oldPasswordSlipButton.setOnToggleListener(new SlipButton.OnToggleListener() {
			
			@Override
			public void onToggle(boolean on) {
				if (on) {
					oldPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				else{
					oldPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
				oldPasswordInput.setSelection(oldPasswordInput.length());
			}
		});
		// One listener serves both fields. Each focus change marks that field's own parent as
		// selected or not.
		PasswordFocusListener focusListener = new PasswordFocusListener();
		oldPasswordInput.setOnFocusChangeListener(focusListener);
		newPasswordInput.setOnFocusChangeListener(focusListener);
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String oldpwd = oldPasswordInput.getText().toString();
				String newpwd = newPasswordInput.getText().toString();

				// Only the new password is checked here. The old password is sent as typed, and a
				// wrong one comes back as code 848.
				if (TextUtils.isEmpty(newpwd)) {
					new MessageDialog(context).showToast(context
							.getString(R.string.dialog_content_input_empty),
							Toast.LENGTH_SHORT);
					return;
				} else if (newpwd.length() < 6 || newpwd.length() > 12) {
					new MessageDialog(context).showToast(context
							.getString(R.string.dialog_content_register_pwderror_lenght),
							Toast.LENGTH_SHORT);
					return;
				}

				// These keys are read back by requestPasswordChange on the worker thread.
				Bundle params = new Bundle();
				params.putString("upass", oldpwd);
				params.putString("newpassword", newpwd);

				new ModifyPasswordTask().execute(params);
			}
		});
	}

	class PasswordFocusListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {			
				((View)v.getParent()).setSelected(true);
			} else {
				((View)v.getParent()).setSelected(false);
			}
		}

	}

	/**
	 * 修改密码任务
	 */
	class ModifyPasswordTask extends AsyncTask<Bundle, Integer, Bundle> {

		LoadingDialog loadingDialog;

		@Override
		protected Bundle doInBackground(Bundle... params) {
			return requestPasswordChange(params);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Cancelling this dialog cancels the task, so onCancelled runs and closes the dialog
			// instead of handleResult.
			loadingDialog = LoadingDialog.show(context, "",
					context.getString(R.string.modify_pwd), true);
			loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					ModifyPasswordTask.this.cancel(true);
				}
			});
			loadingDialog.show();
		}

		@Override
		protected void onPostExecute(Bundle result) {
			handleResult(result);
		}

		/**
		 * On a parsed reply the Bundle also carries the new password under "upass" for
		 * handleResult to store. On the ApiException path it holds only code and msg.
		 */
		protected Bundle requestPasswordChange(Bundle... params) {
			Bundle result = new Bundle();
			try {
				ApiClient apiClient = new ApiClient(context);
				String resultJson = apiClient.modifyPassword(context,
						params[0].getString("upass"),
						params[0].getString("newpassword"));
				Logger.debug(TAG, "modifyPasswd result json = " + resultJson);
				Map<String, String> map = JsonParser.getInstance().parseResult(resultJson);
				result.putString("msg", map.get("msg"));
				// The reply's code string is stored as an int, so handleResult compares it
				// numerically.
				result.putInt("code", Integer.parseInt(map.get("code")));
				result.putString("upass",
						params[0].getString("newpassword"));
			} catch (ApiException e) {
				result.putString("msg", e.getMessage());
				result.putInt("code", e.getCode());
			}
			return result;
		}

		protected void handleResult(Bundle result) {
			super.onPostExecute(result);
			if (loadingDialog != null) {
				loadingDialog.cancel();
			}
			// 修改结果
			if (result.getInt("code") == 0) {
				new MessageDialog(context).showToast("密码修改成功！", Toast.LENGTH_SHORT);
					// Overwrites the stored password only when one is already stored, so a user
					// who never saved a password still has none stored.
					if (!TextUtils.isEmpty(AppUtils2
							.getPassword(context))) {
						AppUtils2.savePassword(context,
								result.getString("upass"));
					}
				finish();
			} else if(848 == result.getInt("code")){
				new MessageDialog(context).showOneButtonDialog("错误提示", "旧密码输入错误，请重新输入！", "确定", null);
			}
			else if(926 == result.getInt("code")){
				// code 926 shows no dialog
			}
			else {
				// Any other code is shown as "code : msg".
				String errorMsg = result.getInt("code") + " : "
						+ result.getString("msg");
				new MessageDialog(context).showOneButtonDialog(
						"错误提示",
						errorMsg, "确定",
						null);
			}
		}

		@Override
		protected void onCancelled() {
			if (loadingDialog != null) {
				loadingDialog.cancel();
			}
			super.onCancelled();
		}
	}
	@Override
	public void onClick(View v) {
		// Dispatches the activity's own click targets: the back button and the forgot-password
		// link.
		switch (v.getId()) {
		case R.id.title_back_btn:
			finish();
			AppUtils2.hideSoftKeyboard(backButton);
			break;
		case R.id.tv_forgetpwd:
			// Builds a new popup anchored to the link, at offset 0,0, on each click.
			new ResetMethodMenu(forgetPasswordView).showPopup(0, 0);
			AppUtils2.hideSoftKeyboard(forgetPasswordView);
			break;
		}
		
	}
	/**
	 * Popup offering password recovery by phone or email, or cancel. initContent builds its panel,
	 * and each button's tag tells onClick which one was pressed.
	 */
	public class ResetMethodMenu extends BasePopupWindow implements View.OnClickListener{
		
		public ResetMethodMenu(View v) {
			super(v);
		}

		@Override
		protected void initContent() {
			LayoutInflater inflate = (LayoutInflater)anchorView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			ViewGroup panel = (ViewGroup)inflate.inflate(R.layout.popup_sub_menu, null);
			// Clears any children the inflated layout brings, so the panel holds only the three
			// buttons added below.
			panel.removeAllViews();
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// LayoutParams margins are in pixels, so the gap around each button does not scale
			// with screen density.
			layoutParams.setMargins(20, 20, 20, 20);
			Button phonePwdReset = new Button(anchorView.getContext());
			phonePwdReset.setText(R.string.btn_find_pwd_by_phone);
			phonePwdReset.setGravity(Gravity.CENTER);
			phonePwdReset.setTextSize(12.5f);
			// Tags 0, 1 and 2 mark phone, email and cancel. onClick parses them back.
			phonePwdReset.setTag(0);
			phonePwdReset.setBackgroundResource(R.drawable.btn_reset_pwd_bg);
			phonePwdReset.setOnClickListener(this);
			
			Button emailPwdReset = new Button(anchorView.getContext());
			emailPwdReset.setText(R.string.btn_find_pwd_by_email);
			emailPwdReset.setGravity(Gravity.CENTER);
			emailPwdReset.setTextSize(12.5f);
			emailPwdReset.setTag(1);
			emailPwdReset.setBackgroundResource(R.drawable.btn_reset_pwd_bg);
			emailPwdReset.setOnClickListener(this);
			
			Button cancelBtn = new Button(anchorView.getContext());
			cancelBtn.setText(R.string.cancel);
			cancelBtn.setGravity(Gravity.CENTER);
			cancelBtn.setTextSize(12.5f);
			cancelBtn.setTag(2);
			cancelBtn.setBackgroundResource(R.drawable.btn_reset_pwd_bg);
			cancelBtn.setOnClickListener(this);
			
			panel.setBackgroundResource(R.drawable.bg_reset_password);
			panel.addView(phonePwdReset, layoutParams);
			panel.addView(emailPwdReset, layoutParams);
			panel.addView(cancelBtn, layoutParams);
			setPopupContent(panel);
		}

		@Override
		public void onClick(View v) {
			if(v instanceof Button){
				// The tag is read through toString and parsed back to an int. Every branch
				// dismisses the popup, and the two recovery branches start their activity first.
				int type = Integer.parseInt(((Button)v).getTag().toString().trim());
				if(type == 0){
					startActivity(new Intent(ModifyPasswordActivity.this, FindPasswordByPhoneNumberActivity.class));
					dismissPopup(); 
				}else if(type == 1){
					startActivity(new Intent(ModifyPasswordActivity.this, FindPasswordByEmailActivity.class));
					dismissPopup();
				}else if(type == 2){
					dismissPopup();
				}
			}
		}
	}
}
