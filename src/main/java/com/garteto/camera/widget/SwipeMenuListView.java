/*
 * List view whose rows can be swiped sideways to reveal a menu when they are SwipeItemView
 * instances. setAdapter wraps the caller's adapter so menus are built through MenuCreator and menu
 * clicks reach MenuItemClickListener. onTouchEvent classifies each gesture as horizontal or
 * vertical from the first movement past a pixel threshold; horizontal gestures are fed to the
 * touched row and hidden from the list with synthetic cancels, while vertical ones are left to
 * normal ListView scrolling. Only one row at a time is tracked, through mTouchView.
 */
package com.garteto.camera.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {
	/**
	 * Thresholds start in dp and init converts them to pixels once, so they must not be converted
	 * again.
	 */
	private int MAX_Y = 5;
	private int MAX_X = 3;
	private float mDownX;
	private float mDownY;
	SwipeItemView mTouchView;
	private OnSwipeListener mOnSwipeListener;

	MenuCreator mMenuCreator;
	MenuItemClickListener mMenuItemClickListener;
	private Interpolator mCloseInterpolator;
	private Interpolator mOpenInterpolator;

	public SwipeMenuListView(Context context) {
		super(context);
		init();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		MAX_X = dipToPx(MAX_X);
		MAX_Y = dipToPx(MAX_Y);
		mTouchState = TOUCH_STATE_NONE;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(new SwipeMenuAdapter(getContext(), adapter) {
			@Override
			public void onCreateMenu(SwipeMenu menu) {
				if (mMenuCreator != null) {
					mMenuCreator.create(menu);
				}
			}

			@Override
			public void onMenuItemClick(SwipeMenuItemView swipeMenuItemView,
										SwipeMenu menu, int index) {
				boolean close = false;
				// The listener's result decides closing: true leaves the row's menu open, while
				// false or no listener closes it.
				if (mMenuItemClickListener != null) {
					close = mMenuItemClickListener.onMenuItemClick(
							swipeMenuItemView.getPosition(), menu, index);
				}
			
				if (mTouchView != null && !close) {
							mTouchView.closeMenu();
				}
			}
		});
	}

	public void setCloseInterpolator(Interpolator interpolator) {
		mCloseInterpolator = interpolator;
	}

	public void setOpenInterpolator(Interpolator interpolator) {
		mOpenInterpolator = interpolator;
	}

	public Interpolator getOpenInterpolator() {
		return mOpenInterpolator;
	}

	public Interpolator getCloseInterpolator() {
		return mCloseInterpolator;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	private int mTouchPosition;
	private int mTouchState;
	private static final int TOUCH_STATE_NONE = 0;
	private static final int TOUCH_STATE_X = 1;
	private static final int TOUCH_STATE_Y = 2;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {		
		// Without a tracked row, only ACTION_DOWN needs handling here; every other event gets
		// plain list behaviour.
		if (ev.getAction() != MotionEvent.ACTION_DOWN && mTouchView == null)
			return super.onTouchEvent(ev);
		MotionEventCompat.getActionMasked(ev);
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			int oldPos = mTouchPosition;
			mDownX = ev.getX();
			mDownY = ev.getY();
			mTouchState = TOUCH_STATE_NONE;

			mTouchPosition = pointToPosition((int) ev.getX(), (int) ev.getY());

			// A new touch on the row whose menu is already open goes to that row as a horizontal
			// gesture, so the open menu can be dragged or tapped.
			if (mTouchPosition == oldPos && mTouchView != null
					&& mTouchView.isOpen()) {
				mTouchState = TOUCH_STATE_X;
				mTouchView.onSwipe(ev);
				return true;
			}
			// Converts the adapter position into a child index among the rows currently on screen.
			View view = getChildAt(mTouchPosition - getFirstVisiblePosition());
			
			// Touching any other row while a menu is open only closes that menu: a synthetic
			// CANCEL makes the list drop the gesture, and the down event is consumed.
			if (mTouchView != null && mTouchView.isOpen()) {
				mTouchView.closeMenu();
				mTouchView= null;
				ev = MotionEvent.obtain(ev);
				ev.setAction(MotionEvent.ACTION_CANCEL);
				onTouchEvent(ev);
				ev.recycle();
				return true;
			}
			if (view instanceof SwipeItemView) {
				mTouchView = (SwipeItemView) view;
			}
			if (mTouchView != null) {
				mTouchView.onSwipe(ev);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = Math.abs((ev.getY() - mDownY));
			float dx = Math.abs((ev.getX() - mDownX));
		
			if (mTouchState == TOUCH_STATE_X) {
				if (mTouchView != null) {
					mTouchView.onSwipe(ev);
				}
				// While swiping, the selector is cleared and the list receives CANCEL, so it
				// neither scrolls nor highlights or clicks the row.
				getSelector().setState(new int[] { 0 });
				ev.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(ev);
				return true;
			} else if (mTouchState == TOUCH_STATE_NONE) {
				// Vertical movement is checked first, so a diagonal move past both thresholds
				// becomes a scroll.
				if (Math.abs(dy) > MAX_Y) {
					mTouchState = TOUCH_STATE_Y;
				} else if (dx > MAX_X) {
					mTouchState = TOUCH_STATE_X;
					if (mOnSwipeListener != null) {
						mOnSwipeListener.onSwipeStart(mTouchPosition);
					}
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (mTouchState == TOUCH_STATE_X) {
				if (mTouchView != null) {
					mTouchView.onSwipe(ev);
					// If the swipe ended with the menu closed, tracking is dropped and the
					// swipe-end callback receives -1.
					if (!mTouchView.isOpen()) {
						mTouchPosition = -1;
						mTouchView = null;
					}
				}
				if (mOnSwipeListener != null) {
					mOnSwipeListener.onSwipeEnd(mTouchPosition);
				}
				ev.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(ev);
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private int dipToPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getContext().getResources().getDisplayMetrics());
	}

	public void setMenuCreator(MenuCreator menuCreator) {
		this.mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(
			MenuItemClickListener onMenuItemClickListener) {
		this.mMenuItemClickListener = onMenuItemClickListener;
	}

	public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
		this.mOnSwipeListener = onSwipeListener;
	}

}
