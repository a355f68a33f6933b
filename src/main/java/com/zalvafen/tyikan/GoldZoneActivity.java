/*
 * Shows a gold-zone grid filled by GoldZoneAdapter under a title bar whose back button closes the
 * screen.
 */
package com.zalvafen.tyikan;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvafen.tyikan.adapter.GoldZoneAdapter;
import com.zalvafen.view.TelecomGridView;

public class GoldZoneActivity extends BaseActivity implements View.OnClickListener {

	private Context context;
	private GoldZoneAdapter adapter;
	
	private TelecomGridView gridView;
	private TextView backButton;
	private TextView titleView;

	@Override
	protected void setBaseValues() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gold_zone);
		this.context = this;
		initViews();
		refreshGrid();
	}
	private void initViews(){
		this.backButton = (TextView) findViewById(R.id.title_back_btn);
		this.backButton.setOnClickListener(this);
		this.titleView = (TextView) findViewById(R.id.ty_title_tv);
		this.titleView.setText("金币专区");
		gridView = (TelecomGridView) findViewById(R.id.gv_gold_zone);
	}
	
	/**
	 * Creates and attaches the adapter only on the first call; later calls just tell the existing
	 * adapter to redraw. This way the grid is never given a second adapter.
	 */
	private void refreshGrid(){
		
		if(adapter == null){
			adapter = new GoldZoneAdapter(context);
			gridView.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so every other id falls through
		// with no effect.
		switch (v.getId()) {
			case R.id.title_back_btn:
				finish();
				break;
		}
	}

}
