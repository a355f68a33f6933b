/*
 * Shows a poster image with play, collect, share and download buttons, inflated from one layout
 * that becomes this view's child. Each button, and the image itself, forwards its click to the
 * single OnImageVideoListener set by setOnImageVideoListener; a tap on the image counts as a play
 * click. Clicks that arrive before a listener is set are dropped. setImage passes the URL straight
 * to the inner MyImageView.
 */
package com.zalvafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;

/**
 * 
 *  @ClassName: MyImageVideoView
 *  @Description: 影片图片显示
 */
public class MyImageVideoView extends LinearLayout {
	/**
	 * The tag is taken from MyImageView, so this class logs under that name.
	 */
	public static final String TAG = MyImageView.class.getSimpleName();
	private Context context;
	private MyImageView imageView;
	private Button playButton;
	private Button collectButton;
	private Button shareButton;
	private Button downloadButton;
	private String contextId;
	private String productId;
	private OnImageVideoListener listener;

	public MyImageVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyImageVideoView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Both constructors run this before the view is used.
	 */
	public void init(Context context1) {
		context = context1;
		View imageView_view = LayoutInflater.from(context)
				.inflate(R.layout.my_iamge_videoview, null);
		imageView = (MyImageView) imageView_view
				.findViewById(R.id.my_image_videoview_myimageview);
		playButton=(Button)imageView_view
				.findViewById(R.id.my_image_videoview_bt_play);
		collectButton = (Button) imageView_view
				.findViewById(R.id.my_image_videoview_bt_collect);
		shareButton = (Button) imageView_view
				.findViewById(R.id.my_image_videoview_bt_share);
		downloadButton = (Button) imageView_view
				.findViewById(R.id.my_image_videoview_bt_download);
		// The image is as wide as the screen and 230/480 as tall. On a 1080px-wide screen that is
		// 1080*230/480 = 517px, since integer division drops the .5.
		imageView.setLayoutParams(new RelativeLayout.LayoutParams(AppUtils2.getScreenWidth(getContext())
				, AppUtils2.getScreenWidth(getContext()) * 230 / 480));
		
		
		// Tapping the image behaves like the play button: both call onPlayClick.
		imageView.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (listener!=null) {
					listener.onPlayClick(arg0);
				}
				Logger.log(TAG, "setOnClickListener");
			}
		});
		playButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (listener!=null) {
					listener.onPlayClick(arg0);
				}
		}
		});
		collectButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (listener!=null) {
					listener.onCollectClick(arg0);
				}
			}

		});
		shareButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (listener!=null) {
					listener.onShareClick(arg0);
				}
			}
		});
		downloadButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (listener!=null) {
					listener.onDownloadClick(arg0);
				}
			}
		});
		addView(imageView_view);
	}
	

	public void setImage(String url) {
		imageView.setImage(url);
	}

	public void setContextId(String contextId) {
		this.contextId = contextId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}
	
	public void setOnImageVideoListener(OnImageVideoListener li){
		this.listener=li;
	}

	/**
	 * One callback for each control; each receives the view that was clicked.
	 */
	public static interface OnImageVideoListener {
		abstract void onShareClick(View v);

		abstract void onPlayClick(View v);

		abstract void onDownloadClick(View v);

		abstract void onCollectClick(View v);
	}
}
