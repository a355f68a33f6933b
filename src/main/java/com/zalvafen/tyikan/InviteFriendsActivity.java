/*
 * Lists the phone's contacts and sends the chosen ones an invitation by SMS. onCreate starts an
 * asynchronous contacts query, and ContactQueryHandler turns each row into a ContentValues record
 * and hands the list to InviteFriendsAdapter. The send button passes the adapter's selected
 * numbers to SendSmsTask, which attaches a broadcast PendingIntent carrying each number.
 * SmsSentReceiver, registered in onCreate and unregistered in onDestroy, marks a number as sent in
 * the adapter when its send succeeds. The text is the key_gold_zone extra from the launching
 * intent, or a default string when that extra is empty.
 */
package com.zalvafen.tyikan;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.tyikan.adapter.InviteFriendsAdapter;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MessageDialog;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendsActivity extends BaseActivity {

    private ListView contactList;
    private Button sendButton;
    private TextView backView;
    private TextView emptyView;

    private Context context;
    /**
     * Null when the screen is started without the key_gold_zone extra; SendSmsTask then falls back
     * to the default invitation text.
     */
    private String goldZoneText;

    /**
     * Created with the activity; its filter only gets its action in onCreate, just before
     * registration.
     */
    private SmsSentReceiver smsSentReceiver = new SmsSentReceiver();
    private IntentFilter sentFilter = new IntentFilter();

    private InviteFriendsAdapter contactAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.invite_friends_layout);
        context = this;

        contactList = (ListView) findViewById(R.id.contact_list);
        sendButton = (Button) findViewById(R.id.invite_send);
        emptyView = (TextView) findViewById(R.id.contacts_nodata);
        backView = (TextView) findViewById(R.id.invite_back);
        goldZoneText = getIntent().getStringExtra("key_gold_zone");

        bindListeners();

        // Queries phone-number rows; the four projected columns are read by index 0 to 3 in
        // onQueryComplete.
        Uri phoneUri = Uri.parse("content://com.android.contacts/data/phones");

        String[] projections = new String[] { "_id",
                "display_name", "data1",
                "sort_key" };

        ContactQueryHandler contactQueryHandler = new ContactQueryHandler(getContentResolver());

        // Token 0 and a null cookie, sorted by sort_key with localized collation; results come
        // back through onQueryComplete on the thread that created the handler, here the UI thread.
        contactQueryHandler.startQuery(0, null, phoneUri, projections, null, null, "sort_key COLLATE LOCALIZED asc");

        sentFilter.addAction("SENT_SMS_ACTION");
        // Matches the action of the PendingIntents built in SendSmsTask, so each send result
        // arrives in smsSentReceiver.
        registerReceiver(smsSentReceiver, sentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException if the receiver is not
            // registered; any exception is caught and printed.
            unregisterReceiver(smsSentReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InviteFriendsActivity) context).finish();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // contactAdapter stays null until contacts have loaded, or when there are none,
                // and then nothing is selected.
                if (contactAdapter == null || contactAdapter.getSelectedPhones().size() == 0) {
                    MessageDialog messageDialog = new MessageDialog(InviteFriendsActivity.this);
                    messageDialog.showToast(getString(R.string.toast_no_selected),
                            Toast.LENGTH_SHORT);
                } else {

                    if (AppUtils2.getSimState(context) == 1) {
                        MessageDialog messageDialog = new MessageDialog(context);
                        messageDialog.showToast(
                                getString(R.string.toast_no_sim_or_mian_sim_null), Toast.LENGTH_SHORT);

                    } else {
                        // The adapter's selected numbers are sent on a background thread.
                        new SendSmsTask().execute(contactAdapter.getSelectedPhones());
                    }

                }
            }
        });
    }

    @Override
    protected void setBaseValues() {
        TAG = InviteFriendsActivity.class.getSimpleName();
    }

    private void showContacts(final List<ContentValues> contacts) {
        // Replaces any earlier adapter; from here on the send button and the receiver see a
        // non-null adapter.
        contactAdapter = new InviteFriendsAdapter(context, contacts);

        contactList.setAdapter(contactAdapter);

    }

    class ContactQueryHandler extends AsyncQueryHandler

    {
        public ContactQueryHandler(final ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(final int token, final Object cookie, final Cursor cursor) {
            // A null or empty result closes the cursor if present, shows the empty view and
            // disables sending; contactAdapter then stays null.
            if (cursor == null || cursor.getCount() <= 0) {
                if (cursor != null) {
                    cursor.close();
                }
                emptyView.setVisibility(View.VISIBLE);
                sendButton.setEnabled(false);
                return;
            }
            List<ContentValues> phoneNumbers = new ArrayList<ContentValues>();
            // Each row gives name from column 1, number from column 2 and sort key from column 3.
            while (cursor.moveToNext()) {
                final ContentValues cv = new ContentValues();
                cv.put("name", cursor.getString(1));

                String phone = cursor.getString(2);
                // A leading +86 is dropped, so "+86123" is stored as "123"; other numbers are kept
                // as they are.
                if (phone.startsWith("+86")) {
                    phone = phone.substring(3);
                }
                cv.put("phone", phone);
                cv.put("srot_key", cursor.getString(3));
                // Every contact starts unselected and unsent.
                cv.put("isSelected", false);
                cv.put("isSended", false);
                phoneNumbers.add(cv);
            }
            // Closed once all rows are copied, before the list is handed to the adapter.
            cursor.close();
            showContacts(phoneNumbers);

        }

    }

    class SendSmsTask extends AsyncTask<List<String>, Void, List<String>> {

        /**
         * Set in onPreExecute, which runs on the UI thread before doInBackground uses it.
         */
        SmsManager smsManager;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            smsManager = SmsManager.getDefault();
        }

        @Override
        protected List<String> doInBackground(List<String>... params) {

            return sendInvites(params);
        }

        protected List<String> sendInvites(List<String>... params) {

            // Only the first argument list is read; each number gets its own message or messages.
            for (int i = 0; i < params[0].size(); i++) {
                Intent intent = new Intent("SENT_SMS_ACTION");
                intent.putExtra("phone", params[0].get(i));
                // Using the loop index as the request code keeps each number's PendingIntent
                // distinct, because intents that differ only in extras would otherwise match one
                // PendingIntent and carry a single phone value.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), i, intent, PendingIntent.FLAG_ONE_SHOT);
                String smsContent = null;
                if (!TextUtils.isEmpty(goldZoneText)) {
                    smsContent = goldZoneText;
                } else {
                    smsContent = context.getString(R.string.invite_friends_content);
                }

                // Text over 70 characters is split by divideMessage, and each part is sent
                // separately with the same PendingIntent.
                if (null != smsContent && smsContent.length() > 70) {
                    List<String> divideMessage = smsManager.divideMessage(smsContent);
                    for (String text : divideMessage) {
                        smsManager.sendTextMessage(params[0].get(i), null, text, pendingIntent, null);
                    }

                } else {
                    smsManager.sendTextMessage(params[0].get(i), null, smsContent, pendingIntent, null);
                }

            }

            // Returns the same list of numbers it was given.
            return params[0];
        }
    }

    class SmsSentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The number put into the broadcast by sendInvites, so only that contact is marked.
            String phone = intent.getStringExtra("phone");
            switch (getResultCode()) {
                // On RESULT_OK that number is marked sent and a fixed toast is shown, but only
                // once the adapter exists; a null phone marks nothing.
                case Activity.RESULT_OK:
                    ArrayList<String> list = new ArrayList<String>();
                    if (phone != null) {
                        list.add(phone);
                    }
                    if (contactAdapter != null) {

                        contactAdapter.markSent(list);

                        MessageDialog messageDialog = new MessageDialog(InviteFriendsActivity.this.context);
                        messageDialog.showToast("\u60A8\u5DF2\u7ECF\u6210\u529F\u9080\u8BF71\u4F4D\u597D\u53CB\uFF0C\u7EE7\u7EED\u52A0\u6CB9!", 3000);

                    }

                    break;

                default:
                    // Any other result code is only logged, and no contact is marked.
                    Logger.debug(TAG, "Send Message fail");
                    break;
            }
        }
    }
}
