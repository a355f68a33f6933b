/*
 * Displays a poster with a cover image, title and description. onCreate sizes the cover, then
 * starts PosterTVAsyncTask with the launching intent's extras, and bindPosterData fills the views
 * from a Bundle. Back closes the screen, whether it comes from the on-screen button or the Back
 * key.
 */
package com.zalvafen.tyikan;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.tyikan.asynctasks.PosterTVAsyncTask;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.view.MyImageView;

public class PosterTVActivity extends BaseActivity {
	private TextView infoText;
	private MyImageView coverImage;
	private Context context;
	private TextView titleText;

	@Override
	protected void setBaseValues() {
		TAG = PosterTVActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advertising_provider);
		context = this;
		initViews();
		Bundle bundle = getIntent().getExtras();
		PosterTVAsyncTask posterTVAsyncTask = new PosterTVAsyncTask(context);
		posterTVAsyncTask.execute(new Bundle[]{bundle});
		Button back = (Button)findViewById(R.id.poster_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Each of cover, title and description is set only when its key holds a non-empty string, so
	 * missing keys keep the layout's defaults; a null bundle changes nothing.
	 */
	public void bindPosterData(Bundle bundle) {
		if (bundle != null) {
			if (!TextUtils.isEmpty(bundle.getString("cover"))) {
				coverImage.setImage(bundle.getString("cover"));
			}
			if (!TextUtils.isEmpty(bundle.getString("title"))) {
				String title = bundle.getString("title");
				titleText.setText(title);
			}
			if (!TextUtils.isEmpty(bundle.getString("description"))) {
				infoText.setText(bundle.getString("description"));
			}
		}
	}

	public void initViews() {
		infoText = (TextView) findViewById(R.id.tv_information);
		coverImage = (MyImageView) findViewById(R.id.tv_image);
		// Multiplying before dividing limits integer truncation; e.g. if dip2px gives 460 and 960
		// on a 1080-pixel-wide screen, the height is 1080*460/960 = 517.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) coverImage.getLayoutParams();
		// keep the cover at a 480:230 aspect ratio of the screen width
		int height = AppUtils2.getScreenWidth(context)
				* AppUtils2.dip2px(230)
				/ AppUtils2.dip2px(480);
		lp.height = height;
		coverImage.setLayoutParams(lp);
		titleText=(TextView)findViewById(R.id.poster_title);
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean isBack = Boolean.FALSE;
		switch (keyCode) {
		// Back finishes the activity and reports the key as handled; every other key returns the
		// base class's result.
		case KeyEvent.KEYCODE_BACK:
			isBack = true;
			finish();
			break;
		default:
			isBack = super.onKeyUp(keyCode, event);
			break;
		}
		return isBack;
	}
}
