/*
 * Builds a horizontally scrolling row of text tabs inside a frame. The constructor inflates the
 * scroll view and the linear layout that holds the tabs. populateItems turns a list of
 * TitleItemBeans into TextViews, grouped by type. setSelection marks one tab selected and clears
 * the rest. Every tab shares one click dispatcher, which passes the tap to the listener at the
 * tapped child's index, so the listener list must follow the child order that populateItems
 * produces. Touch listeners and scrollTo go to the inner HorizontalScrollView rather than to this
 * frame.
 */
package com.zalvafen.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.LiveInteractTab;
import com.zalvafen.tyikan.beans.TitleItemBeans;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.view.viewflow.ViewFlow;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MyHorizontalScrollView
 * @Description: 带横向滚动的多项选择栏目控件
 * 
 */
public class MyHorizontalScrollView extends FrameLayout {
	
	public static final String TAG = MyHorizontalScrollView.class
			.getSimpleName();

	private Context context;
	private ArrayList<TitleItemBeans> items = new ArrayList<TitleItemBeans>(); // item数据源
	private View rootView;
	private HorizontalScrollView scrollView;
	private LinearLayout itemLayout;
	private List<ItemClickListener> itemClickListeners = new ArrayList<ItemClickListener>();
	private int textColor = 0xff000000;
	private ArrayList<LiveInteractTab> liveTabs = new ArrayList<LiveInteractTab>();
	private View lastView;
	private ViewFlow viewFlow;
	 /**
	  * Static, so all instances share it, and each constructor overwrites it with 2dp in pixels;
	  * at density 3 it becomes 6px.
	  */
	 private static int leftMargin=2;
	 /**
	  * Only set when setSelectedPosition is called with select true; deselecting a tab leaves it
	  * unchanged.
	  */
	 private int selectedPosition;


	/**
	 * 设置item单击事件
	 * 
	 * @param view
	 *            被点击的item
	 */
	public static abstract interface ItemClickListener {
		public void onItemClick(View view);
	}

	public LinearLayout getItemLayout() {
		return itemLayout;
	}

	/**
	 * @param textColor
	 *            the textColor to set
	 */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setBackground(int textColor) {
		rootView.setBackgroundResource(textColor);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// initView must run before anything else because scrollTo and setOnTouchListener both use
		// the scrollView field that it assigns.
		initView(context);
		leftMargin=(int) (2*AppUtils2.getDensity(context));
	}

	private void initView(Context context) {
		rootView = LayoutInflater.from(context).inflate(
				R.layout.my_horizontalscrollview, null);
		scrollView = (HorizontalScrollView) rootView
				.findViewById(R.id.horizontal_scroll_horscrollview);
		itemLayout = (LinearLayout) rootView
				.findViewById(R.id.horizontal_scroll_item_layout);
		// The tab row gets a fixed height of 38dp, for example 76px at density 2, while its width
		// wraps the tabs.
		itemLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,(int) (38*AppUtils2.getDensity(context))));
		addView(rootView);
	}

	@Override
	public void scrollTo(int x, int y) {
		scrollView.scrollTo(x, y);
	}

	/**
	 * Rebuilds the children in three passes: type 2 items first, then type 0, then type 3, each
	 * pass in list order. Items of any other type are skipped. For [A type 0, B type 2, C type 3]
	 * the row becomes B, A, C. A null list still replaces the stored list but leaves the old tabs
	 * in place.
	 */
	public void populateItems(ArrayList<TitleItemBeans> items) {
		this.items = items;
		if (null != this.items) {
			itemLayout.removeAllViews();
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			for (int i = 0; i < this.items.size(); i++) {
				if (this.items.get(i).getType() == 2) {
					TextView textView = (TextView) View.inflate(context,
							R.layout.my_horizontalscrollview_item, null);
					textView.setText(this.items.get(i).getName());
					textView.setTextColor(textColor);
					textView.setLayoutParams(layoutParams);
					textView.setOnClickListener(clickDispatcher);
					// The id set in each pass is temporary; the renumbering loop below replaces
					// every id with the child's final index.
					textView.setId(10000 - i);
					itemLayout.addView(textView);
				}
			}
			for (int i = 0; i < this.items.size(); i++) {
				if (this.items.get(i).getType() == 0) {
					TextView textView = (TextView) View.inflate(context,
							R.layout.my_horizontalscrollview_item, null);
					textView.setText(this.items.get(i).getName());
					textView.setTextColor(textColor);
					textView.setLayoutParams(layoutParams);
					textView.setOnClickListener(clickDispatcher);
					textView.setId(i + 10000);
					itemLayout.addView(textView);
				}
			}
			
			for (int i = 0; i < this.items.size(); i++) {
				if (this.items.get(i).getType() == 3) {
					TextView textView = (TextView) View.inflate(context,
							R.layout.my_horizontalscrollview_item, null);
					textView.setText(this.items.get(i).getName());
					textView.setTextColor(textColor);
					textView.setLayoutParams(layoutParams);
					// Type 3 tabs have their background cleared to color 0.
					textView.setBackgroundColor(0);
					textView.setOnClickListener(clickDispatcher);
					textView.setId(this.items.size() + 10000);
					itemLayout.addView(textView);
				}
			}
			// 重新编号，并设置首尾项的边距
			int count = itemLayout.getChildCount();
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					View child = itemLayout.getChildAt(i);
					// After this, each id equals the child's position, which is what
					// ItemClickDispatcher and the listener list depend on.
					child.setId(i);
					// The first tab gets only the left margin. The last tab also gets a 12dp right
					// margin. Tabs in between keep the shared layout params, with no margins. With
					// a single tab only this branch runs, so it gets no right margin.
					if (i == 0) {
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						lp.setMargins(
								leftMargin,
								0,
								0, 0);
						child.setLayoutParams(lp);
					} else if (i == (count - 1) && i > 0) {
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						lp.setMargins(
								leftMargin,
								0, (int) (12*AppUtils2.getDensity(context)), 0);
						child.setLayoutParams(lp);
					}
				}
			}
		}
	}

	/**
	 * A message with what 1 moves viewFlow, if set, to the position in arg1. Other messages are
	 * ignored. setHandler can replace this handler.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if (viewFlow != null) {
					viewFlow.setSelection(msg.arg1);
				}
				break;
			default:
				break;
			}
		}
	};

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setLastView(View view) {
		lastView = view;
	}

	public void setItemList(ArrayList<TitleItemBeans> items) {
		this.items = items;
		populateItems(this.items);
	}

	/**
	 * Stores the caller's list as given. The dispatcher reads it by child index, so it needs an
	 * entry for every tab; null entries are skipped.
	 */
	public void setItemClickListener(List<ItemClickListener> itemClickListeners) {
		this.itemClickListeners = itemClickListeners;
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		scrollView.setOnTouchListener(l);
	}

	private ItemClickDispatcher clickDispatcher = new ItemClickDispatcher();

	/**
	 * Compares the tapped view's id with each child's id. Because ids were renumbered to indices,
	 * only the tapped child matches, and its index picks the listener.
	 */
	class ItemClickDispatcher implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			int childCount = itemLayout.getChildCount();
			for (int i = 0; i < childCount; i++) {
				if (view != null
						&& view.getId() == itemLayout.getChildAt(i).getId()) {
					if (null != itemClickListeners
							&& null != itemClickListeners.get(i)) {
						itemClickListeners.get(i).onItemClick(view);
					}
				}
			}
		}
	}

	public View getItemView(int position) {
		return itemLayout.getChildAt(position);
	}

	public int getItemCount() {
		return itemLayout.getChildCount();
	}

	/**
	 * Positions at or beyond the child count are ignored.
	 */
	public void setSelectedPosition(int position, boolean select) {
		int count = getItemCount();

		if (position < count) {
			if (select) {
				selectedPosition = position;
			}
			View view = getItemView(position);
			view.setSelected(select);
		}
	}

	/**
	 * With 4 tabs and position 2, tabs 0, 1 and 3 are deselected and tab 2 is selected. A position
	 * outside 0 to count-1 clears every tab.
	 */
	public void setSelection(int position) {
		int count = getItemCount();

		for (int i = 0; i < count; i++) {
			if (position == i) {
				setSelectedPosition(position, true);
			} else {
				setSelectedPosition(i, false);
			}
		}
	}
}
