package com.zalvafen.tyikan;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvafen.tyikan.config.AppConfig;
import com.zalvafen.tyikan.util.AppUtils2;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class AboutActivity extends BaseActivity{
	private  TextView copyrightView , versionView , channelView ;
	private  String versionName;
	
	@Override
	protected void setBaseValues() {
		TAG = AboutActivity.class.getSimpleName();
	}
	
	public String getChannelId() {
		ArrayList<NameValuePair> header = AppUtils2.getHeaders(this);
		String channelID = "";
		System.out.println("list.size() = "+header.size());
		for (int i = 0; i < header.size(); i++) {

			if ("channelID".equalsIgnoreCase(header.get(i).getName())) {
				channelID = header.get(i).getValue();
				break;
			}

		}
		return channelID;
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		getChannelId();
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "";		
		}
		copyrightView = (TextView)findViewById(R.id.tv_copyright);
		versionView = (TextView)findViewById(R.id.tv_versionname);
		channelView = (TextView)findViewById(R.id.tv_channel_no);
		copyrightView.setText(getString(R.string.about_copyright_1)+getString(R.string.about_copyright_2,getChannelId()));
		if (!AppConfig.versionSuffix.equals("")) {
			versionView.setText(getString(R.string.about_versionname)+versionName+"_"+AppConfig.versionSuffix);
		}else{
			versionView.setText(getString(R.string.about_versionname)+versionName);
		}
		
		if (!getChannelId().equals("")&&!getChannelId().equals(null)) {
			channelView.setText(getChannelId());
		}
		
		TextView backBtn = (TextView)findViewById(R.id.title_back_btn);
		TextView titleText = (TextView)findViewById(R.id.ty_title_tv);
		titleText.setText(getResources().getString(R.string.about_title));
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		
	}
	
	
}
