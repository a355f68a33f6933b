/*
 * Shows a rule page: a title from the launching intent and an HTML description fetched by
 * GetActivityRuleTask using the intent's rulepath extra. onResume starts the task on every resume,
 * and showRule puts the first entry's description into the content view, or shows the no-data view
 * when there is nothing to display.
 */
package com.zalvafen.tyikan;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalvafen.tyikan.asynctasks.GetActivityRuleTask;
import com.zalvafen.tyikan.beans.InteractiveEntity;

public class InteractiveRuleActivity extends BaseActivity {

	private TextView titleView;
	
	private TextView contentView;

	private Button backButton;

	private TextView noDataView;
	
	@Override
	public void setBaseValues() {
		TAG = InteractiveRuleActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.interactive_rule);

		backButton = (Button) findViewById(R.id.interactive_rule_back);
		noDataView = (TextView) findViewById(R.id.interactive_rule_nodata);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InteractiveRuleActivity.this.finish();
			}
		});
		
		titleView = (TextView) findViewById(R.id.interactive_rule_title);
		contentView = (TextView) findViewById(R.id.interactive_rule_content);
		
		// The title is set only when the extra is non-empty; otherwise the layout's own text
		// stays.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
			titleView.setText(getIntent().getStringExtra("title"));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts a new task on every resume, so returning to this screen loads the rule again.
		new GetActivityRuleTask(this).execute(getIntent().getExtras().getString("rulepath"));
	}

	public void showRule(InteractiveEntity entity) {
		// Any data list with at least one entry hides the no-data view; if that first entry is
		// null, the content is left unchanged while the no-data view stays hidden.
		if (entity != null && entity.getData() != null && entity.getData().size() >= 1) {
			noDataView.setVisibility(View.GONE);
			if (null != entity && null != entity.getData() && entity.getData().size() > 0 && entity.getData().get(0) != null) {
				// Html.fromHtml turns the description's markup into styled text.
				contentView.setText(Html.fromHtml(entity.getData().get(0).getDescription()));
			}
		}else {
			noDataView.setVisibility(View.VISIBLE);
		}
	}
}
