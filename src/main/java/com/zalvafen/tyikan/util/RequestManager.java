package com.zalvafen.tyikan.util;

import android.view.ViewParent;
import android.widget.AdapterView;

import com.zalvafen.view.MyImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Registry of image requests per screen (keyed by the context's toString()): the image views and
 * the urls each screen shows, and the executor that loads them. Lists that load lazily ask it to
 * load or cancel the views of one adapter (by its index) at one list position.
 */
public class RequestManager {

	private static RequestManager instance;

	private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "image-loader");
			// Loads never keep the process alive.
			thread.setDaemon(true);
			return thread;
		}
	});

	private final Map<String, List<Request>> requests = new HashMap<String, List<Request>>();

	private final Map<String, Set<String>> urls = new HashMap<String, Set<String>>();

	private static class Request {
		final WeakReference<MyImageView> view;
		int index;
		boolean cancelled;

		Request(MyImageView view) {
			this.view = new WeakReference<MyImageView>(view);
		}
	}

	public static synchronized RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager();
		}
		return instance;
	}

	public ExecutorService getExecutor() {
		return executor;
	}

	public synchronized void registerUrl(String ctxKey, String url) {
		Set<String> set = urls.get(ctxKey);
		if (set == null) {
			set = new HashSet<String>();
			urls.put(ctxKey, set);
		}
		set.add(url);
	}

	/**
	 * Registers the view under its adapter index; a view registered again only takes the new index.
	 * cacheAll and width stay with the view, which reloads itself with them.
	 */
	public synchronized void registerView(String ctxKey, MyImageView view, int index, int cacheAll, int width) {
		List<Request> list = requests.get(ctxKey);
		if (list == null) {
			list = new ArrayList<Request>();
			requests.put(ctxKey, list);
		}
		Request request = null;
		for (Request r : list) {
			if (r.view.get() == view) {
				request = r;
			}
		}
		if (request == null) {
			request = new Request(view);
			list.add(request);
		}
		request.index = index;
		request.cancelled = false;
	}

	/**
	 * Loads the registered views of adapter index that stand at position of their list.
	 */
	public void load(String ctxKey, int index, int position) {
		for (MyImageView view : find(ctxKey, index, position, false)) {
			view.reload();
		}
	}

	public void cancel(String ctxKey, int index, int position) {
		find(ctxKey, index, position, true);
	}

	/**
	 * Forgets the cancelled requests of the screen and those whose view is gone.
	 */
	public synchronized void flush(String ctxKey) {
		List<Request> list = requests.get(ctxKey);
		if (list != null) {
			for (Iterator<Request> it = list.iterator(); it.hasNext();) {
				Request r = it.next();
				if (r.cancelled || r.view.get() == null) {
					it.remove();
				}
			}
		}
	}

	/**
	 * Marks every request of the screen cancelled: a flush forgets it unless the list loads it
	 * again first.
	 */
	public synchronized void cancelRequests(String ctxKey) {
		List<Request> list = requests.get(ctxKey);
		if (list != null) {
			for (Request r : list) {
				r.cancelled = true;
			}
		}
	}

	/**
	 * Forgets the screen's requests and urls, and drops the urls' images from the memory cache.
	 */
	public void releaseRequests(String ctxKey) {
		Set<String> released;
		synchronized (this) {
			requests.remove(ctxKey);
			released = urls.remove(ctxKey);
		}
		if (released != null) {
			for (String url : released) {
				AppProgress.getInstance().removeBitmap(url);
			}
		}
	}

	/**
	 * Forgets the screen's cancelled requests and those whose view is gone.
	 */
	public void pauseRequests(String ctxKey) {
		flush(ctxKey);
	}

	/**
	 * Stops the pending loads of every screen; lists load their shown positions again.
	 */
	public synchronized void pauseAll() {
		for (String ctxKey : requests.keySet()) {
			cancelRequests(ctxKey);
		}
	}

	/**
	 * Forgets the requests of every screen.
	 */
	public synchronized void cancelAll() {
		requests.clear();
	}

	/**
	 * Loads now the screen's registered views of adapter index, wherever they stand.
	 */
	public void setRequestTag(String ctxKey, int index) {
		List<MyImageView> found = new ArrayList<MyImageView>();
		synchronized (this) {
			List<Request> list = requests.get(ctxKey);
			if (list != null) {
				for (Request r : list) {
					MyImageView view = r.view.get();
					if (view != null && r.index == index) {
						r.cancelled = false;
						found.add(view);
					}
				}
			}
		}
		for (MyImageView view : found) {
			view.reload();
		}
	}

	private synchronized List<MyImageView> find(String ctxKey, int index, int position, boolean cancel) {
		List<MyImageView> found = new ArrayList<MyImageView>();
		List<Request> list = requests.get(ctxKey);
		if (list != null) {
			for (Request r : list) {
				MyImageView view = r.view.get();
				if (view != null && r.index == index && positionOf(view) == position) {
					r.cancelled = cancel;
					found.add(view);
				}
			}
		}
		return found;
	}

	private static int positionOf(MyImageView view) {
		ViewParent parent = view.getParent();
		while (parent != null && !(parent instanceof AdapterView)) {
			parent = parent.getParent();
		}
		return parent == null ? AdapterView.INVALID_POSITION : ((AdapterView<?>) parent).getPositionForView(view);
	}
}
