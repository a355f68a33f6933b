/*
 * Runs three background jobs: a polling thread that fetches push messages and forwards them to
 * NotifyMessageHandler, a ten-minute timer that triggers the application heartbeat through
 * handler, and a connectivity receiver that resumes downloads when the network returns. Polling
 * ends through the static running flag together with each PushThread's own cancelled flag, and
 * startPush and stopPush toggle it from onCreate and onStart. The downloadListener callbacks
 * mirror download progress into DownloadsHelper and into either a notification or MainActivity's
 * static views. errorDownload stores the failed record's id in downloadStatus, which the network
 * receiver later reads to restart that download.
 */
package com.zalvafen.tyikan.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.zalvafen.tyikan.BaseApplication;
import com.zalvafen.tyikan.MainActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.SystemSettingActivity;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.beans.DownloadBean;
import com.zalvafen.tyikan.config.AppConfig;
import com.zalvafen.tyikan.database.DownloadsHelper;
import com.zalvafen.tyikan.download.DownloadInfo;
import com.zalvafen.tyikan.download.DownloadListener;
import com.zalvafen.tyikan.download.DownloadManager;
import com.zalvafen.tyikan.download.DownloadTask;
import com.zalvafen.tyikan.notify.DownloadNotification;
import com.zalvafen.tyikan.notify.NotifyMessageHandler;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MessageDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Android系统服务
 *
 */
public class TYSXService extends Service {
    /**
     * 消息服务中线程运行的标志
     */
    public static boolean running = true;

    /**
     * Receives each push message as what=1 with its JSON text as obj. It is null while push is
     * stopped.
     */
    private NotifyMessageHandler pushHandler;
    private PushThread pushThread;
    private NetChangeReceiver2 netReceiver;
    private ExitAppReceiver exitAppReceiver;
    private Timer heartbeatTimer;

    private  boolean pushEnabled = true;
    /**
     * Built during service construction on the main thread, so the heartbeat and removals run
     * there rather than on the Timer thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Drops any pending what=1 messages queued on this handler.
                case 2:
                    // 接收到消息之后处理
                    removeMessages(1);
                    break;
                // Posted by the heartbeat TimerTask every ten minutes.
                case 10:
                    BaseApplication.getInstance().heartbeat(null);
                    break;
            }
        }
    };

    public static String downloadingMessage = "新版本正在下载";
    /**
     * Holds the database id of the record whose download last reported an error, and is -1 until
     * that happens.
     */
    public  static int downloadStatus = -1;
	public static int counter = 0;
	
	DownloadTask downloadTask;
    /**回调接口*/
    DownloadListener downloadListener = new DownloadListener() {
        DownloadNotification reporter = new DownloadNotification();
        @Override
        public void updateProcess(DownloadInfo dlInfo) {
        	Logger.debug("TYSXService","updateProcess");
            // Guards both the division by zero in the percentage and the status bookkeeping below.
            if (dlInfo.totalBytes != 0) {

                // A threadCount of 2 routes progress to the notification. Otherwise progress goes
                // to MainActivity's views, but only when they exist.
                if (AppConfig.threadCount == 2) {
                    reporter.updateProgress(dlInfo.currentBytes, dlInfo.totalBytes);
                }else if (MainActivity.progressBar != null) {
                    // Example: 512 of 2048 bytes gives 512*100/2048 = 25, shown as 25%.
                    MainActivity.progressBar.setProgress((int) (dlInfo.currentBytes * 100 / dlInfo.totalBytes));
                    MainActivity.hasDownedText.setText("已下载（"+dlInfo.currentBytes*100/dlInfo.totalBytes + "%)");
                    MainActivity.loadedSizeText
                            .setText(AppUtils2.formatSize(dlInfo.currentBytes));
                    // The total is filled in only once, while the label still shows its
                    // placeholder.
                    if(MainActivity.totalSizeText.getText().equals("/--MB"))
                        MainActivity.totalSizeText
                                .setText("/" + AppUtils2.formatSize(dlInfo.totalBytes));
                }
                Logger.debug("TYSXService","---serviece-dlInfo.currentBytes=" + dlInfo.currentBytes);
                Logger.debug("TYSXService","---service-dlInfo.totalbytes=" + dlInfo.totalBytes);
                // Status 4 deletes the record. Otherwise the status becomes 3 when currentBytes
                // equals totalBytes (2048 of 2048) and -1 in all other cases (512 of 2048), and
                // the record is saved.
                if(4 == dlInfo.status)
                	DownloadsHelper.deleteByContentIds(getApplicationContext(), dlInfo.contentId);
                else {
                	if(dlInfo.currentBytes == dlInfo.totalBytes)//下载完成
                		dlInfo.status = 3;
                	else
                		dlInfo.status = -1;
                	DownloadsHelper.updateDownload(getApplicationContext(), dlInfo);
				}
    		} else if (AppConfig.threadCount == 2) {

                reporter.showError(getApplicationContext(), "totalByte is 0");
    		}
    	}

        @Override
        public void preDownload(DownloadInfo dlInfo) {
        	Logger.debug("TYSXService","preDownload");

            if (AppConfig.threadCount == 2) {
                reporter.showProgress(getBaseContext(), downloadingMessage, dlInfo);
            }
                // Looks the record up by contentId so that restarting a download updates its row
                // instead of inserting a second one.
                DownloadInfo info = DownloadsHelper.getDownloadByContentId(getApplicationContext(), dlInfo.contentId);
                if(info==null){
                	DownloadsHelper.insertDownload(getApplicationContext(), dlInfo);
                	}else
                		DownloadsHelper.updateDownload(getApplicationContext(), dlInfo);
        }

        @Override
        public void finishDownload(DownloadInfo dlInfo) {

        	// After an in-activity download finishes, threadCount is switched to 2, so later
        	// downloads report through the notification.
        	DownloadsHelper.updateDownload(getApplicationContext(), dlInfo);
            if (AppConfig.threadCount == 2) {

                reporter.showFinished(getApplicationContext(),dlInfo);
    		}else {
    			MainActivity.progressLayout.setVisibility(View.GONE);
    			MainActivity.installButton.setVisibility(View.VISIBLE);				
    			AppConfig.threadCount = 2;
    		}
		}

        @Override
        public void errorDownload(DownloadInfo dlInfo,ApiException s) {
        	
        	Logger.debug("TYSXService","errorDownload");
            
        	DownloadsHelper.updateDownload(getApplicationContext(), dlInfo);

            if (AppConfig.threadCount == 2) {
                reporter.showError(getApplicationContext(), s.getCode()+":"+s.getMessage());
            }
            
            // Reads the record back by contentId to get its database id, which NetChangeReceiver2
            // uses to resume this download.
            DownloadInfo info = DownloadsHelper.getDownloadByContentId(getApplicationContext(), dlInfo.contentId);
            downloadStatus = info.id;

		}

    };

	/**
	 * Pauses every download when the app-exit broadcast arrives. It is registered in onCreate and
	 * unregistered in releaseResources.
	 */
	class ExitAppReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.zalvafen.tyikan.exitapp".equals(intent.getAction())) {
			Logger.debug("TYSXService","ACTION_EXITAPP");
			DownloadManager.getInstance(context)
					.pauseAllDownloads();
		}
		}
	}
	
	 @Override  
	    public IBinder onBind(Intent intent) {  
	        // Binding is not supported; the service only runs when started.
	        return null;  
	    }  
	  
	    @Override  
	    public void onCreate() {  
	        super.onCreate();  
	        Logger.info("TYSXService", "-->onCreate()");
			// startPush may return early when push is disabled, but the heartbeat and the exit
			// receiver are still set up afterwards.
			startPush();
			scheduleHeartbeat();
			
			//注册一个接收关闭整个应用程序的广播接收者
			exitAppReceiver = new ExitAppReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.zalvafen.tyikan.exitapp");
			getApplicationContext().registerReceiver(exitAppReceiver, filter);
	    }

    private void scheduleHeartbeat() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 10;
                // The Timer runs on its own thread, so it posts a message instead of calling
                // heartbeat directly.
                TYSXService.this.handler.sendMessage(message);
            }
        };

        heartbeatTimer = new Timer();
        // The first run is ten minutes (600000 ms) after scheduling, and it repeats at that same
        // period.
        heartbeatTimer.schedule(task, 10 * 60 * 1000, 10*60*1000);
    }

    @Override
	public void onDestroy() {
		// The network receiver is released here, while the timer, push thread and exit receiver
		// are released in releaseResources.
		if (netReceiver != null){
            getApplicationContext().unregisterReceiver(netReceiver);
            netReceiver = null;
        }

		releaseResources();
		super.onDestroy();
	}

	 @Override  
	    public void onStart(Intent intent,int startId) {  
	        super.onStart(intent, startId);  

	        Logger.info("TYSXService",  "-->onStart()"); 

	        // A PUSH_ACTION intent with flags 0 starts push, and any non-zero flags stop it.
	        if(intent != null && intent.getAction() != null && intent.getAction().equals(SystemSettingActivity.PUSH_ACTION)){
	            if(intent.getFlags() == 0)
	                startPush();
                else
                    stopPush();
	        }
	    }

		/**
		 * 启动消息推送服务
		 */
		private void startPush(){
			Logger.info("TYSXService",  "Try to accept pushMessage!");
            // Returns before registering the receiver or starting a thread when the user has not
            // accepted push.
            if(!AppUtils2.isAcceptPush(this)){
                Logger.info("TYSXService",  "Util.isAcceptPushMsg(TYSXService.this) = false;");
                return;
            }
            // Registers the connectivity receiver only once, even if startPush runs again.
            if(netReceiver == null) {
                netReceiver = new NetChangeReceiver2();
                IntentFilter netIntentFilter = new IntentFilter();
                netIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                getApplicationContext().registerReceiver(netReceiver, netIntentFilter);
            }

            if(pushHandler==null)
                pushHandler = new NotifyMessageHandler(getApplicationContext());
            // 启动消息推送的线程
            if(pushThread!=null && pushThread.isAlive()){
                running = false;
                pushThread.cancelled = true;
                pushThread.interrupt();
                pushThread = null;
            }
            running = true;
            pushThread = new PushThread();
            pushThread.start();
		}

    /**
     * Stops the heartbeat, the push thread and the exit receiver. The push thread's cancelled flag
     * alone is enough to end its loop.
     */
    private void releaseResources() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
        if (pushThread != null) {
            pushThread.cancelled = true;
            pushThread.interrupt();
            pushThread = null;
        }
        if (exitAppReceiver != null) {
            getApplicationContext().unregisterReceiver(exitAppReceiver);
            exitAppReceiver = null;
        }
    }

    /**
     * Clearing pushHandler makes an in-flight poll drop its messages, because the thread checks a
     * local copy for null before sending.
     */
    private void stopPush() {
        if (netReceiver != null)
            getApplicationContext().unregisterReceiver(netReceiver);
        if(pushThread!=null && pushThread.isAlive()){
            running = false;
            pushThread.cancelled = true;
            pushThread.interrupt();
            pushThread = null;
            pushHandler = null;
        }
        pushHandler = null;
        netReceiver = null;
    }

    class PushThread extends Thread{
        /**
         * volatile so that a write made from the service's thread is seen by the polling loop.
         */
        volatile boolean cancelled = false;

        @Override
		public void run() {
			// Polls until running is false or this thread is cancelled; each pass makes one
			// request and then sleeps for the configured push interval.
			while (running && !cancelled) {
				try {
                    ApiClient client = new ApiClient(getBaseContext());
                    String result = client.getPushMessages(getApplicationContext());
                    // Expects a JSON object with "code", "msg" and an optional "info" array. Code
                    // 0 means success, and each array element is forwarded as its own message.
                    if (result!=null && result.length()>0) {
                        JSONObject reader = new JSONObject(result);
                        int status = reader.getInt("code");
                        String msg = reader.getString("msg");
                        // 服务器端处理成功返回的信息
                        if (status == 0) {
                            if(!reader.isNull("info")){
                                JSONArray array = reader.getJSONArray("info");
                                for(int i = 0; i < array.length(); i++) {
                                    JSONObject jobj = array.getJSONObject(i);
                                    String pushmessage = jobj.toString();

                                    Logger.info("TYSXService",  "Receive a pushMessage: "+pushmessage);
                                    if (!TextUtils.isEmpty(pushmessage)){
                                        Message msg1 = new Message();
                                        msg1.what = 1;
                                        msg1.obj = pushmessage;
                                        // Copies the field first because stopPush can null it from
                                        // another thread between the check and the send.
                                        NotifyMessageHandler h = pushHandler;
                                        if (h != null)
                                            h.sendMessage(msg1);
                                    }
                                }
                            }
                        } else {
                            // 获取服务器响应消息失败
                            Logger.warn("TYSXService",result.toString());
                        }
                    }
                }catch (ApiException e) {
                    Logger.error("TYSXService", e.getMessage());
                    e.printStackTrace();
                } catch (JSONException e) {
                    Logger.error("TYSXService", e.getMessage());
                    e.printStackTrace();
                }

				Logger.warn("TYSXService","intervale Time -->" + 
						AppUtils2.getPushInterval(TYSXService.this.getBaseContext()));
				
				// An interrupt only cuts the sleep short; the loop ends when the next check
				// finds running false or this thread cancelled.
				try {
					// Thread.sleep takes milliseconds, so getPushInterval is used as a millisecond
					// value.
					Thread.sleep(AppUtils2.getPushInterval(
							TYSXService.this.getBaseContext()).longValue());
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
    }

    /**
     * When a connection comes back, resumes the download queue according to the network type and
     * then restarts the download that last failed.
     */
    class NetChangeReceiver2 extends BroadcastReceiver {

    	@Override
    	public void onReceive(Context context, Intent intent) {

    		DownloadInfo info;


    		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
    			
    			// The extra is true when no network is available. Defaulting to false treats a
    			// broadcast without the extra as connected.
    			boolean isBreak = intent.getBooleanExtra(

                        ConnectivityManager.EXTRA_NO_CONNECTIVITY,

                        false);

    			Logger.info("TYSXService", "Net is avaliable: " + !isBreak);

    			if (!isBreak)//连上网
    			{
    				Logger.error("TYSXService", "---net--isBreak=" + isBreak);
    				// Acts only when some bytes have already been downloaded. On CTWAP or CTNET
    				// the user is asked to confirm, on WIFI the queue resumes directly, and on
    				// other network types nothing happens.
    				if((DownloadManager.getInstance(context).getDownloadedBytes()>0))
    					{
    					if("CTWAP".equals(AppUtils2.getNetworkType(context))||"CTNET".equals(AppUtils2.getNetworkType(context)))
    					{ MessageDialog netDlg = new MessageDialog(context);
    					
    					netDlg.showTwoButtonDialog(context.getString(R.string.dialog_net_remian),context.getString(R.string.download_mobilnet_remind),
    							context.getString(R.string.ok),
    							
    							context.getString(R.string.cancel), new MessageDialog.DialogButtonListener(){

								@Override
								public void btnLeftClickListener(View v) {

									// Only the left (OK) button resumes the queue; the other
									// buttons just close the dialog.
									DownloadManager.getInstance(context).resumeQueue();
								
									
								}

								@Override
								public void btnRightClickListener(View v) {
								
									
								}

								@Override
								public void btnCloseClickListener(View v) {
									
									
								}

								@Override
								public void btnNeutralClickListener(View v) {
								
									
								}});}
    					
    				else if("WIFI".equals(AppUtils2.getNetworkType(context))){DownloadManager.getInstance(context).resumeQueue();}
    				
    					}
					// 获取下载任务的进度
    		        info = DownloadsHelper.getDownloadById(getApplicationContext(), downloadStatus);

					// info comes from the id saved by errorDownload, so with downloadStatus still
					// -1 nothing is found and nothing restarts. Only status -1 (unfinished) or 2
					// leads to a restart.
					int status = 0;

					// 如果下载任务尚未完成或者出错，就进行继续下载请求操作
                    if (info != null && (info.status == -1
							|| info.status == 2)) {
						status = info.status;
						Logger.debug("TYSXService", "---info.status=" + status);
						// Starts a new task only when none exists or the previous one has
						// finished, so repeated connectivity broadcasts cannot run two tasks at
						// once.
						if (downloadTask == null || downloadTask.getStatus() == AsyncTask.Status.FINISHED){
							DownloadBean paras = new DownloadBean(info,
									downloadListener);
							// 启动下载
							downloadTask = new DownloadTask(context,
									paras);
							Logger.debug("TYSXService", "---downloadTask.hashCode()="
	 									+ downloadTask.hashCode());
							downloadTask.execute();

						}
					}
				}

			}

		}

	}
}
