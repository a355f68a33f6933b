/*
 * Lets the user choose one of six avatar slots: index 0 is the default and indexes 1 to 5 are the
 * others. On creation the stored index is read from `AppUtils2`; its ImageView gets the selected
 * drawable and `nowText` shows the matching name. Tapping an avatar saves its index and finishes.
 * Both that and the back button return result code 100 to the caller.
 */
package com.zalvafen.tyikan;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.tyikan.util.AppUtils2;

public class ModifyHeadimgActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView backButton;
	private TextView titleView;
	private TextView nowText;
	private ImageView defaultImage;
	private ImageView image1;
	private ImageView image2;
	private ImageView image3;
	private ImageView image4;
	private ImageView image5;

	/**
	 * Indexed by the same 0 to 5 avatar index as `getAvatarView`, so the stored index must fall in
	 * that range for the name lookup.
	 */
	private String[] avatarNames = { "默认头像", "img1", "img2", "img3", "img4",
			"img5" };
	private int selectedIndex = 0;

	@Override
	public void setBaseValues() {
		TAG = ModifyHeadimgActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_headimg_layout);

		bindViews();
		selectedIndex = AppUtils2.getHeadImgIndex(this);
		getAvatarView(selectedIndex).setImageResource(R.drawable.headimg_selected);
		nowText.setText(avatarNames[selectedIndex]);
	}

	private void bindViews() {
		backButton = (TextView) findViewById(R.id.title_back_btn);
		titleView = (TextView) findViewById(R.id.ty_title_tv);
		titleView.setText(getResources().getString(R.string.title_modify_headimg));

		nowText = (TextView) findViewById(R.id.headimg_now);
		defaultImage = (ImageView) findViewById(R.id.headimg_default);
		image1 = (ImageView) findViewById(R.id.headimg_1);
		image2 = (ImageView) findViewById(R.id.headimg_2);
		image3 = (ImageView) findViewById(R.id.headimg_3);
		image4 = (ImageView) findViewById(R.id.headimg_4);
		image5 = (ImageView) findViewById(R.id.headimg_5);

		backButton.setOnClickListener(this);
		nowText.setOnClickListener(this);
		defaultImage.setOnClickListener(this);
		image1.setOnClickListener(this);
		image2.setOnClickListener(this);
		image3.setOnClickListener(this);
		image4.setOnClickListener(this);
		image5.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.headimg_default:

			saveAvatar(0);
			break;
		case R.id.headimg_1:

			saveAvatar(1);
			break;
		case R.id.headimg_2:

			saveAvatar(2);
			break;
		case R.id.headimg_3:

			saveAvatar(3);
			break;
		case R.id.headimg_4:
			saveAvatar(4);
			break;
		case R.id.headimg_5:
			saveAvatar(5);
			break;
		case R.id.title_back_btn:
			// Back returns the same result code 100 as a save, so the caller sees 100 whether or
			// not the avatar changed.
			setResult(100);
			finish();

		default:
			break;
		}
	}

	/**
	 * The choice is saved through `AppUtils2` before the result is set and the screen finishes, so
	 * the caller can read the new index right away.
	 */
	private void saveAvatar(int index) {
		selectedIndex = index;
		AppUtils2.saveHeadImgIndex(this, selectedIndex);
		setResult(100);
		finish();
	}

	/**
	 * Maps an avatar index to its ImageView. Any index outside 0 to 5 falls back to the default
	 * image.
	 */
	private ImageView getAvatarView(int index) {
		ImageView view = null;
		switch (index) {
		case 0:
			view = defaultImage;
			break;
		case 1:
			view = image1;
			break;
		case 2:
			view = image2;
			break;
		case 3:
			view = image3;
			break;
		case 4:
			view = image4;
			break;
		case 5:
			view = image5;
			break;
		default:
			view = defaultImage;
			break;
		}
		return view;
	}

}
