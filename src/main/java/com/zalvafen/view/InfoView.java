/*
 * Card view for one info item. An XML attribute chooses the layout variant, and setters fill the
 * image, title, content, source and tag. Each setter skips a view the chosen layout lacks and
 * skips a null or empty value, so every setter can be called whatever the variant.
 */
package com.zalvafen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.StyleableIds;

public class InfoView extends LinearLayout
{
	private TextView titleView, sourceView, tagView;
	private DynamicTextView contentView;
	private MyImageView image;

	/**
	 * Nothing is inflated here, so all child fields stay null and each setter does nothing.
	 */
	public InfoView(Context context)
	{
		super(context);
	}

	public InfoView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		TypedArray mArray = context.obtainStyledAttributes(attrs, StyleableIds.Styleable.info);
		// The first attribute of the info styleable picks the layout; when it is absent the value
		// is 0.
		int layout = mArray.getInt(0, 0);
		mArray.recycle();
		inflateLayout(context, layout);

	}

	private void inflateLayout(Context context, int layoutID)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = null;
		// Values 0 to 4 map to the numbered layouts, and 5 and 6 map to the small and large forms
		// of layout 1; any other value inflates nothing and leaves every field null.
		switch (layoutID)
		{
		case 0:
			// With a non-null root, inflate attaches the layout to this view and returns this view
			// itself, so the lookups, focus and background below apply to the InfoView.
			view = inflater.inflate(R.layout.info_view_layout_0, this);
			break;
		case 1:
			view = inflater.inflate(R.layout.info_view_layout_1, this);
			break;
		case 2:
			view = inflater.inflate(R.layout.info_view_layout_2, this);
			break;
		case 3:
			view = inflater.inflate(R.layout.info_view_layout_3, this);
			break;
		case 4:
			view = inflater.inflate(R.layout.info_view_layout_4, this);
			break;
		case 5:
			view = inflater.inflate(R.layout.info_view_layout_1_small, this);
			break;
		case 6:
			view = inflater.inflate(R.layout.info_view_layout_1_large, this);
			break;
		default:
			break;
		}

		if (view != null)
		{
			image = (MyImageView) view.findViewById(R.id.info_img);
			titleView = (TextView) view.findViewById(R.id.info_title);
			contentView = (DynamicTextView) view.findViewById(R.id.info_content);
			sourceView = (TextView) view.findViewById(R.id.info_source_and_time);
			tagView = (TextView) view.findViewById(R.id.info_tag);

			view.setFocusable(true);
			view.setBackgroundResource(R.drawable.bg_selector);
		}
	}

	public void setImg(String url)
	{
		// An empty url leaves any earlier image in place rather than clearing it.
		if (image != null && !TextUtils.isEmpty(url))
		{
			image.setImage(url);
		}
	}

	public void setImgDrawable(Drawable drawable)
	{
		if (image != null)
		{
			image.setImageDrawable(drawable);
		}
	}

	public void setTitle(String title)
	{
		if (titleView != null && !TextUtils.isEmpty(title))
		{
			titleView.setText(title);
			// Bold is faked on the paint, so it takes effect whatever typeface the layout uses.
			titleView.getPaint().setFakeBoldText(true);
		}
	}

	public void setContent(String text)
	{
		if (contentView != null && !TextUtils.isEmpty(text))
		{
			contentView.setText(text);
		}
	}

	public void setSource(String source)
	{
		if (sourceView != null && !TextUtils.isEmpty(source))
		{
			sourceView.setText(source);
		}
	}

	public void setTag(String tag)
	{
		if (tagView != null && !TextUtils.isEmpty(tag))
		{
			// The tag view is made visible only when there is text; an empty tag leaves its
			// visibility as the layout set it.
			tagView.setVisibility(View.VISIBLE);
			tagView.setText(tag);
		}
	}

}
