/*
 * Fetches a JSON index, reads its "tabs" array and parses each item into a LiveInteractNewTab
 * collected in dataArrayList. The background step marks the returned Bundle with "SUCESS" when at
 * least one tab was parsed, and with "Error" otherwise. onPostExecute shows any error as a toast
 * and then passes the list, which may be empty, to the activity.
 */
package com.zalvafen.tyikan.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalvafen.tyikan.LiveNewActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.NewLiveInteractNavigation.LiveInteractNewTab;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.config.AppConfig;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MessageDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the live navigation tabs from AppConfig.zbIndexUrl and passes them to
 * LiveNewActivity. The context must be a LiveNewActivity.
 */
public class LiveMainGuideTask extends AsyncTask<Bundle, String, Bundle> {

    private final String TAG = LiveMainGuideTask.class.getSimpleName();

    private Context context;

    /**
     * Filled on the background thread and read in onPostExecute on the main thread once the task
     * has finished.
     */
    private ArrayList<LiveInteractNewTab> dataArrayList = new ArrayList<LiveInteractNewTab>();

    public LiveMainGuideTask(Context context) {

        this.context = context;

    }

    protected void onPreExecute() {

        super.onPreExecute();

    }

    @Override
    protected Bundle doInBackground(Bundle... params) {

        Bundle bundle = new Bundle();


        ApiClient client = new ApiClient(context);

        try {
            String result = client.fetchJson(context, AppConfig.zbIndexUrl);
            if (!TextUtils.isEmpty(result)) {

                JSONObject obj = null;
                try {
                    obj = new JSONObject(result);
                    // getJSONArray throws JSONException when "tabs" is missing or not an array,
                    // which sends control to the catch below.
                    JSONArray array = obj.getJSONArray("tabs");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject resultItem = array.optJSONObject(i);
                            LiveInteractNewTab tab = JsonParser.getInstance().fromJson(resultItem.toString(), LiveInteractNewTab.class);
                            dataArrayList.add(tab);
                        }

                        // Returning here is the only success path, and it skips the generic error
                        // below.
                        if (dataArrayList != null && dataArrayList.size() > 0) {
                            bundle.putString("SUCESS", "SUCESS");
                            return bundle;
                        }
                    }

                } catch (JSONException e) {
                    // Control falls through after this catch, so the generic result-null message
                    // below replaces this text under the same key.
                    bundle.putString("Error", e.getMessage());
                }

            }

            // Reached on an empty response, on a "tabs" array with no items, and after a JSON
            // error.
            bundle.putString("Error", context.getString(R.string.resultnull));
        } catch (ApiException e) {
            bundle.putString("Error", e.getMessage());
        }

        return bundle;

    }

    /**
     * The tabs are handed to the activity even after an error toast, so the activity receives an
     * empty or partial list rather than nothing.
     */
    protected void onPostExecute(Bundle result) {

        super.onPostExecute(result);

        if (result == null) {

            MessageDialog dialog = new MessageDialog(context);
            dialog.showToast(context.getString(R.string.resultnull), 0);

        } else if (result.containsKey("Error")) {

            MessageDialog dialog = new MessageDialog(context);
            dialog.showToast(result.getString("Error"), 0);

        }

        ((LiveNewActivity) context).setNavigationTabs(dataArrayList);

    }

    /**
     * Cancellation only logs. onPostExecute does not run, so no tabs reach the activity.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        Logger.info(TAG, "--> onCancelled");
    }
}
