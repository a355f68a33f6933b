/*
 * Builds a centred progress dialog with an optional message and keeps the most recently built one
 * in a static field. That field is cleared again on cancel or dismiss. The static show methods
 * only configure the dialog, so callers still call the instance show() to display it.
 */
package com.zalvafen.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.tyikan.R;

public class LoadingDialog extends TelecomDialog{
	private static LoadingDialog current;
	
	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public static LoadingDialog show(Context context,String title, String message,boolean cancelable){
		current = new LoadingDialog(context,R.style.CustomProgressDialog);
        current.setContentView(R.layout.myprogressdialog);
        current.setCancelable(cancelable);
        current.getWindow().getAttributes().gravity = Gravity.CENTER;
        TextView txtView = (TextView) current.findViewById(R.id.tv_message);
        // A null or empty message hides the text view and leaves just the animation.
        if(null != message && !"".equals(message)){
        	txtView.setText(message);
        }else{
        	txtView.setVisibility(View.GONE);
        }
        return current;
	}
	
	public static LoadingDialog show(Context context,String title, String message){
		return show(context,title,message,false);
	}
	
	public static LoadingDialog show(Context context,String message){
		return show(context,"",message,false);
	}
	
	public static LoadingDialog show(Context context){
		return show(context,"");
	}

	@Override
	public void cancel() {
		super.cancel();
		current=null;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		current=null;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Starts the loading animation when window focus changes, by which point the views are
		// attached. It acts on the dialog held in current and does nothing once that field is
		// cleared.
		if(null!=current){
			ImageView loadingImage = (ImageView) current.findViewById(R.id.loadingImageView);
			AnimationDrawable anim_drawable = (AnimationDrawable) loadingImage.getBackground();
			anim_drawable.start();
		}
		
	}
	
	
}
