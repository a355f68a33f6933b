/*
 * Shows the user's own invitation code and lets them fetch one from the server, submit a friend's
 * code, and spread their own code by share, SMS screen, clipboard or a full-screen QR popup.
 * onCreate binds the buttons to this activity, restores a saved code into the read-only field,
 * starts the request for the QR cover image URL and builds the popup; onClick then dispatches on
 * the clicked view's id. The field inviteCode is the shared state: it is filled from saved storage
 * or a successful fetch, and the share, SMS and copy cases all build their output from it, showing
 * a prompt instead when it is empty. coverUrl is filled asynchronously and is only read when the
 * QR popup opens.
 */
package com.zalvafen.tyikan;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.tyikan.beans.InvitationCodeBean;
import com.zalvafen.tyikan.beans.RecommendArea;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.beans.Response;
import com.zalvafen.tyikan.request.ApiRequestBuilder;
import com.zalvafen.tyikan.request.RequestFactory;
import com.zalvafen.tyikan.request.ToastErrorListener;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.CollectionUtils;
import com.zalvafen.tyikan.util.ShareManager;
import com.zalvafen.tyikan.util.UserSession;
import com.zalvafen.view.MessageDialog;
import com.zalvafen.view.MyImageView;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 邀请好友
 *
 */
public class InteractiveGoldAreaActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Set to this activity in onCreate; the anonymous response listeners use it to build dialogs
     * and read strings, so it must be set before any request is started.
     */
    private Context context;
    private Button inviteMessageButton;
    private Button faceToFaceButton;
    private Button shareInviteNumButton;
    /**
     * Holds the friend's code typed by the user; only the btn_submit case reads it.
     */
    private EditText friendInviteInput;
    /**
     * Shows the user's own code; bindViews makes it non-focusable, so it changes only through
     * setText in loadSavedInviteCode and the fetch callback.
     */
    private EditText myInviteInput;
    private Button submitButton;
    private Button productButton;
    private ImageView xinlangShareImage;
    private ImageView weixinShareImage;
    private ImageView yixinShareImage;
    private Button goGoldAreaButton;
    private Button seeRuleButton;

    /**
     * The user's own code; null until restored from saved storage or fetched, and tested for
     * emptiness before every share, SMS or copy action.
     */
    private String inviteCode;

    /**
     * Both handlers are replaced with a new factory on each click, so each field holds only the
     * most recent request's factory.
     */
    private RequestFactory<InvitationCodeBean> inviteCodeHandler;
    private RequestFactory<Response> submitHandler;

    /**
     * Built once in initPopupWindow; showQrPopup, dismissPopup and onKeyDown all test it for null
     * before use.
     */
    private PopupWindow popupWindow;
    private View popupView;

    /**
     * Set from the first entry's cover in the recommend response; it stays null if that request
     * has not returned yet, fails, or returns no usable data.
     */
    private String coverUrl;
    private MyImageView qrImage;
    private Button closeButton;
    private RequestFactory<RecommendArea> recommendHandler;

    @Override
    protected void setBaseValues() {
        TAG = InteractiveGoldAreaActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; Android throws if a window feature
        // is requested after the content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.interactive_new_layout);
        context = this;

        // Must run before loadSavedInviteCode, which writes into myInviteInput; that field is null
        // until bound here.
        bindViews();

        loadSavedInviteCode();

        // Only starts the request; coverUrl is filled later in the callback, possibly after the
        // popup has been shown.
        loadRecommendCover();

        // Needs context already set, since the popup size comes from the screen width and height
        // read through it.
        initPopupWindow();
    }

    private void loadSavedInviteCode() {
        // Only a non-empty saved code replaces inviteCode and the field text; otherwise inviteCode
        // stays null and the share actions show the prompt.
        if (!TextUtils.isEmpty(AppUtils2.getInviteCode(context))) {
            inviteCode = AppUtils2.getInviteCode(context);
            myInviteInput.setText(inviteCode);
        }
    }

    private void loadRecommendCover() {
        // Only onSuccess is overridden; failures go to ToastErrorListener's own error handling.
        com.zalvafen.tyikan.request.RequestFactory.ResponseListener<RecommendArea> rs = new ToastErrorListener<RecommendArea>() {
            @Override
            public void onSuccess(RecommendArea recommendArea) {
                if (recommendArea != null) {
                    // A null or empty data list returns early and leaves coverUrl as it was.
                    if (CollectionUtils.isEmpty(recommendArea.getData())
                            || recommendArea.getData().size() == 0) {
                        return;
                    }
                    // Only the first entry is used, and a null cover there also leaves coverUrl
                    // unchanged.
                    RecommendData data = recommendArea.getData().get(0);
                    if (data.getCover() != null) {
                        coverUrl = recommendArea.getData().get(0).getCover();
                    }
                }

            }
        };

        recommendHandler = new RequestFactory<RecommendArea>(rs);
        Map<String, String> params = new HashMap<String, String>();
        // The server path of the cover index goes in as the path parameter, and buildOmsPathUrl
        // turns it into the full request URL.
        params.put("path", "/clt4/home/clt4/qt/ewm/index.json");
        String url = ApiRequestBuilder.getInstance().buildOmsPathUrl(params);
        // The anonymous TypeToken subclass keeps the generic type RecommendArea at runtime so Gson
        // can parse the JSON into it; the request joins the session's shared queue and reports
        // back to rs.
        UserSession.getInstance().getRequestQueue().add(recommendHandler.getJson(url, new TypeToken<RecommendArea>() {
        }));

    }

    private void initPopupWindow() {
        // Inflated with a null root, so the layout's root parameters are ignored; the size is
        // given explicitly to the PopupWindow below.
        popupView = getLayoutInflater().inflate(R.layout.arcode_popupwindow,
                null);

        qrImage = (MyImageView) popupView.findViewById(R.id.aqrcode_img);
        closeButton = (Button) popupView.findViewById(R.id.btn_score_close);
        // The close button is routed to this activity's onClick, where the btn_score_close case
        // dismisses the popup.
        closeButton.setOnClickListener(this);

        // Sized to the full screen; the final false makes the popup non-focusable, so the back key
        // still reaches the activity's onKeyDown, which closes the popup first.
        popupWindow = new PopupWindow(popupView,
                AppUtils2.getScreenWidth(context), AppUtils2.getScreenHeight(context),
                false);
        // 点其他地方不消失
        popupWindow.setOutsideTouchable(false);
    }

    public void showQrPopup() {
        if (popupWindow != null) {
            // Centred on the decor view with no offset.
            popupWindow.showAtLocation(
                    getWindow().getDecorView(),
                    Gravity.CENTER, 0, 0);

            // The image is set after showing and uses whatever coverUrl holds at that moment,
            // which is null if the cover request has not returned.
            qrImage.setImage(coverUrl);
        }
    }

    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private void bindViews() {
        submitButton = (Button) findViewById(R.id.btn_submit);
        productButton = (Button) findViewById(R.id.btn_product);
        inviteMessageButton = (Button) findViewById(R.id.send_message_invite);
        xinlangShareImage = (ImageView) findViewById(R.id.share_by_xinlang);
        weixinShareImage = (ImageView) findViewById(R.id.share_by_weixin);
        yixinShareImage = (ImageView) findViewById(R.id.share_by_yixin);
        goGoldAreaButton = (Button) findViewById(R.id.go_gold_area);
        seeRuleButton = (Button) findViewById(R.id.see_interactive_rule);
        faceToFaceButton = (Button) findViewById(R.id.face_to_face_invite);
        shareInviteNumButton = (Button) findViewById(R.id.share_myinvite_num);
        friendInviteInput = (EditText) findViewById(R.id.friend_invite_num);
        myInviteInput = (EditText) findViewById(R.id.my_invite_num);
        // Hiding the cursor and turning off both focus modes makes the field display-only.
        myInviteInput.setCursorVisible(false);
        myInviteInput.setFocusable(false);
        myInviteInput.setFocusableInTouchMode(false);

        // Every view gets this activity as its listener, so all clicks meet in onClick's switch on
        // the view id.
        submitButton.setOnClickListener(this);
        productButton.setOnClickListener(this);
        inviteMessageButton.setOnClickListener(this);
        xinlangShareImage.setOnClickListener(this);
        weixinShareImage.setOnClickListener(this);
        yixinShareImage.setOnClickListener(this);
        faceToFaceButton.setOnClickListener(this);
        shareInviteNumButton.setOnClickListener(this);
        goGoldAreaButton.setOnClickListener(this);
        seeRuleButton.setOnClickListener(this);
    }

    // 弹出提示窗
    public void showInviteCodeTip() {

        // Short toast asking the user to get a code first; the share and SMS cases call this when
        // myContent is empty.
        MessageDialog messageDialog = new MessageDialog(context);
        messageDialog.showToast(
                context.getString(R.string.gold_zone_invitecode),
                Toast.LENGTH_SHORT);

    }

    @Override
    public void onClick(View v) {
        // 微信分享
        String weixinTitle = "";

        // Fetched on every click, whatever view was clicked.
        ShareManager sm = ShareManager
                .getInstance(InteractiveGoldAreaActivity.this);

        // A format template; for example, with a template holding one %s and inviteCode "AB12",
        // myContent becomes the template text with AB12 in its place.
        String content = getResources().getString(R.string.invite_gold_content);

        // Stays null when there is no code, and the share and SMS cases test it to choose between
        // sending and showing the prompt.
        String myContent = null;
        if (!TextUtils.isEmpty(inviteCode)) {
            myContent = String.format(content, inviteCode);
        }

        switch (v.getId()) {
            case R.id.btn_score_close:
                dismissPopup();
                break;
            case R.id.share_by_xinlang:
                if (!TextUtils.isEmpty(myContent)) {
                    sm.shareToSinaWeibo(myContent);
                } else {
                    showInviteCodeTip();
                }
                break;
            case R.id.share_by_yixin:

                if (!TextUtils.isEmpty(myContent)) {
                    // The resource title and myContent are passed together as a two-element array
                    // along with the page URL.
                    sm.shareToYixin(
                            1,
                            "http://m.video.example/cw",
                            new String[] {
                                    getResources().getString(
                                            R.string.invite_yixin_title),
                                    myContent });
                } else {
                    showInviteCodeTip();
                }

                break;
            case R.id.share_by_weixin:
                // Formatted before the emptiness check, so with no code the title is built but
                // never used, because the else branch only shows the prompt.
                weixinTitle = String.format(
                        getResources().getString(R.string.invite_weixin_title),
                        inviteCode);
                if (!TextUtils.isEmpty(myContent)) {
                    sm.shareToWeixin(1,
                            "http://portal.example/portal/480/n10309479d411c21686118.jsp",
                            weixinTitle, myContent);
                } else {
                    showInviteCodeTip();
                }

                break;

            case R.id.send_message_invite:
                if (!TextUtils.isEmpty(myContent)) {
                    // Opens the contacts screen with myContent under key_gold_zone, which that
                    // screen uses as the SMS text.
                    Intent intent = new Intent(context,
                            InviteFriendsActivity.class);
                    intent.putExtra("key_gold_zone", myContent);
                    context.startActivity(intent);
                } else {
                    showInviteCodeTip();
                }
                break;
            case R.id.btn_product:

                // Overrides both callbacks, so neither goes to ToastErrorListener's default
                // handling.
                com.zalvafen.tyikan.request.RequestFactory.ResponseListener<InvitationCodeBean> rs = new ToastErrorListener<InvitationCodeBean>() {

                    @Override
                    public void onError(final Response response) {
                        // A null response shows a fixed no-code message; otherwise the server's
                        // message is shown with its code in parentheses, for example message
                        // "busy" and code 5 give "busy(5)".
                        if (response == null) {
                            MessageDialog messageDialog = new MessageDialog(
                                    context);
                            messageDialog.showOneButtonDialog(
                                    context.getString(R.string.dialog_title_error),
                                    context.getResources().getString(
                                            R.string.gold_zone_no_invitecode),
                                    null, null);
                        } else {
                            MessageDialog messageDialog = new MessageDialog(
                                    context);
                            messageDialog.showOneButtonDialog(
                                    context.getString(R.string.dialog_title_error),
                                    response.getMsg() + "("
                                            + response.getCode() + ")", null,
                                    null);
                        }
                    }

                    @Override
                    public void onSuccess(
                            final InvitationCodeBean invitationCodeBean) {
                        // Bean, info and code must all be non-null; any missing level is treated
                        // as "no code" and handled by the else branch.
                        if (null != invitationCodeBean
                                && null != invitationCodeBean.getInfo()
                                && null != invitationCodeBean.getInfo()
                                        .getInviteCode()) {
                            inviteCode = invitationCodeBean.getInfo()
                                    .getInviteCode();
                            // Clearing before setting makes sure the field shows only the new
                            // code.
                            myInviteInput.setText("");
                            myInviteInput.setText(inviteCode);
                            // Saved so loadSavedInviteCode can restore it when the screen is
                            // opened again.
                            AppUtils2.saveInviteCode(context,
                                    inviteCode);
                            // After a code arrives, the button is greyed out and disabled.
                            productButton
                                    .setBackgroundResource(R.drawable.btn_interactive_unselected);
                            productButton
                                    .setEnabled(false);
                        } else {
                            MessageDialog messageDialog = new MessageDialog(
                                    context);
                            messageDialog.showToast(
                                    context.getString(R.string.gold_zone_no_invitecode),
                                    Toast.LENGTH_SHORT);
                            // Left usable so the user can try again.
                            productButton.setEnabled(true);
                        }
                    }
                };

                // A new factory is built for each click and stored, replacing the previous one.
                inviteCodeHandler = new RequestFactory<InvitationCodeBean>(rs);
                String url;
                try {
                    // buildInviteCodeUrl can throw ApiException; then no request is queued and
                    // only the stack trace is printed, with no message to the user.
                    url = ApiRequestBuilder.getInstance().buildInviteCodeUrl(
                            context, "1");
                    UserSession.getInstance().getRequestQueue().add(inviteCodeHandler.getJson(url, new TypeToken<InvitationCodeBean>() {
                    }));
                } catch (ApiException e) {
                    e.printStackTrace();
                }

                break;

            case R.id.face_to_face_invite:

                showQrPopup();

                break;
            case R.id.share_myinvite_num:
                // Copies the user's own code, not the share text; with no code, a toast asks the
                // user to get one first.
                if (!TextUtils.isEmpty(inviteCode)) {
                    copyToClipboard(InteractiveGoldAreaActivity.this,
                            inviteCode);
                    new MessageDialog(context)
                            .showToast(context.getString(R.string.copy_to_paste_board),
                                    Toast.LENGTH_SHORT);
                } else {
                    new MessageDialog(context)
                            .showToast(context.getString(R.string.please_get_invitecode),
                                    Toast.LENGTH_SHORT);
                }

                break;
            case R.id.btn_submit:
                // 提交邀请码
                String inviteCode = friendInviteInput.getText().toString();
                // An empty entry shows a long toast and sends nothing, leaving the button enabled.
                if (TextUtils.isEmpty(inviteCode)) {
                    Toast.makeText(
                            context,
                            context.getResources().getString(
                                    R.string.invitecode_is_null),
                            Toast.LENGTH_LONG).show();
                } else {
                    // 显示提交成功弹出提示
                    submitButton.setEnabled(false);
                    // The button was disabled just before this listener is built; onError
                    // re-enables it in both branches, and handleSubmitSuccess re-enables it only
                    // when the response code is 0.
                    com.zalvafen.tyikan.request.RequestFactory.ResponseListener<Response> responseResponseListener = new com.zalvafen.tyikan.request.RequestFactory.ResponseListener<Response>() {

                        // A code of 0 counts as success and brings up the success toast.
                        public void handleSubmitSuccess(Response response) {
                            if (null != response
                                    && response.getCode() == 0) {
                                MessageDialog messageDialog = new MessageDialog(
                                        context);
                                messageDialog
                                        .showToast(context
                                                .getResources()
                                                .getString(
                                                        R.string.submit_invitecode_succeed),
                                                Toast.LENGTH_LONG);
                                submitButton.setEnabled(true);
                            }
                        }

                        @Override
                        public void onSuccess(Response response) {
                            handleSubmitSuccess(response);
                        }

                        @Override
                        public void onError(final Response response) {

                            // The branches differ only in the message: a fixed failure string, or
                            // the server's message followed by its code in parentheses.
                            if (response == null) {
                                MessageDialog messageDialog = new MessageDialog(
                                        context);
                                messageDialog
                                        .showOneButtonDialog(context
                                                .getString(R.string.dialog_title_error),
                                                context.getResources()
                                                        .getString(
                                                                R.string.submit_invitecode_failure),
                                                null, null);
                                submitButton.setEnabled(true);
                            } else {
                                MessageDialog messageDialog = new MessageDialog(
                                        context);
                                messageDialog.showOneButtonDialog(
                                        context.getString(R.string.dialog_title_error),
                                        response.getMsg() + "("
                                                + response.getCode() + ")",
                                        null, null);

                                submitButton.setEnabled(true);
                            }

                        }
                    };

                    submitHandler = new RequestFactory<Response>(
                            responseResponseListener);
                    // The URL is built from the friend's code typed into friendInviteInput.
                    String responseUrl = ApiRequestBuilder.getInstance()
                            .buildTopUpUrl(context, inviteCode);
                    UserSession.getInstance().getRequestQueue().add(submitHandler.getJson(responseUrl,
                            new TypeToken<Response>() {
                            }));

                }

                break;
            case R.id.go_gold_area:

                // This case and the next both open RedMallActivity; only the key_gold extra
                // differs, 1 here and 2 there.
                Intent intent2 = new Intent(context, RedMallActivity.class);
                Bundle bundle2 = new Bundle();
                // 跳转到金币专区
                bundle2.putInt("key_gold", 1);
                intent2.putExtras(bundle2);
                startActivity(intent2);

                break;
            case R.id.see_interactive_rule:
                Intent intent3 = new Intent(context, RedMallActivity.class);
                Bundle bundle3 = new Bundle();
                // 跳转到规则说明
                bundle3.putInt("key_gold", 2);
                intent3.putExtras(bundle3);
                startActivity(intent3);
                break;
            default:
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 监听按键点击返回事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the popup if it is showing and otherwise finishes the activity; either way
        // it returns true, so the default back handling never runs.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (null != popupWindow && popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 复制到剪贴板
    public String copyToClipboard(Context context, String content) {
        // The test is strictly greater than HONEYCOMB, so on that API level the older android.text
        // ClipboardManager is used, and only later levels use the android.content one.
        int sdk = AppUtils2.getSdkVersion();
        if (sdk > Build.VERSION_CODES.HONEYCOMB)
        {
            android.content.ClipboardManager clip = (android.content.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(content);
        } else {
            android.text.ClipboardManager clip = (android.text.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(content);
        }

        // Returns its input unchanged; the caller in onClick ignores the value.
        return content;

    }

}
