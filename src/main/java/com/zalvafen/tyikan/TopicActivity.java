/*
 * Displays the topic_activity layout and keeps a reference to its ll_main LinearLayout.
 */
package com.zalvafen.tyikan;

import android.os.Bundle;
import android.widget.LinearLayout;

public class TopicActivity extends BaseActivity {
    private final String [] viewLabels = {"View1", "View2", "View3", "View4", "View5", "View6"};
    private LinearLayout layout;
    @Override
    public void setBaseValues() {
        // TAG becomes "TopicActivity".
        TAG=TopicActivity.class.getSimpleName();
    }
    
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_activity);
        layout = (LinearLayout) findViewById(R.id.ll_main);
    }
}
