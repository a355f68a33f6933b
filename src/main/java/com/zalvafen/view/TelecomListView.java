/*
 * A ListView with a built-in scroll listener that tracks the visible range, loads image requests
 * through RequestManager when scrolling stops or while suspended, and cancels positions that leave
 * view. Requests are keyed by the context's string and the adapter's index and are made only after
 * setAdapter receives a LazyImageAdapter. No flush follows the cancels here.
 */
package com.zalvafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.LazyImageAdapter;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.tyikan.util.RequestManager;

public class TelecomListView extends ListView {

	public TelecomListView(Context context, AttributeSet attr) {
		this(context, attr, R.attr.defaultListViewStyle);
	}

	public TelecomListView(Context context) {
		this(context, null, R.attr.defaultListViewStyle);
	}

	public TelecomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Lazy image loading runs until a caller sets its own scroll listener (or null).
		scrollListener = new ListScrollListener();
		scrollListener.list = this;
		super.setOnScrollListener(scrollListener);
	}

	private ListScrollListener scrollListener;

	@Override
	public void setOnScrollListener(OnScrollListener listener) {

		super.setOnScrollListener(listener);
	}

	/**
	 * Set only when setAdapter gets a LazyImageAdapter; a later null or other adapter leaves the
	 * previous value here.
	 */
	public LazyImageAdapter adapter;

	@Override
	public void setAdapter(ListAdapter adapter) {

		super.setAdapter(adapter);

		if (adapter != null && adapter instanceof LazyImageAdapter) {
			this.adapter = (LazyImageAdapter) adapter;
		}
	}

	public void suspendNextIdle() {
		if (scrollListener != null) {
			scrollListener.suspendNextIdle();
		}
	}

	public void loadVisibleItems() {
		if (scrollListener != null) {
			scrollListener.loadVisibleItems();
		}
	}

	/**
	 * prevFirst and prevLast start at 0, so the first onScroll compares the new range against
	 * 0..0.
	 */
	public class ListScrollListener implements OnScrollListener {
		TelecomListView list;
		private int firstVisible;
		private int lastVisible;
		private int prevFirst;
		private int prevLast;
		private boolean skipIdle;

		public void suspendNextIdle() {
			skipIdle = true;
		}

		/**
		 * Requests firstVisible through lastVisible inclusive, from the latest onScroll; before
		 * any onScroll only position 0 is requested.
		 */
		public void loadVisibleItems() {
			for (int i = firstVisible; i < lastVisible + 1; i++) {
				if (list.adapter != null
						&& list.adapter instanceof LazyImageAdapter) {
					RequestManager.getInstance().load(list.getContext().toString(),
							list.adapter.getIndex(), i);
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				Logger.log("TelecomListView",
						"onScrollStateChanged: OnScrollListener.SCROLL_STATE_IDLE");
				if (!skipIdle) {
					for (int i = firstVisible; i < lastVisible + 1; i++) {
						if (list.adapter != null
								&& list.adapter instanceof LazyImageAdapter) {
							RequestManager.getInstance().load(list.getContext().toString(),
									list.adapter.getIndex(), i);
						}
					}
				}
				// skipIdle is cleared on every idle, so one suspendNextIdle suppresses a single
				// idle load.
				skipIdle = false;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			firstVisible = firstVisibleItem;
			// For example, firstVisibleItem 3 with 8 visible items gives lastVisible 10.
			lastVisible = firstVisibleItem + visibleItemCount - 1;
			Logger.log(
					"TelecomListView",
					"onScroll firstVisibleItem :"
							+ firstVisibleItem
							+ " lastVisibleItem :"
							+ (firstVisibleItem + visibleItemCount - 1)
							+ " totalItemCount : " + totalItemCount);
			// While suspended, each scroll callback loads the whole visible range instead of
			// waiting for idle.
			if (skipIdle) {
				for (int i = firstVisibleItem; i <= lastVisible; i++) {
					if (list.adapter != null
							&& list.adapter instanceof LazyImageAdapter) {
						RequestManager.getInstance().load(list.getContext().toString(),
								list.adapter.getIndex(), i);
					}
				}
			} else {
				// cancel requests for items that left the visible range
				if (prevFirst < firstVisible) {
					// Moving the first position from 4 to 10 cancels positions 4 to 9.
					for (int i = prevFirst; i < firstVisible; i++) {
						if (list.adapter != null
								&& list.adapter instanceof LazyImageAdapter) {
							RequestManager.getInstance().cancel(list.getContext().toString(),
									list.adapter.getIndex(), i);
						}
					}
				} else if (prevFirst > firstVisible) {
					// Moving the first position back from 10 to 4 walks 10 down to 5.
					for (int i = prevFirst; i >= 0 && i > firstVisible; i--) {
						if (list.adapter != null
								&& list.adapter instanceof LazyImageAdapter) {
							RequestManager.getInstance().cancel(list.getContext().toString(),
									list.adapter.getIndex(), i);
						}
					}
				}

				if (prevLast < lastVisible) {
					// The last position growing from 15 to 20 cancels 15 to 19.
					for (int i = prevLast; i < lastVisible; i++) {
						if (list.adapter != null
								&& list.adapter instanceof LazyImageAdapter) {
							RequestManager.getInstance().cancel(list.getContext().toString(),
									list.adapter.getIndex(), i);
						}
					}
				} else if (prevLast > lastVisible) {
					// The last position shrinking from 20 to 15 cancels 20 down to 16.
					for (int i = prevLast; i >= 0 && i > lastVisible; i--) {
						if (list.adapter != null
								&& list.adapter instanceof LazyImageAdapter) {
							RequestManager.getInstance().cancel(list.getContext().toString(),
									list.adapter.getIndex(), i);
						}
					}
				}
			}

			// The range just seen becomes the baseline for the next callback's comparison.
			prevFirst = firstVisible;
			prevLast = lastVisible;
		}

	}
}
