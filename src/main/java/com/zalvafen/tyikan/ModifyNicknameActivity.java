/*
 * Lets the signed-in user change their nickname. The screen shows the stored account, with its
 * middle digits masked when it has at least 7 characters, and prefills the input from the same
 * account cut to the nickname limits. On submit the name is checked, then ModifyNicknameTask sends
 * it off the UI thread. The reply, or an ApiException, becomes a code/msg map that handleResult
 * acts on. The text watcher caps the field at 9 characters once it holds any multi-byte character
 * and at 16 otherwise, resetting the LengthFilter after each edit.
 */
package com.zalvafen.tyikan;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.MessageDialog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 更改用户名
 */
public class ModifyNicknameActivity extends BaseActivity{
	
	private TextView backButton;
	private TextView titleView;
	private Button submitButton;
	private EditText nicknameInput;
	
	private TextView accountNumberView;
	
	@Override
	public void setBaseValues() {
		TAG = ModifyNicknameActivity.class.getSimpleName();
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.nickname_set);
		
		accountNumberView = (TextView) findViewById(R.id.account_number);
		String userName = AppUtils2.getAccount(this);
		String phone =AppUtils2.getAccount(this);
		if(AppUtils2.getAccount(this).trim()!=null&& AppUtils2.getAccount(this).trim().length()>=7){
			// mask the 4 digits after the 3-digit prefix
			String phone1 = phone.substring(0, 3) + "XXXX" + phone.substring(7);
			// Example: account "13812345678" is shown as "138XXXX5678".
			accountNumberView.setText(phone1);
		}
		else{
			accountNumberView.setText(userName);
		}
		backButton = (TextView) findViewById(R.id.title_back_btn);
		titleView = (TextView) findViewById(R.id.ty_title_tv);
		titleView.setText(getResources().getString(R.string.title_modify_id));
		submitButton = (Button) findViewById(R.id.submit_userid);
		
		nicknameInput = (EditText) findViewById(R.id.modify_userid_userid);
		nicknameInput.addTextChangedListener(nicknameWatcher);
		nicknameInput.setOnFocusChangeListener(new NicknameFocusListener());
		try {
			// The prefill follows the same limits as the watcher: at most 16 characters, or 9 when
			// any multi-byte character is present. For example, a 12-character name with one
			// multi-byte character becomes its first 9 characters.
			if (userName.length() > 16){
				userName= userName.substring(0, 16);
			}
			if (AppUtils2.getMultiByteCount(userName) > 0 &&userName.length()>9){
				userName = userName.substring(0, 9);
			}
			nicknameInput.setText(userName);
			if (!TextUtils.isEmpty(userName)) {
				nicknameInput.setSelection(userName.length());
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Returns the same result code, 200, that a successful change returns.
				setResult(200);
				finish();
				AppUtils2.hideSoftKeyboard(backButton);
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The checks run in order: empty, then isValidNickname, then a minimum length of 4
				// if every character is single-byte and 2 otherwise. So "abc" is rejected, while
				// two multi-byte characters pass.
				String uname = nicknameInput.getText().toString();
				if (TextUtils.isEmpty(uname)) {
					new MessageDialog(ModifyNicknameActivity.this).showToast("错误提示：昵称不能为空！", Toast.LENGTH_SHORT);
					return ;
				}				
				else if(!AppUtils2.isValidNickname(uname))
				{
					new MessageDialog(ModifyNicknameActivity.this).showToast("错误提示：请勿输入非法字符！", Toast.LENGTH_SHORT);
					return ;
				}
				else
				{
					if(AppUtils2.isAllSingleByte(uname)){
						if (uname.length()<4){
							new MessageDialog(ModifyNicknameActivity.this).showToast("错误提示：昵称长度不够！", Toast.LENGTH_SHORT);
							return;
						}
					}
					else{
						if (uname.length()<2){
						new MessageDialog(ModifyNicknameActivity.this).showToast("错误提示：昵称长度不够！", Toast.LENGTH_SHORT);
						return;
						}
					}
				}
				// The checked name is passed on as params[0] to the background request.
				new ModifyNicknameTask().execute(uname);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.debug(TAG, "onDestroy()");
	}
	
	/**
	 * 修改昵称任务
	 */
	class ModifyNicknameTask extends AsyncTask<String, Integer, Map<String, String>>{

		/**
		 * Created in onPreExecute and closed in either handleResult or onCancelled, whichever
		 * runs.
		 */
		LoadingDialog loadingDialog = null;

		@Override
		protected Map<String, String> doInBackground(String... params) {
			return requestNicknameChange(params);
		}
		
		@Override
		protected void onPostExecute(Map<String, String> result) {
			handleResult(result);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog = LoadingDialog.show(ModifyNicknameActivity.this, "", getString(R.string.nickname_changing), true);
			// Cancelling the dialog cancels the task, so AsyncTask calls onCancelled instead of
			// onPostExecute, and onCancelled closes the dialog.
			loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					ModifyNicknameTask.this.cancel(true);
				}
			});
			loadingDialog.show();
		}
		
		protected Map<String, String> requestNicknameChange(String... parm){
			Map<String, String> result = null;
			try {
				ApiClient apiClient = new ApiClient(ModifyNicknameActivity.this);
				// Runs on the AsyncTask worker thread; only the returned map reaches the UI
				// thread.
				String resultJson = apiClient.modifyNickname(ModifyNicknameActivity.this,parm[0]);
				Logger.debug(TAG, "modifyNickname result json = " + resultJson);
				result = JsonParser.getInstance().parseResult(resultJson);
			} catch (ApiException e) {
				// Turns the failure into the same code/msg map that the parser returns, so
				// handleResult treats both paths alike.
				result = new HashMap<String, String>();
				result.put("code", e.getCode()+"");
				result.put("msg", e.getMessage());
			}
			return result;
		}
		
		protected void handleResult(Map<String, String> result){
			super.onPostExecute(result);
			if(loadingDialog!=null){
				loadingDialog.cancel();
			}
			// The code comes back as a string in both paths and is parsed here; 0 means success.
			int code = Integer.parseInt(result.get("code"));
			// 修改结果
			if(code == 0){
				// Saves the current text of the input, which is the name that was sent, since the
				// dialog stays up while the request runs.
				AppUtils2.saveNickname(ModifyNicknameActivity.this, nicknameInput.getText().toString());
				new MessageDialog(ModifyNicknameActivity.this).showToast(getString(R.string.toast_modify_nickname), Toast.LENGTH_SHORT);
				setResult(200);
				// Tells any registered receiver, through this action string, to refresh the user
				// center before this screen closes.
				Intent userChangeIntent = new Intent("com.zalvafen.tyikan.user.refresh.user.center");
				sendBroadcast(userChangeIntent);
				finish();
			}else{
				String errorMsg = result.get("code") + " : " + result.get("msg");
				// Code 926 shows no dialog; any other non-zero code shows "code : msg".
				if(!result.get("code").trim().equals("926")){
					new MessageDialog(ModifyNicknameActivity.this).showOneButtonDialog(getString(R.string.dialog_title_error), errorMsg,
							getString(R.string.ok), null);
				}
				
			}
		}
		
		@Override
		protected void onCancelled() {
			if(loadingDialog!=null){
				loadingDialog.cancel();
			}
			super.onCancelled();
		}
		
	}
	
	class NicknameFocusListener implements View.OnFocusChangeListener{

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Mirrors focus onto the parent view's selected state, so a parent background selector
			// can highlight the focused row.
			if (hasFocus) {			
				((View)v.getParent()).setSelected(true);
			} else {
				((View)v.getParent()).setSelected(false);
			}
		}
	}
	
	TextWatcher nicknameWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				// byteNumber is the count of multi-byte characters. With n = 12 and 2 multi-byte,
				// 12 − 2 = 10 > 9, so the text is cut to its first 10 characters. With n = 11 and
				// 3 multi-byte, 8 ≤ 9, so it is cut to 9 characters and the field is locked at 9.
				// The setText calls re-enter this watcher with the shortened text.
				int byteNumber = AppUtils2.getMultiByteCount(nicknameInput.getText().toString());
				if(byteNumber > 0 && s.length() > 9){
					if(s.length() - byteNumber > 9){
						nicknameInput.setText(s.subSequence(0, s.length() - byteNumber));
						nicknameInput.setSelection(nicknameInput.getText().length());
					}else{
						nicknameInput.setText(s.subSequence(0, 9));
						nicknameInput.setSelection(9);
						nicknameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
					}
				}else if(byteNumber > 0 && s.length() <= 9){
					nicknameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
				}else{
					// A field with no multi-byte characters gets the looser 16-character limit
					// back.
					nicknameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	};

}
