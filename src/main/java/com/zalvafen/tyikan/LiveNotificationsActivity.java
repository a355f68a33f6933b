/*
 * Shows the details of one live notification. onCreate takes the InfoTitle under
 * "ACTION_NOTIFICATION", copies its click parameter into the same bundle as "path", and runs
 * GetLiveNotificationDesTask with that bundle. The task's result arrives through
 * showNotifications, which fills the time, title and description views from the first entry. The
 * search button is hidden, though its click still opens SearchActivity.
 */
package com.zalvafen.tyikan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalvafen.tyikan.asynctasks.GetLiveNotificationDesTask;
import com.zalvafen.tyikan.beans.InfoTitle;
import com.zalvafen.tyikan.beans.NotificationBean;

import java.util.List;

public class LiveNotificationsActivity extends BaseActivity implements View.OnClickListener {

    private Button backButton;

    private TextView titleView, descriptionView, timeView;

    private List<NotificationBean> notifications;

    private ImageButton searchButton;

    @Override
    public void setBaseValues() {
        TAG = LiveNotificationsActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_activity);
        initViews();
        bindBackButton();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // When extras exist, an InfoTitle must be stored under this key, because getClickParam
            // is called on it without a check.
            InfoTitle info = bundle.getParcelable("ACTION_NOTIFICATION");
            String path = info.getClickParam();
            bundle.putString("path", path);
            // The task gets the Intent's bundle, which now also holds "path".
            GetLiveNotificationDesTask task = new GetLiveNotificationDesTask(this);
            task.execute(bundle);
        }
    }

    private void bindBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initViews() {
        backButton = (Button) findViewById(R.id.feedback_back);
        timeView = (TextView) findViewById(R.id.notify_time);
        descriptionView = (TextView) findViewById(R.id.notify_des);
        titleView = (TextView) findViewById(R.id.notify_title);
        searchButton = (ImageButton) findViewById(R.id.ibtn_title_search);
        searchButton.setOnClickListener(this);
        // Hidden right after its listener is set, so the search branch of onClick runs only if
        // something makes the button visible again.
        searchButton.setVisibility(View.GONE);
    }

    /**
     * Keeps the whole list but shows only element 0. A null or empty list leaves the views as they
     * were, and the description is shown after three leading spaces.
     */
    public void showNotifications(List<NotificationBean> notifications) {
        this.notifications = notifications;
        if (notifications != null && notifications.size() >= 1) {
            NotificationBean notify = notifications.get(0);
            timeView.setText(notify.getCreateTime());
            titleView.setText(notify.getTitle());
            descriptionView.setText("   " + notify.getDescription());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ibtn_title_search:
            // The search screen is opened with the boolean "ACTION_NOTIFICATION" set to true.
            Intent intent = new Intent(this, SearchActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("ACTION_NOTIFICATION", true);
            intent.putExtras(bundle);
            startActivity(intent);
            break;

        default:
            break;
        }

    }

}
