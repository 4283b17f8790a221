/*
 * setAdapter wraps the caller's adapter in MenuAdapter. MenuAdapter builds each row as a
 * horizontal LinearLayout holding the original content, plus image buttons from the creator for
 * the open row only. onTouchEvent sets openPosition when the finger lifts and asks the wrapper to
 * redraw. getView reads openPosition back, and a menu click can clear it.
 */
package com.dallavo.swipemenu;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可左滑的列表：每行右边藏着SwipeMenuCreator建的菜单，向左滑一行露出菜单，向右滑收起；点菜单项交给监听器，
 * 监听器返回false时菜单收起。
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener menuItemClickListener;
	private MenuAdapter menuAdapter;
	/**
	 * -1 means no row is open, so at most one row shows its menu.
	 */
	private int openPosition = -1;
	private float downX;
	/**
	 * Set from pointToPosition at ACTION_DOWN. It is -1 when the press lands off any row, and such
	 * a swipe then opens nothing.
	 */
	private int downPosition;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.menuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		menuAdapter = new MenuAdapter(adapter);
		super.setAdapter(menuAdapter);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
			break;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - downX;
			// Example with a slop of 16 px: a drag from x=300 to x=200 (dx=-100) opens
			// downPosition, a drag to x=400 closes any open row, and a 10 px move changes nothing.
			if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop() && menuAdapter != null) {
				openPosition = dx < 0 ? downPosition : -1;
				menuAdapter.notifyDataSetChanged();
				// Turning the lift into a cancel keeps the list from also handling the swipe as a
				// tap.
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** 把每行包成“内容+菜单”的一横排，只有滑开的那一行显示菜单。 */
	class MenuAdapter extends BaseAdapter {
		private ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			// Forwards the inner adapter's change and invalidate events so the list redraws when
			// the caller's data changes.
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LinearLayout row = (LinearLayout) convertView;
			if (row == null) {
				row = new LinearLayout(getContext());
				row.setOrientation(LinearLayout.HORIZONTAL);
			}
			// A recycled row still holds the old content as child 0, which goes back to the inner
			// adapter for reuse. removeAllViews then clears that content and any menu buttons.
			View content = adapter.getView(position, row.getChildCount() > 0 ? row.getChildAt(0) : null, row);
			row.removeAllViews();
			// Zero width with weight 1 gives the content all the space the menu buttons leave.
			row.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			if (position == openPosition && menuCreator != null) {
				// A fresh menu is built on each draw of the open row, so the creator runs every
				// time.
				final SwipeMenu menu = new SwipeMenu();
				menuCreator.create(menu);
				for (int i = 0; i < menu.getMenuItems().size(); i++) {
					final int index = i;
					ImageView itemView = new ImageView(getContext());
					itemView.setImageResource(menu.getMenuItems().get(i).getIcon());
					itemView.setScaleType(ImageView.ScaleType.CENTER);
					itemView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// A missing listener also closes the menu; only a listener returning
							// true keeps it open.
							if (menuItemClickListener == null || !menuItemClickListener.onMenuItemClick(position, menu, index)) {
								openPosition = -1;
								notifyDataSetChanged();
							}
						}
					});
					row.addView(itemView, new LinearLayout.LayoutParams(menu.getMenuItems().get(i).getWidth(),
							ViewGroup.LayoutParams.MATCH_PARENT));
				}
			}
			return row;
		}
	}
}
