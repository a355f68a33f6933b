/*
 * Shows the in-app debug log and lets the user mail a range of it. Entries arrive through a
 * Handler that is added to the DebugInfo singleton in onStart and removed in onStop. A message
 * with what 1 replaces the adapter contents with a Vector of entries, and what 2 appends one
 * entry. The options menu clears the log, toggles auto-scroll, and toggles Logger.debugEnabled
 * together with the list's visibility. The send panel checks a line range or "select all" plus a
 * description, then opens an ACTION_SEND chooser with the selected text.
 */
package com.zalvafen.tyikan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalvafen.tyikan.debug.DebugReportInfo;
import com.zalvafen.tyikan.debug.DebugLogAdapter;
import com.zalvafen.tyikan.debug.DebugInfo;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MessageDialog;

import java.util.Vector;

public class DebugInfoActivity extends BaseActivity {

	/**
	 * Each view and the adapter are looked up once in initViews. The null checks skip any that are
	 * already set.
	 */
	private ListView logListView  =null;
	private Handler handler       =null;
	private DebugLogAdapter logAdapter = null;
	private RelativeLayout sendPanel = null;
	private EditText startLineInput = null;
	private EditText endLineInput = null;
	private EditText errInfoInput = null;
	private CheckBox selectAllBox = null;
	private Button sendButton = null;
	private Button cancelButton = null;
	
	/**
	 * One past the last visible row, updated by onScroll.
	 */
	private int  scrollEnd   =0;
	private int  exportStart =0;
	private int  exportEnd   =0;
	private boolean selectAllFlag = false;
	private String reportText = "";
	
	@Override
	public void setBaseValues() {
		TAG = DebugInfoActivity.class.getSimpleName();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.debug_info);
		initViews();
		// The list is visible only when logging is on. Menu item 5 keeps the two in step
		// afterwards.
		if (Logger.debugEnabled) {
			logListView.setVisibility(View.VISIBLE);
		} else {
			logListView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		registerHandler();
	} 

	@Override
	public void onStop() {
		super.onStop();
		// Registered again on the next onStart, which resends the whole log.
		DebugInfo.getInstance().removeHandler(handler);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 2, 4 and 5 match the cases in onOptionsItemSelected. The third label comes from
		// the current flag, so it offers the opposite action.
		menu.add(0, 2, 0, R.string.clean_log);
		menu.add(0, 4, 1, R.string.AutoScroll);
		menu.add(0, 5, 2, Logger.debugEnabled ? R.string.log_close : R.string.log_open);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 2: {
			logAdapter.clearLogs();
			logAdapter.notifyDataSetChanged();
			break;
		}
		case 3: {
			reportText = logAdapter.getLogText(exportStart, exportEnd, selectAllFlag);
			sendPanel.setVisibility(View.VISIBLE);
			break;
		}
		case 4: {
			// The item's title holds the auto-scroll state. If it reads AutoScroll, auto-scroll is
			// off; the click turns on ALWAYS_SCROLL and shows the close label.
			if (getString(R.string.AutoScroll).equals(item.getTitle())) {
				item.setTitle(R.string.AutoScroll_close);
				logListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			} else {
				item.setTitle(R.string.AutoScroll);
				logListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
			}
			break;
		}
		case 5: {
			// The title is checked before the flag is flipped. With logging off the item reads
			// log_open, and a click makes the list visible, shows log_close and sets the flag to
			// true.
			if (getString(R.string.log_open).equals(item.getTitle())) {
				item.setTitle(R.string.log_close);
				logListView.setVisibility(View.VISIBLE);
			} else {
				item.setTitle(R.string.log_open);
				logListView.setVisibility(View.GONE);
			}
			// Flips the process-wide flag read by Logger.
			Logger.debugEnabled = (Logger.debugEnabled ? false : true);
			break;
		}
		default:
			return super.onOptionsItemSelected(item);
		}
		// Reached only for ids handled above; other ids return from the default branch.
		return true;
	}

	private void initViews() {
		if (null == logListView) {
			logListView = (ListView) findViewById(R.id.LogPanel);
		}
		if (null == sendPanel) {
			sendPanel = (RelativeLayout) findViewById(R.id.sendingPanel);
		}
		if (null == logAdapter) {
			logAdapter =new DebugLogAdapter(DebugInfoActivity.this);
		}
		if (null == startLineInput) {
			startLineInput = (EditText) findViewById(R.id.StartPointInput);
		}
		if (null == endLineInput) {
			endLineInput = (EditText) findViewById(R.id.EndPointInput);
		}
		if (null == selectAllBox) {
			selectAllBox = (CheckBox) findViewById(R.id.SelectAll);
		}
		if (null == sendButton) {
			sendButton = (Button) findViewById(R.id.Sending);
		}
		if (null == cancelButton) {
			cancelButton = (Button)findViewById(R.id.Cancel);
		}
		if (null == errInfoInput) {
			errInfoInput = (EditText)findViewById(R.id.ErrInfoInput);
		}
		
		// The panel starts hidden, and Send or Cancel hide it again.
		sendPanel.setVisibility(View.INVISIBLE);
		
		// A Handler built without a Looper uses the creating thread's looper, the main thread
		// here, so handleMessage can update the adapter.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1: {
					// Unchecked cast: a what 1 message must carry a Vector<DebugReportInfo>.
					showLogs((Vector<DebugReportInfo>) msg.obj);
					break;
				}
				case 2: {
					appendLog((DebugReportInfo) msg.obj);
					break;
				}
				default:
					break;
				}
			}
		};
		
		bindListeners();
	}

	private void showLogs(Vector<DebugReportInfo> info) {
		logAdapter.setLogs(info);
		logAdapter.notifyDataSetChanged();
	}

	private void appendLog(DebugReportInfo info) {
		logAdapter.addLog(info);
		logAdapter.notifyDataSetChanged();
	}

	private void bindListeners() {
		sendButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// With select-all, start and end stay 0 and only the description is required.
				// getLogText receives the checked flag.
				int start = 0;
				int end = 0;
				if (selectAllBox.isChecked()) {
					if (0 == errInfoInput.getText().length()) {
						new MessageDialog(DebugInfoActivity.this).showToast(getResources().getString(R.string.issue_discrption_not_empty), 0);
						return;
					}
				} else {
					if (0 == startLineInput.getText().length()
							|| 0 == endLineInput.getText().length() || 0 == errInfoInput.getText().length()) {
						new MessageDialog(DebugInfoActivity.this).showToast(getResources().getString(R.string.issue_discrption_line_not_empty), 0);
						return;
					}
					// Text that is not an int makes parseInt throw NumberFormatException.
					start = Integer.parseInt(startLineInput.getText().toString());
					end = Integer.parseInt(endLineInput.getText().toString());
				}
				// Only end is checked against the line count. With 50 lines, end 51 is rejected
				// and 50 is accepted. start is not checked against end or the count.
				if (logAdapter.getCount() < end) {
					new MessageDialog(DebugInfoActivity.this).showToast(getResources().getString(R.string.line_bigmore_currentline), 0);
					return;
				}
				reportText = logAdapter.getLogText(start, end, selectAllBox.isChecked());
				// Empty report text returns silently and leaves the panel open.
				if (0 == reportText.length()) {
					return;
				}
				sendPanel.setVisibility(View.INVISIBLE);
				String subject = errInfoInput.getText().toString();
				Intent sendMail = new Intent();
				sendMail.setAction(Intent.ACTION_SEND);
				sendMail.setType("application/octet-stream");
				sendMail.putExtra(Intent.EXTRA_TEXT, reportText);
				sendMail.putExtra(Intent.EXTRA_SUBJECT, subject);
				// A chooser lets the user pick the sending app.
				Intent chooser = Intent.createChooser(sendMail, "VideoLive Client Log Mail");
				startActivity(chooser);
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				sendPanel.setVisibility(View.INVISIBLE);
			}
		});
		logListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// For example, first visible row 40 with 10 visible gives 50.
				scrollEnd = firstVisibleItem + visibleItemCount;
				// Every scroll callback sets NORMAL mode, replacing the mode chosen from the menu.
				logListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollEnd == logAdapter.getCount()) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					}
				}
			}
		});
		logListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapterview, View view,
					int position, long id) {
			}
		});
		
		// The adapter is attached after the listeners are set.
		logListView.setAdapter(logAdapter);
	}
	
	private void registerHandler() {
		// Hands the handler to the DebugInfo singleton. Per the onStop comment, each registration
		// resends the whole log.
		DebugInfo.getInstance().addHandler(handler);
	}
}
