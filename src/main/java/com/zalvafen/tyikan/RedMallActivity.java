/*
 * Shows a web page in a MyWebView under a title chosen by the "key_gold" extra. Values 1 and 3
 * load the URL that AppUtils2.buildUrl makes from the gold_redpacket_mall string, each with its
 * own title. Value 2 loads the gold_zone_url string under the rules title. Any other value leaves
 * both the title and the page unset. The back view finishes the activity.
 */
package com.zalvafen.tyikan;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.view.MyWebView;

public class RedMallActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private TextView titleView;
	private TextView backView;
	private int goldType;
	@Override
	protected void setBaseValues() {
		TAG = RedMallActivity.class.getSimpleName();
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.red_envelope_mall);
		Bundle extras = getIntent().getExtras();
		// A missing key gives 0, which matches no case, so no page is loaded.
		goldType = extras.getInt("key_gold");
		
		initViews();
		
		initWebView();
	}
	private void initWebView() {
		MyWebView webview = (MyWebView)findViewById(R.id.mywebview);
		webview.getSettings().setBuiltInZoomControls(false);
		String gold_redpacket_mall = context.getString(R.string.gold_redpacket_mall);
		switch (goldType) {
		case 1:
			titleView.setText(context.getResources().getString(R.string.red_envelope_mall));
			webview.loadUrl(AppUtils2.buildUrl(context,gold_redpacket_mall));
			break;
		case 2:
			titleView.setText(context.getResources().getString(R.string.gold_activity_rules));
			webview.loadUrl(context.getString(R.string.gold_zone_url));
			break;
		case 3:
			titleView.setText(context.getResources().getString(R.string.gold_zone));
			webview.loadUrl(AppUtils2.buildUrl(context,gold_redpacket_mall));
		// Case 3 runs on into default, which only breaks.
		default:
			break;
		}
	}
	private void initViews(){
		titleView = (TextView) findViewById(R.id.ty_title_tv);
		backView = (TextView) findViewById(R.id.title_back_btn);
		// The back view's id is replaced with 1 so that onClick can match it by that value.
		backView.setId(1);
		backView.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 1:
			finish();
			break;
		default:
			break;
		}
		
	}
	
	
}
