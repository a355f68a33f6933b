/*
 * Screen with two checkboxes that write Logger's static debug and network-debug flags directly.
 * The boxes start from the current flag values. The listeners are attached after that, so the
 * initial setChecked calls do not write back.
 */
package com.zalvafen.tyikan;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalvafen.tyikan.util.Logger;

/**
 * 隐藏的调试开关（在搜索框输入 TYSXBACKDOOR 进入）：调试日志与网络调试日志。
 */
public class BackdoorActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	private CheckBox debugBox;
	private CheckBox netDebugBox;

	@Override
	protected void setBaseValues() {
		TAG = BackdoorActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backdoor_layout);
		((TextView) findViewById(R.id.ty_title_tv)).setText(R.string.backdoor_title);
		findViewById(R.id.title_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		debugBox = (CheckBox) findViewById(R.id.cb_debug_log);
		netDebugBox = (CheckBox) findViewById(R.id.cb_net_debug);
		debugBox.setChecked(Logger.debugEnabled);
		netDebugBox.setChecked(Logger.netDebug);
		debugBox.setOnCheckedChangeListener(this);
		netDebugBox.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Any box other than debugBox sets the network flag. Only two boxes are registered.
		if (buttonView == debugBox) {
			Logger.debugEnabled = isChecked;
		} else {
			Logger.netDebug = isChecked;
		}
	}
}
