/*
 * Shows the trade-record screen: a title bar with a back button and a ViewPagerFragment holding
 * two tabs. initViews builds the tab list and setupFragment passes that list to the fragment, so
 * onCreate must call them in that order or the fragment gets a null list. After a recreation, the
 * restored fragment receives the newly built list instead of a second fragment being added.
 */
package com.zalvafen.tyikan;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.zalvafen.tyikan.beans.LiveInteractTab;
import com.zalvafen.tyikan.fragment.update.ViewPagerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易记录
 */
public class TradeRecordActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleBackBtn, titleView;
	private Context context;
	private List<LiveInteractTab> tabs;
    private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;

	@Override
	protected void setBaseValues() {
		TAG = TradeRecordActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_record);
		context = this;
		initViews();
		setupFragment();
	}

	/**
	 * 初始化tab和fragment
	 */
	private void setupFragment() {
        fragmentManager = getSupportFragmentManager();
        // The FragmentManager restores fragments after recreation; reusing the one found here
        // keeps a second ViewPagerFragment out of the same container.
        Fragment existing = fragmentManager.findFragmentById(R.id.trade_fragment_layout);
        if (existing instanceof ViewPagerFragment) {
            ((ViewPagerFragment) existing).setTabs(this.tabs);
            return;
        }
        fragmentTransaction = fragmentManager.beginTransaction();
        ViewPagerFragment vpf = new ViewPagerFragment();
        vpf.setTabs(this.tabs);
        // Adds a new ViewPagerFragment to trade_fragment_layout when none was restored.
        fragmentTransaction.add(R.id.trade_fragment_layout, vpf);
        fragmentTransaction.commit();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		titleBackBtn = (TextView) findViewById(R.id.title_back_btn);
		titleView = (TextView) findViewById(R.id.ty_title_tv);
		titleView.setText(context.getResources()
				.getString(R.string.trade_record));
		titleBackBtn.setOnClickListener(this);
        LiveInteractTab chargeRecordTab = new LiveInteractTab();
        // Type codes 81 and 80 are passed on unchanged to the fragment with each tab.
        chargeRecordTab.setType(81);
        chargeRecordTab.setName(context.getResources()
                .getString(R.string.charge_record));
        LiveInteractTab tradeRecordTab = new LiveInteractTab();
        tradeRecordTab.setType(80);
        tradeRecordTab.setName(context.getResources()
                .getString(R.string.trade_record));
        // List order is the tab order: charge records first, then trade records.
        this.tabs = new ArrayList<LiveInteractTab>();
        this.tabs.add(chargeRecordTab);
        this.tabs.add(tradeRecordTab);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back_btn:// 返回
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
