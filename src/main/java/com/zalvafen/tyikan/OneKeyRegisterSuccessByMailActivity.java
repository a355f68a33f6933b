/*
 * Shows the screen after a one-key registration succeeds: the account partly masked, a tappable
 * round avatar and a finish button. onCreate binds the views, then RecommendLoadTask fetches a
 * recommendation JSON off the main thread. When the JSON's area code is 74, the task attaches an
 * AttachAdvertiseFragment to the advert area. The finish button either switches the main screen to
 * the recommended tab or replays the click data from the intent extras, then closes all activities
 * through ActivityStack.
 */
package com.zalvafen.tyikan;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalvafen.tyikan.beans.RecommendArea;
import com.zalvafen.tyikan.callback.ActionListener;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.fragment.AttachAdvertiseFragment;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;
import com.zalvafen.tyikan.util.ActivityStack;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.BitmapUtils;
import com.zalvafen.tyikan.util.Logger;

/**
 * 一键注册成功-对应注册邮箱界面
 */
public class OneKeyRegisterSuccessByMailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extras, which may be null, so onClick checks before reading isFromUserCenter or
	 * forwarding them.
	 */
	private Bundle extras;
	private Context context;
	private TextView titleBackBtn;
	private TextView titleTv;
	private ImageView headImg;
	private Button finishBtn;
	private TextView mailNumberTv;
	//广告布局
	private LinearLayout advertiseAttachArea;

	@Override
	protected void setBaseValues() {
		TAG = OneKeyRegisterSuccessByMailActivity.class.getSimpleName();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onekey_register_mail_success);
		context = this;
		extras = getIntent().getExtras();
		initViews();
		new RecommendLoadTask().execute();
	}

	private void initViews() {
		titleBackBtn = (TextView) findViewById(R.id.title_back_btn);
		titleTv = (TextView) findViewById(R.id.ty_title_tv);
		headImg = (ImageView) findViewById(R.id.img_user_head);
		titleTv.setText(context.getResources().getString(R.string.register_success));
		advertiseAttachArea = (LinearLayout) findViewById(R.id.llyt_advertise_attach_area);
		mailNumberTv = (TextView) findViewById(R.id.tv_register_mailNumber);
		String account = AppUtils2.getAccount(context);
		// Characters 3 to 6 are masked, so accounts shorter than 7 characters leave the text
		// empty. String.replace swaps every occurrence of that substring, so "abc1234xyz" becomes
		// "abcXXXXxyz".
		if (null != account && account.length() >= 7) {
			String mailNumber = account.replace(account.substring(3, 7), "XXXX");
			mailNumberTv.setText(mailNumber);
		}

		finishBtn = (Button) findViewById(R.id.btn_register_finish);
		titleBackBtn.setOnClickListener(this);
		headImg.setOnClickListener(this);
		finishBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_user_head:
				Intent intent = new Intent(context, ModifyHeadimgActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_register_finish:
				if (extras != null && extras.getBoolean("isFromUserCenter")) {
					MainActivity.getInstance().selectMenu(R.id.rbtn_menu_recommended);
				} else {
					if (extras != null) {
						RecommendViewUtil.dealWithClickType(this, extras);
					}
				}
				// All tracked activities, this one included, are closed whichever branch ran
				// above.
				ActivityStack.getInstance().finishAll();
				break;
			case R.id.title_back_btn:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * The first resume shows the default avatar; later resumes, such as returning from
	 * ModifyHeadimgActivity, decode the resource given by getHeadImageRes.
	 */
	private boolean firstResume = true;

	@Override
	protected void onResume() {
		super.onResume();
		if (firstResume) {
			firstResume = false;
			headImg.setBackgroundDrawable(new BitmapDrawable(AppUtils2.toRoundBitmap(
					BitmapUtils.decodeRawResource(getResources(), R.drawable.user_headimg_default))));
		} else {
			headImg.setBackgroundDrawable(new BitmapDrawable(AppUtils2.toRoundBitmap(
					BitmapUtils.decodeRawResource(getResources(), AppUtils2.getHeadImageRes(context)))));
		}
	}

	private class RecommendLoadTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			return loadRecommendJson(params);
		}

		@Override
		protected void onPostExecute(String result) {
			showRecommendArea(result);
		}

		protected String loadRecommendJson(Void... params) {
			String key_json = "";
			try {
				ApiClient client = new ApiClient(context);
				key_json = client.fetchJson(context, "/clt4/home/clt4/qt/khdtg/tpw/index.json");
			} catch (Exception e) {
				// After cancel(true), AsyncTask does not call onPostExecute, so showRecommendArea
				// is skipped when the fetch fails.
				cancel(true);
				Logger.error(TAG, "getMore exception: " + e.getMessage());
			}
			return key_json;
		}

		protected void showRecommendArea(String result) {
			super.onPostExecute(result);

			TypeClickListener listener = new TypeClickListener() {

				@Override
				public void onClickType(Bundle bundle) {
					RecommendViewUtil.dealWithClickType(context, bundle);
				}
			};

			String recommend = result;
			Logger.debug("TAG", "key_json" + recommend);
			Gson gson = new Gson();
			RecommendArea recomendDataBean = gson.fromJson(recommend, RecommendArea.class);
			// Only area code 74 attaches the advertise fragment; other codes leave the advert area
			// empty.
			if (recomendDataBean.getAreaCode() == 74) {// 广告
				AttachAdvertiseFragment fragment = new AttachAdvertiseFragment();
				fragment.setData(recomendDataBean, listener, new ActionListener() {

					@Override
					public void onAction() {
					}
				});
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				fragmentTransaction.add(R.id.llyt_advertise_attach_area, fragment);
				// commitAllowingStateLoss lets the commit go through even if the task finishes
				// after the activity state was saved.
				fragmentTransaction.commitAllowingStateLoss();
			}
		}
	}
}
