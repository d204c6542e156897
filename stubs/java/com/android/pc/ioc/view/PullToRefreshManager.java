// Stand-in for LoonAndroid's PullToRefreshManager: pull-down refresh (key 2) and load-more (key 1) on the lists Handler_Inject registers.
package com.android.pc.ioc.view;

import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectPullRefresh;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PullToRefreshManager {
	public static final int PULL = 1;
	public static final int DOWN = 2;
	private static final PullToRefreshManager manager = new PullToRefreshManager();
	private final List<Entry> entries = new ArrayList<Entry>();

	public static PullToRefreshManager getInstance() {
		return manager;
	}

	/** Wraps the list with a header and a footer and watches its gestures; called by Handler_Inject. */
	public void register(Object fragment, ListView list, boolean down, boolean pull) {
		for (Iterator<Entry> it = entries.iterator(); it.hasNext();) {
			Entry e = it.next();
			if (e.fragment == fragment || e.list == list
					|| e.fragment instanceof Fragment && ((Fragment) e.fragment).getActivity() == null) {
				it.remove();
			}
		}
		entries.add(new Entry(fragment, list, down, pull));
	}

	/**
	 * Ends a gesture on a registered list: DOWN refreshes, PULL loads more. Calls the fragment's
	 * {@code @InjectPullRefresh} method with the key and returns true, or returns false when the list is
	 * not registered for it or is busy.
	 */
	public boolean refresh(ListView list, int key) {
		for (Entry e : entries) {
			if (e.list == list) {
				return e.start(key);
			}
		}
		return false;
	}

	public void onHeaderRefreshComplete() {
		for (Entry e : entries) {
			if (e.busy == DOWN) {
				e.busy = 0;
				e.header.setVisibility(View.GONE);
			}
		}
	}

	public void onFooterRefreshComplete() {
		for (Entry e : entries) {
			if (e.busy == PULL) {
				e.busy = 0;
				e.footer.setVisibility(View.GONE);
			}
		}
	}

	public void footerEnable() {
		for (Entry e : entries) {
			e.countAtLoad = -1;
			if (e.busy != PULL) {
				e.footer.setVisibility(View.GONE);
			}
		}
	}

	private static class Entry implements View.OnTouchListener, AbsListView.OnScrollListener {
		final Object fragment;
		final ListView list;
		final boolean down, pull;
		final Method call;
		final TextView header, footer;
		final float threshold;
		int busy;
		int countAtLoad = -1;
		float startY;
		boolean fromTop;

		Entry(Object fragment, ListView list, boolean down, boolean pull) {
			this.fragment = fragment;
			this.list = list;
			this.down = down;
			this.pull = pull;
			call = findCall(fragment.getClass());
			threshold = 60 * list.getResources().getDisplayMetrics().density;
			header = label(list);
			footer = label(list);
			ViewGroup parent = (ViewGroup) list.getParent();
			if (parent != null) {
				int index = parent.indexOfChild(list);
				ViewGroup.LayoutParams lp = list.getLayoutParams();
				parent.removeViewAt(index);
				LinearLayout box = new LinearLayout(list.getContext());
				box.setOrientation(LinearLayout.VERTICAL);
				box.addView(header, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				box.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
				box.addView(footer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				parent.addView(box, index, lp);
			}
			list.setOnTouchListener(this);
			list.setOnScrollListener(this);
		}

		private static TextView label(ListView list) {
			TextView t = new TextView(list.getContext());
			int pad = (int) (10 * list.getResources().getDisplayMetrics().density);
			t.setPadding(pad, pad, pad, pad);
			t.setGravity(Gravity.CENTER);
			t.setVisibility(View.GONE);
			return t;
		}

		private static Method findCall(Class<?> c) {
			for (; c != null; c = c.getSuperclass()) {
				for (Method m : c.getDeclaredMethods()) {
					if (m.isAnnotationPresent(InjectPullRefresh.class)) {
						m.setAccessible(true);
						return m;
					}
				}
			}
			return null;
		}

		boolean start(int key) {
			if (busy != 0 || key == DOWN && !down || key == PULL && !pull || call == null) {
				return false;
			}
			busy = key;
			if (key == DOWN) {
				header.setText("正在刷新...");
				header.setVisibility(View.VISIBLE);
			} else {
				countAtLoad = list.getCount();
				footer.setText("正在加载...");
				footer.setVisibility(View.VISIBLE);
			}
			try {
				call.invoke(fragment, key);
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (cause instanceof Error) {
					throw (Error) cause;
				}
				throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
			return true;
		}

		private boolean atTop() {
			return list.getCount() == 0 || list.getFirstVisiblePosition() == 0
					&& (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= list.getPaddingTop());
		}

		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			if (!down || busy != 0) {
				return false;
			}
			float dy = ev.getY() - startY;
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startY = ev.getY();
				fromTop = atTop();
				break;
			case MotionEvent.ACTION_MOVE:
				if (fromTop && dy > 0) {
					header.setText(dy > threshold ? "松开刷新" : "下拉刷新");
					header.setVisibility(View.VISIBLE);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				header.setVisibility(View.GONE);
				if (fromTop && dy > threshold && ev.getActionMasked() == MotionEvent.ACTION_UP) {
					start(DOWN);
				}
				fromTop = false;
				break;
			}
			return false;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int state) {
			int count = list.getCount();
			if (!pull || busy != 0 || state != SCROLL_STATE_IDLE || count == 0 || list.getLastVisiblePosition() < count - 1) {
				return;
			}
			if (count == countAtLoad) {
				footer.setText("没有更多了");
				footer.setVisibility(View.VISIBLE);
				return;
			}
			start(PULL);
		}

		@Override
		public void onScroll(AbsListView view, int first, int visible, int total) {
		}
	}
}
