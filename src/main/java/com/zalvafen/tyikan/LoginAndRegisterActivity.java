/*
 * Shows a login form or a register panel and starts the matching flow. onCreate pre-fills a stored
 * account and password, sends every button to onClick and picks the first panel from the extras.
 * onClick checks the input and hands account, password, the remember flag and the incoming extras
 * to UserLoginTask. It can also open password reset or one of two register screens. The incoming
 * extras go with both login and register, so the pending content can still be opened afterwards.
 */
package com.zalvafen.tyikan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.tyikan.asynctasks.UserLoginTask;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.view.MessageDialog;

/**
 * 登录与注册：登录页（帐号、密码、记住密码）与注册页（一键注册、邮箱注册），找回密码。
 * 登录成功后 UserLoginTask 设置结果 100，并继续打开本页 extras 中等待的内容（skipClickAction 为
 * true 时不打开）。extras：fromUserCenter（从个人中心进入），key_show_page 为 true 时先显示注册页。
 */
public class LoginAndRegisterActivity extends BaseActivity implements View.OnClickListener {

	/** 登录成功后不再继续打开等待的内容 */
	public boolean skipClickAction = false;

	private View loginPage;
	private View registerPage;
	private TextView titleView;
	private EditText accountInput;
	private EditText passwordInput;
	private CheckBox savePassword;

	@Override
	protected void setBaseValues() {
		TAG = LoginAndRegisterActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_register_layout);

		titleView = (TextView) findViewById(R.id.ty_title_tv);
		loginPage = findViewById(R.id.ll_login_page);
		registerPage = findViewById(R.id.ll_register_page);
		accountInput = (EditText) findViewById(R.id.et_login_account);
		passwordInput = (EditText) findViewById(R.id.et_login_password);
		savePassword = (CheckBox) findViewById(R.id.cb_save_password);

		// 记住的帐号与密码
		String phone = AppUtils2.getAccount(this);
		// The password and the checked box are restored only when a stored account exists; with no
		// stored account all three stay blank.
		if (!TextUtils.isEmpty(phone)) {
			accountInput.setText(phone);
			passwordInput.setText(AppUtils2.getPassword(this));
			savePassword.setChecked(true);
		}

		findViewById(R.id.title_back_btn).setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.tv_find_password).setOnClickListener(this);
		findViewById(R.id.tv_to_register).setOnClickListener(this);
		findViewById(R.id.tv_to_login).setOnClickListener(this);
		findViewById(R.id.btn_register_onekey).setOnClickListener(this);
		findViewById(R.id.btn_register_email).setOnClickListener(this);

		Bundle extras = getIntent().getExtras();
		// Only a pending click (extras with a clickType) is continued after logging in.
		skipClickAction = extras == null || !extras.containsKey("clickType");
		// With no extras, or without key_show_page, the flag is false, so the login panel shows by
		// default.
		showPage(extras != null && extras.getBoolean("key_show_page"));
	}

	/**
	 * Exactly one of the two panels is visible at a time, and the title always matches the visible
	 * one.
	 */
	private void showPage(boolean register) {
		loginPage.setVisibility(register ? View.GONE : View.VISIBLE);
		registerPage.setVisibility(register ? View.VISIBLE : View.GONE);
		titleView.setText(register ? R.string.title_register : R.string.title_login);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			finish();
			break;
		case R.id.btn_login:
			// The account is trimmed but the password is not, so spaces inside or around a
			// password are sent as typed.
			String account = accountInput.getText().toString().trim();
			String password = passwordInput.getText().toString();
			// An account that is only spaces counts as empty here; the toast shows and no login
			// task starts.
			if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
				new MessageDialog(this).showToast(getString(R.string.dialog_content_input_empty), Toast.LENGTH_SHORT);
				return;
			}
			// The keyboard is hidden before the task starts, so it does not cover the screen while
			// login runs.
			AppUtils2.hideSoftKeyboard(passwordInput);
			Bundle args = new Bundle();
			args.putString("uname", account);
			args.putString("upass", password);
			args.putBoolean("isSave", savePassword.isChecked());
			// The whole incoming extras bundle, when present, rides along under
			// "notifition_bundle" so the login task can resume the pending action.
			if (getIntent().getExtras() != null) {
				args.putBundle("notifition_bundle", getIntent().getExtras());
			}
			new UserLoginTask(this).execute(args);
			break;
		case R.id.tv_find_password:
			startActivity(new Intent(this, ResetPasswordActivity.class));
			break;
		case R.id.tv_to_register:
			showPage(true);
			break;
		case R.id.tv_to_login:
			showPage(false);
			break;
		case R.id.btn_register_onekey:
			startRegister(AKeyRegisterActivity.class);
			break;
		case R.id.btn_register_email:
			startRegister(EmailRegisterActivity.class);
			break;
		}
	}

	/** 注册页面带上本页的 extras，以便注册登录后继续打开等待的内容 */
	private void startRegister(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		if (getIntent().getExtras() != null) {
			intent.putExtras(getIntent().getExtras());
			// isFromUserCenter is true whenever the fromUserCenter key exists, whatever its value;
			// with no extras the flag is not put at all.
			intent.putExtra("isFromUserCenter", getIntent().getExtras().containsKey("fromUserCenter"));
		}
		startActivity(intent);
	}
}
