/*
 * Loads a remote image into an ImageView by trying three sources in turn: the in-memory bitmap
 * cache, then a file downloaded earlier, then an asynchronous ImageLoadTask whose result comes
 * back through ImageLoadHandler. It implements AppProgress.CacheCallback, so the cache can tell it
 * to drop its bitmap (clearImage) or load it again (restoreImage). It registers itself with
 * RequestManager under the Context's string form. The last URL, cache flags, mode and width are
 * kept in fields, so the shorter setImage overloads, restoreImage and reload can repeat a load
 * with the same settings. When the circle flag is set, every bitmap shown, the placeholder
 * included, goes through toRoundBitmap.
 */
package com.zalvafen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.StyleableIds;
import com.zalvafen.tyikan.download.DownloadInfo;
import com.zalvafen.tyikan.util.AppProgress;
import com.zalvafen.tyikan.util.BitmapUtils;
import com.zalvafen.tyikan.util.ImageLoadTask;
import com.zalvafen.tyikan.util.ParamsBuilder;
import com.zalvafen.tyikan.util.RequestManager;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 
 * 
 * @ClassName: MyImageView
 * @Description: 显示imageView的控件
 * 
 */
public class MyImageView extends ImageView implements
		AppProgress.CacheCallback {
	/**
	 * Passed to ImageLoadTask, and also decides whether setImage checks the memory cache first;
	 * when false, that step is skipped.
	 */
	private boolean animate=true;
	private int mode=0;
	private boolean cacheEnabled=false;
	private boolean circle=false;//是否圆形图片
	private Context context;
	private ImageLoadHandler loadHandler;
	private String imageUrl;
	/**
	 * Stores the last cacheAll argument; cacheLevel stores the last needWidth. Both are reused by
	 * restoreImage and reload.
	 */
	private int cacheType=2;
	private int cacheLevel ;
	private BitmapFactory.Options decodeOptions;
	private Bitmap currentBitmap;
	private boolean special;
	
	public MyImageView(Context context) {
		super(context);
		init(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// circle must be read before init, because init sets the square placeholder only when
		// circle is false; the one-argument constructor always leaves it false.
		TypedArray ta = context.obtainStyledAttributes(attrs,
				StyleableIds.Styleable.circleImg);
		circle=ta.getBoolean(0, false);
		ta.recycle();
		init(context);
	}
	
	

	public void init(Context context_imageView) {
		context = context_imageView;
		loadHandler = new ImageLoadHandler(this, this);
		setScaleType(ScaleType.FIT_XY);
		decodeOptions =new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4. These options are used only when decoding
		// local files.
		decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		decodeOptions.inPurgeable = true;
		decodeOptions.inInputShareable = true;

		if (!circle) {
			setImageResource(R.drawable.loading_pic);
		}
	}

	public void setSpecial(boolean special) {
		this.special = special;
	}

	public void setUseAnima(boolean userAnima) {
	}

	/**
	 * 设置imageView显示图片
	 * 
	 * @param imageUrl
	 *            图片地址
	 */
	public void setImage(String imageUrl, boolean animate,
			boolean cacheEnabled, int level) {
		// Fills in cacheAll 2 and needWidth -1.
		setImage(imageUrl, animate, cacheEnabled, level, 2, -1);
	}
	/**
	 * 
	 * @param imageUrl 图片地址
	 */
	public void setImage(String imageUrl, boolean animate,
			boolean cacheEnabled, int level
			, int cacheAll, int needWidth) {
		// An empty or invalid URL clears imageUrl, resets animate to true, and leaves the current
		// drawable as it is.
		if (TextUtils.isEmpty(imageUrl)
				|| (!ParamsBuilder.isValidUrl(imageUrl))) {
			this.imageUrl = null;
			this.animate=true;
			return;
		}
		// A relative path gets a fixed host prefix, so the cache lookup, the file path and the
		// stale-result check in the handler all use the full URL.
		if (!imageUrl.startsWith("http")) {
			imageUrl = "http://images.example" + imageUrl;
		}
		// this.imageUrl still holds the previous URL here, because it is overwritten only below,
		// so it is the old URL that gets registered.
		if (cacheAll==1) {
			if (!TextUtils.isEmpty(this.imageUrl)) {
				RequestManager.getInstance().registerUrl(context.toString(), this.imageUrl);
			}
		}
		
		this.imageUrl = imageUrl;
		this.animate=animate;
		this.cacheEnabled=cacheEnabled;
		this.mode=level;
		this.cacheType = cacheAll;
		this.cacheLevel = needWidth;
		Bitmap bitmap = null;
		DownloadInfo info = new DownloadInfo(context, imageUrl, true);
		// With cacheEnabled true, the view is only registered and nothing is decoded or shown.
		// restoreImage and reload call back with cacheEnabled false to run the actual load.
		if (cacheEnabled) {
			RequestManager.getInstance().registerView(context.toString(),
					this,level,cacheAll,needWidth);
		} else {
			if (cacheType==1) {
				RequestManager.getInstance().registerUrl(context.toString(), this.imageUrl);
			}
			// 先显示占位图
			if (circle) {
				setImageBitmap(BitmapUtils.toRoundBitmap(BitmapUtils.decodeResource(R.drawable.loading_pic, getResources(),getLayoutParams().width,getLayoutParams().height)));
			}else {
				setImageResource(R.drawable.loading_pic);
			}

			if (animate) {
				bitmap = AppProgress.getInstance().getBitmap(info.cacheKey); // 先从缓存中取
			}

			if (bitmap != null) {// 显示缓存图片
				if (!bitmap.isRecycled()) {
				
				AppProgress.getInstance().putBitmap(this.imageUrl,bitmap,this);
				
				setImageBitmap(circle?BitmapUtils.toRoundBitmap(bitmap):bitmap);
				} else {
					// A recycled cached bitmap is removed, but this call then shows only the
					// placeholder; nothing falls through to the file or network step.
					AppProgress.getInstance().removeBitmap(info.cacheKey);//如果图片已被回收则从缓存移除
				}
			} else {
				File file = new File(info.filePath);
				// If a downloaded file fails to decode it is deleted, so the next call falls
				// through to a network load.
				if (file.exists()) {// 显示本地图片
					Bitmap bitMap1 = BitmapFactory.decodeFile(info.filePath,
							decodeOptions);
					if (bitMap1 != null && !bitMap1.isRecycled()) {
					
					AppProgress.getInstance().putBitmap(this.imageUrl,bitMap1,this);
					
					setImageBitmap(circle?BitmapUtils.toRoundBitmap(bitMap1):bitMap1);
					} else {
						new File(info.filePath).delete();//如果图片加载不出来，则将其删除
					}
				} else { // 加载网络
				
					// The result reaches loadHandler and is shown only if imageUrl still matches
					// when it arrives.
					loadAsync(imageUrl, info);
				}
			}
			
			if (special) {//增加对special的处理
				RequestManager.getInstance().registerUrl(context.toString(), this.imageUrl);
			}
			// On this path, every call ends by registering the view with the stored mode,
			// cacheType and cacheLevel.
			RequestManager.getInstance().registerView(context.toString(),
					this,this.mode,cacheType,cacheLevel);
		}
	}
	public void setImage(String imageUrl, int level) {
		// This overload always turns cacheEnabled on, which defers loading to RequestManager.
		setImage(imageUrl, animate, true, level);
	}
	public void setImage(String imageUrl, boolean cacheEnabled, int level) {
		setImage(imageUrl, animate, cacheEnabled, level);
	}
	
	public void setImage(String imageUrl, boolean cacheEnabled, int level, int cacheAll, int width) {
		setImage(imageUrl, animate, cacheEnabled, level, cacheAll, width);
	}

	private void loadAsync(String imageUrl_load_async, DownloadInfo info) {
		RequestManager.getInstance().getExecutor().submit(new ImageLoadTask(context, info, animate, loadHandler)); // 网络图片异步处理
	}

	/**
	 * 设置imageView显示图片
	 * 
	 * @param imageUrl_string
	 *            图片地址
	 */
	public void setImage(String imageUrl_string) {
		// Reuses the stored animate, cacheEnabled and mode. Because it goes through the
		// four-argument overload, cacheType is reset to 2 and cacheLevel to -1.
		setImage(imageUrl_string, animate, cacheEnabled,mode);
	}

	public void setImage(String imageUrl, boolean animate_boolean) {
		setImage(imageUrl, animate_boolean, cacheEnabled,mode);
	}
	
	@Override
	public void clearImage() {
		if (circle) {
			setImageBitmap(BitmapUtils.toRoundBitmap(BitmapUtils.decodeResource(R.drawable.loading_pic, getResources()
				,getLayoutParams().width,getLayoutParams().height)));
		}else {
			setImageResource(R.drawable.loading_pic);
		}
		Bitmap bitmap = AppProgress.getInstance().getBitmap(imageUrl);
		if (bitmap != null) {
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
				AppProgress.getInstance().removeBitmap(imageUrl);
			}
		}
	}

	@Override
	public void restoreImage() {
		// Forces cacheEnabled off so that the cache, file and network lookup actually runs, using
		// the saved mode, cacheType and cacheLevel.
		setImage(imageUrl, animate, false,mode, cacheType,
					cacheLevel);
	}
	public void reload(){
		setImage(imageUrl, animate, false,mode, cacheType,
					cacheLevel);
	}
	
	@Override
	public void clearImage(String string) {
		if (TextUtils.isEmpty(string)) {
			return;
		}
		if (string.equals(this.imageUrl)) {
			if (circle) {
				setImageBitmap(BitmapUtils.toRoundBitmap(BitmapUtils.decodeResource(R.drawable.loading_pic, getResources()
					,getLayoutParams().width,getLayoutParams().height)));
			}else {
				setImageResource(R.drawable.loading_pic);
			}
		}
		Bitmap bitmap = AppProgress.getInstance().getBitmap(string);
		if (bitmap != null) {
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
				AppProgress.getInstance().removeBitmap(string);
			}
		}
		
		imageUrl = string;
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Redraws whenever the drawable state changes, for example on press or select.
		invalidate();
	}

	@Override
	protected void onLayout(boolean isDestory, int i, int j, int k, int l) {
		super.onLayout(isDestory, i, j, k, l);
	}

	@Override
	protected void onDraw(Canvas arg0) {
		// For example, if the bitmap on screen was recycled through clearImage, drawing throws and
		// the image is loaded again instead.
		try {
			super.onDraw(arg0);
		} catch (Exception e) {
			restoreImage();//绘制出错时重新加载图片
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * Holds the view through a WeakReference, so a pending load message does not keep a detached
	 * view in memory.
	 */
	private static class ImageLoadHandler extends Handler {
		private WeakReference<MyImageView> sdView;

		private AppProgress.CacheCallback callback;

		public ImageLoadHandler(MyImageView popularView,
				AppProgress.CacheCallback c) {
			sdView = new WeakReference<MyImageView>(
					popularView);
			callback = c;
		}

		@Override
		public void handleMessage(Message msg) {
			MyImageView popularView = sdView.get();
			if (popularView != null) {
				switch (msg.what) {
				case 1:
					LoadResult loadResult = (LoadResult) msg.obj;
					// A result is used only if its URL equals the view's current URL. Results from
					// an earlier setImage call are recycled rather than shown.
					if (loadResult != null && !TextUtils.isEmpty(loadResult.getUrl()) 
							&& loadResult.getUrl().equals(popularView.imageUrl)) {
						Bitmap bitmap = loadResult.getBitmap();
						if (bitmap != null && !bitmap.isRecycled()) {
							AppProgress.getInstance()
									.putBitmap(popularView.imageUrl, bitmap, callback);
							if (popularView.circle) {
								bitmap = BitmapUtils.toRoundBitmap(bitmap);
							}
							popularView.setImageBitmap(bitmap);
						} else {
                            if (popularView.circle) {
                                popularView.setImageBitmap(BitmapUtils.toRoundBitmap(BitmapUtils.decodeResource(R.drawable.loading_pic, popularView.getResources()
                                        ,popularView.getLayoutParams().width,popularView.getLayoutParams().height)));
                            }else {
                                popularView.setImageResource(R.drawable.loading_pic);
                            }
						}
						// Holds the rounded copy for circle views, or the failed bitmap, which may
						// be null, when loading did not succeed.
						popularView.currentBitmap = bitmap;
					} else {
						if (loadResult != null) {
							Bitmap bitmap = loadResult.getBitmap();
							if (bitmap != null && !bitmap.isRecycled()) {
								bitmap.recycle();
							}
						}
					}
					break;
				}
			}
		}
	}

	/**
	 * Pairs a loaded bitmap with its URL so that the handler can discard results for a URL the
	 * view no longer shows.
	 */
	public static class LoadResult {
		public Bitmap bitmap;
		public String url;

		public LoadResult(Bitmap bitmap_1, String url_string) {
			this.bitmap = bitmap_1;
			this.url = url_string;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		public String getUrl() {
			return url;
		}
	}

	@Override
	public String getImageUrl() {
		return imageUrl;
	}
}
