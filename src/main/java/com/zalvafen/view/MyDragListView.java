/*
 * ListView whose rows can be reordered by dragging a handle. A touch-down on a row's handle in
 * onInterceptTouchEvent snapshots the row into a bitmap and floats it in its own window via
 * startDrag. While that image exists, onTouchEvent sends moves to onDrag, which follows the
 * finger, tracks the target row and auto-scrolls near the edges. The lift goes to stopDrag and
 * onDrop, which moves the item inside the DragListAdapter. Touch-down sets the position, offset
 * and scroll-limit fields that the later steps read, and the adapter must be a DragListAdapter.
 */
package com.zalvafen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.TitleItemBeans;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.tyikan.view.adapter.DragListAdapter;

public class MyDragListView extends ListView {

	private final String TAG = MyDragListView.class.getSimpleName();
	private int touchSlop;
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;
	/**
	 * Row currently under the finger; it is updated during the drag and used as the drop target.
	 */
	private int dragPosition;
	/**
	 * Row where the drag began; its item is the one moved on drop.
	 */
	private int dragFrom;
	private int touchOffsetY;
	private ImageView dragImage;
	private int rawOffsetY;
	private int scrollUpperLimit;// 一次性完成拖动向上滚动时的界限值
	private int scrollLowerLimit;

	public MyDragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Used to keep the auto-scroll zones clear of the touch-down point.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean isTouch = false;

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			// Position of the row under the finger, or INVALID_POSITION when the touch hits no
			// row.
			dragPosition = pointToPosition(x, y);
			dragFrom = dragPosition;
			if (dragPosition == AdapterView.INVALID_POSITION) {
				isTouch = super.onInterceptTouchEvent(ev);
			} else {
				// Subtracting the first visible position from the adapter position gives the child
				// index among the rows on screen.
				ViewGroup item = (ViewGroup) getChildAt(dragPosition - getFirstVisiblePosition());
				touchOffsetY = y - item.getTop();
				// rawOffsetY is the gap between screen and list coordinates, needed to place the
				// floating window.
				rawOffsetY = (int) (ev.getRawY() - y);
				View dragHandle = item.findViewById(R.id.draglist_item_image);
				// The drag starts only when the touch is on the handle or up to 20 px to its left.
				if (dragHandle != null && x > dragHandle.getLeft() - 20) {
					// The auto-scroll zones are the top and bottom thirds, pulled back so the
					// start point sits at least touchSlop inside them. Height 900, y 500 and slop
					// 16 give limits of 300 and 600. With y 200 the upper limit becomes 184, so
					// the drag does not scroll at once.
					scrollUpperLimit = Math.min(y - touchSlop, getHeight() / 3);
					scrollLowerLimit = Math.max(y + touchSlop, getHeight() * 2 / 3);
					item.setDrawingCacheEnabled(true);
					Bitmap bitmap = Bitmap.createBitmap(item.getDrawingCache());
					startDrag(bitmap, y);
				}
				// Returns false so the touch-down is not taken from the row.
				isTouch = false;
			}
			break;
		default:
			isTouch = super.onInterceptTouchEvent(ev);
		}

		return isTouch;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean touch = false;
		// Drag mode holds only while a floating image exists and a valid row was hit; otherwise
		// the list handles the event normally.
		if (null != dragImage && dragPosition != AdapterView.INVALID_POSITION) {
			int y = 0;
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				y = (int) ev.getY();
				onDrag(y);
				break;
			case MotionEvent.ACTION_UP:
				y = (int) ev.getY();
				// The image is removed before the drop, and onDragFinished runs after the move; on
				// cancel it also runs, but no move is made.
				stopDrag();
				onDrop(y);
				((DragListAdapter) getAdapter()).onDragFinished();
				break;
			case MotionEvent.ACTION_CANCEL:
				stopDrag();
				((DragListAdapter) getAdapter()).onDragFinished();
				break;
			}
			touch = true;

		} else {
			touch = super.onTouchEvent(ev);
		}
		return touch;
	}

	public void startDrag(Bitmap bm, int y) {
		// Any earlier floating image is removed first, so only one exists at a time.
		stopDrag();
		windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.TOP;
		windowParams.x = 0;
		windowParams.y = y - touchOffsetY - rawOffsetY;
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// The window takes neither focus nor touches, so events keep reaching the list.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		windowParams.format = PixelFormat.TRANSLUCENT;
		windowParams.windowAnimations = 0;

		ImageView iv = new ImageView(getContext());
		iv.setImageBitmap(bm);

		windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(iv, windowParams);
		dragImage = iv;
		// The image stays hidden until the first move, so a plain tap shows no copy of the row.
		dragImage.setVisibility(View.GONE);
		Logger.verbose(TAG, "startDrag y: " + windowParams.y);
	}

	public void stopDrag() {
		if (dragImage != null) {
			windowManager.removeView(dragImage);
			dragImage = null;
		}
	}

	public void onDrag(int y) {
		if (dragImage != null) {
			if (dragImage.getVisibility() != View.VISIBLE) {
				dragImage.setVisibility(View.VISIBLE);
			}
			windowParams.alpha = 0.8f;
			windowParams.y = y - touchOffsetY + rawOffsetY;
			windowManager.updateViewLayout(dragImage, windowParams);
			Logger.verbose(TAG, "onDrag y: " + windowParams.y);
		}

		// x = 0 probes the left edge, and a y that falls between rows keeps the last valid target.
		int temp = pointToPosition(0, y);
		if (temp != AdapterView.INVALID_POSITION) {
			dragPosition = temp;
		}

		// 滚动
		int scrollAmount = 0;
		// Above the upper limit, each move places the target row 8 px lower, scrolling earlier
		// rows into view; below the lower limit it moves the row 8 px up.
		if (y < scrollUpperLimit) {
			scrollAmount = 8;
		} else if (y > scrollLowerLimit) {
			scrollAmount = -8;
		}
		if (scrollAmount != 0) {
			setSelectionFromTop(dragPosition, scrollAmount + getChildAt(dragPosition - getFirstVisiblePosition()).getTop());
		}
	}

	public void onDrop(int y) {
		int temp = pointToPosition(0, y);
		if (temp != AdapterView.INVALID_POSITION) {
			dragPosition = temp;
		}
		// 防止第一个固定id拖动元素
		if (getFirstVisiblePosition() == 0 && y < getChildAt(1).getTop()) {
			dragPosition = 1;
		} else if (y > getChildAt(getChildCount() - 1).getBottom()) {
			dragPosition = getAdapter().getCount() - 1;
		}
		// Position 0 is never a target, and only positions inside the adapter are accepted. For
		// example, dragging from 2 to 5 removes item 2 and inserts it at index 5.
		if (dragPosition > 0 && dragPosition < getAdapter().getCount()) {
			DragListAdapter adapter = (DragListAdapter) getAdapter();
			TitleItemBeans dragItem = adapter.getItem(dragFrom);
			adapter.remove(dragItem);
			adapter.insert(dragItem, dragPosition);
		}
	}

}
