/*
 * A GridView that installs its own scroll listener to drive per-position image requests through
 * RequestManager, keyed by the context's string and the adapter's index. Requests are made only
 * while the adapter given to setAdapter is a LazyImageAdapter. onScroll records the visible range
 * and cancels positions that scrolled off, onScrollStateChanged loads the visible range when
 * scrolling stops, and suspendNextIdle switches to loading on every scroll while skipping the next
 * idle load.
 */
package com.zalvafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.LazyImageAdapter;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.tyikan.util.RequestManager;

public class TelecomGridView extends GridView{

	public TelecomGridView(Context context,AttributeSet attr){
		this(context,attr,R.attr.defaultGridViewStyle);
	}
	
	public TelecomGridView(Context context) {
		this(context,null,R.attr.defaultGridViewStyle);
	}

	public TelecomGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Lazy image loading runs until a caller sets its own scroll listener (or null).
		scrollListener = new GridScrollListener();
		scrollListener.grid = this;
		super.setOnScrollListener(scrollListener);
	}

	private GridScrollListener scrollListener;
	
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
		
		if(adapter!=null && adapter instanceof LazyImageAdapter){
			this.adapter = (LazyImageAdapter) adapter;
			
		}
	}
	
	public void suspendNextIdle(){
		if(scrollListener!=null){
			scrollListener.suspendNextIdle();
		}
	}
	
	public void loadVisibleItems(){
		if(scrollListener!=null){
			scrollListener.loadVisibleItems();
		}
	}
	
	/**
	 * prevFirst and prevLast start at 0, so the first onScroll compares the new range against
	 * 0..0.
	 */
	public class GridScrollListener implements OnScrollListener {
		 TelecomGridView grid;
		 private int firstVisible;
	     private int lastVisible;
	     private int prevFirst;
	     private int prevLast;
	     private boolean skipIdle;
	     
		 public void suspendNextIdle(){
			 skipIdle = true;
		}
	     
		 /**
		  * Requests every position from firstVisible to lastVisible inclusive, as last reported by
		  * onScroll; before any onScroll both are 0 and only position 0 is requested.
		  */
		 public void loadVisibleItems(){
			 for(int i = firstVisible ;i<lastVisible+1;i++){
	        	 if(grid.adapter!=null && grid.adapter instanceof LazyImageAdapter){
	        		 RequestManager.getInstance().load(grid.getContext().toString(), grid.adapter.getIndex(), i);
	        	 }
	         }
		 }

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if(scrollState == OnScrollListener.SCROLL_STATE_IDLE){
				Logger.log("TelecomGridView","onScrollStateChanged: OnScrollListener.SCROLL_STATE_IDLE");
				if(!skipIdle){
		        	for(int i = firstVisible ;i<=lastVisible;i++){
		        		if(grid.adapter!=null && grid.adapter instanceof LazyImageAdapter){
		        			RequestManager.getInstance().load(grid.getContext().toString(), grid.adapter.getIndex(), i);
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
			// For example, firstVisibleItem 10 with 6 visible items gives lastVisible 15.
			lastVisible = firstVisibleItem+visibleItemCount-1;
			Logger.log("TelecomGridView","onScroll firstVisibleItem :"+firstVisibleItem+" lastVisibleItem :"+(firstVisibleItem+visibleItemCount-1)+" totalItemCount : "+totalItemCount);
			// While suspended, each scroll callback loads the whole visible range instead of
			// waiting for idle.
			if(skipIdle){
	        	for(int i = firstVisibleItem ;i<=lastVisible;i++){
	        		if(grid.adapter!=null && grid.adapter instanceof LazyImageAdapter){
	        			RequestManager.getInstance().load(grid.getContext().toString(), grid.adapter.getIndex(), i);
	        		}
	        	}
			}else{
				// cancel requests for items that left the visible range
				if(prevFirst<firstVisible)
		        {
		        	// Moving the first position from 4 to 10 cancels positions 4 to 9, with a
		        	// flush after each cancel.
		        	for(int i = prevFirst ;i<firstVisible;i++){
		        		if(grid.adapter!=null && grid.adapter instanceof LazyImageAdapter){
		        			RequestManager.getInstance().cancel(grid.getContext().toString(),grid.adapter.getIndex(),i);
		        			RequestManager.getInstance().flush(grid.getContext().toString());
		        		}
		        	}
		        }else if(prevFirst>firstVisible){
		        	// Moving the first position back from 10 to 4 walks 9 down to 5, stopping
		        	// above the new first.
		        	for(int i = prevFirst-1 ;i>=0&&i>firstVisible;i--){
		        		if(grid.adapter!=null && grid.adapter instanceof LazyImageAdapter){
		        			RequestManager.getInstance().cancel(grid.getContext().toString(),grid.adapter.getIndex(),i);
		        			RequestManager.getInstance().flush(grid.getContext().toString());
		        		}
		        	}
		        }
		        
		        if(prevLast<lastVisible){
		        	// The last position growing from 15 to 20 cancels 16 to 19; shrinking from 20
		        	// to 15 below walks 20 down to 16.
		        	for(int i = prevLast+1 ;i<lastVisible;i++){
		        		if(grid.adapter!=null && grid.adapter instanceof LazyImageAdapter){
		        			RequestManager.getInstance().cancel(grid.getContext().toString(),grid.adapter.getIndex(),i);
		        			RequestManager.getInstance().flush(grid.getContext().toString());
		        		}
		        	}
		        }else if(prevLast>lastVisible){
		        	for(int i = prevLast ;i>=0&&i>lastVisible;i--){
		        		if(grid.adapter!=null && grid.adapter instanceof LazyImageAdapter){
		        			RequestManager.getInstance().cancel(grid.getContext().toString(),grid.adapter.getIndex(),i);
		        			RequestManager.getInstance().flush(grid.getContext().toString());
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
