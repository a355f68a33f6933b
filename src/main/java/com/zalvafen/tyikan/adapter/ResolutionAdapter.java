/*
 * Lists the five resolution labels from getResolutions for a popup and colors the label equal to
 * selectedResolution. A tapped label is passed with its position to the listener. setPopupWindow,
 * setResolutionListener and setSelectedResolution must be called before the rows are shown for
 * dismissal, callbacks and highlighting to take effect.
 */
package com.zalvafen.tyikan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.asynctasks.GetDownloadInfoTask;

import java.util.ArrayList;
import java.util.List;

public class ResolutionAdapter extends LazyImageAdapter
{
	List<String>									resolutions;
	private Context									context;
	private PopupWindow								popupWindow;
	private GetDownloadInfoTask.OnGetDownloadInfo	resolutionListener;
	private String									selectedResolution;
	private List<GetDownloadInfoTask.Videos>	videos	= new ArrayList<GetDownloadInfoTask.Videos>();

	public ResolutionAdapter(Context context)
	{
		this.context = context;
		resolutions = getResolutions();
	}

	public void setPopupWindow(PopupWindow popupWindow)
	{
		this.popupWindow = popupWindow;
	}

	public void setResolutionListener(GetDownloadInfoTask.OnGetDownloadInfo resolutionListener)
	{
		this.resolutionListener = resolutionListener;
	}

	public void setSelectedResolution(String selectedResolution)
	{
		this.selectedResolution = selectedResolution;
	}

	/**
	 * Builds a new list on each call, always in the same fixed order. The positions handed to the
	 * listener index into this order.
	 */
	public static List<String> getResolutions()
	{
		List<String> resolutions = new ArrayList<String>();
		resolutions.add("原画");
		resolutions.add("超清");
		resolutions.add("高清");
		resolutions.add("标清");
		resolutions.add("流畅");
		return resolutions;
	}
	@Override
	public int getCount()
	{
		return resolutions.size();
	}

	@Override
	public Object getItem(int position)
	{
		return resolutions.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// Each call inflates a fresh row and ignores convertView. Because nothing is reused, only
		// the selected label needs a color set; the others keep the layout's default.
		View view = null;

		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflate.inflate(R.layout.video_resolution_item, null);

		TextView resolution = (TextView) view.findViewById(R.id.tv_definition);
		resolution.setTextSize(15.0F);

		String res = resolutions.get(position);
		if (selectedResolution != null && res.equals(selectedResolution))
		{
			resolution.setTextColor(context.getResources().getColor(R.color.select_resolution));
		}
		resolution.setText(res);
		resolution.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				TextView tv = (TextView) v;
				// With no listener set, a tap does nothing and the popup stays open. The popup is
				// dismissed only after the listener has run.
				if (resolutionListener != null)
				{
					resolutionListener.setresolution(tv.getText().toString(), position);
					if (popupWindow != null && popupWindow.isShowing())
						popupWindow.dismiss();
				}
			}
		});
		return view;
	}
}
