/*
 * Pull-to-refresh for an expandable list. The first header row wraps a container whose height
 * follows the finger, divided by OFFSET_RATIO. Pulling past the content height switches the text
 * to ready, and lifting there starts a refresh. The refresh calls the listener once and parks the
 * header at the content height until stopRefresh collapses it. mPullRefreshing blocks a second
 * refresh while one runs.
 */
package com.renbedex.wifiunion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renbedex.wifiunion.R;

/**
 * ExpandableListView with a pull-to-refresh header as its first header row.
 */
public class XListView extends ExpandableListView {

	// 下拉距离与头部增高的比例
	private static final float OFFSET_RATIO = 1.8f;

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_REFRESHING = 2;

	/**
	 * A value of -1 means no gesture is tracked; the next event of any kind becomes the starting
	 * point.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	private LinearLayout mHeaderContainer;
	private View mHeaderViewContent;
	private ProgressBar mHeaderProgressBar;
	private TextView mHeaderTextView;
	/**
	 * This is both the threshold for READY and the height the header holds during a refresh.
	 */
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mHeaderContainer = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.wifiu_sdk_xlistview_header, null);
		mHeaderViewContent = mHeaderContainer.findViewById(R.id.xlistview_header_content);
		mHeaderProgressBar = (ProgressBar) mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
		mHeaderTextView = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_text);
		// 内容区高度固定，头部完全拉出时的高度
		mHeaderViewHeight = mHeaderViewContent.getLayoutParams().height;
		// the list measures a header row freely, so the pulled height is set one level down
		LinearLayout headerView = new LinearLayout(context);
		// Height 0 starts the header fully collapsed. setVisibleHeight later casts these same
		// LinearLayout.LayoutParams.
		headerView.addView(mHeaderContainer, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerView);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// Disabling also stops onTouchEvent from resizing the header. A refresh already running
		// still waits for stopRefresh.
		mHeaderViewContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 刷新结束，收起头部
	 */
	public void stopRefresh() {
		// Without a running refresh this call has no effect, so repeated calls are fine.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setState(STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	private int getVisibleHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		if (height < 0)
			height = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
		lp.height = height;
		mHeaderContainer.setLayoutParams(lp);
	}

	private void setState(int state) {
		mHeaderProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		if (state == STATE_READY) {
			mHeaderTextView.setText(R.string.wifiu_sdk_fresh_wifi_on);
		} else if (state == STATE_REFRESHING) {
			mHeaderTextView.setText(R.string.wifiu_sdk_freshing_wifi);
		} else {
			mHeaderTextView.setText(R.string.wifiu_sdk_fresh_down);
		}
	}

	private void updateHeaderHeight(float delta) {
		// The int cast truncates toward zero. A 90 px drag adds 50 px, while a 1 px move adds 0.
		// Heights below 0 are clamped by setVisibleHeight.
		setVisibleHeight((int) delta + getVisibleHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			// During a refresh the text stays on refreshing however far the header is pulled.
			setState(getVisibleHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
		}
		// Keeps the list on its first row, the header, while the header grows.
		setSelection(0);
	}

	/**
	 * 刷新中停在内容高度，否则收起
	 */
	private void resetHeaderHeight() {
		// During a refresh, a header pulled taller than the content snaps back to the content
		// height; one at or below it is left as is.
		if (mPullRefreshing && getVisibleHeight() > mHeaderViewHeight) {
			setVisibleHeight(mHeaderViewHeight);
		} else if (!mPullRefreshing) {
			setVisibleHeight(0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If no ACTION_DOWN was seen, the first event seeds mLastY, so the first move's delta is
		// 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header is resized only while the list shows its top row. A downward drag opens
			// it, and an upward drag counts only while it is open, so ordinary upward scrolling is
			// not taken.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RATIO);
			}
			break;
		// Up, cancel and other actions end the gesture. With a 60 px content height, a header
		// released at 70 px starts a refresh and settles at 60, while one released at 50 collapses
		// to 0.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && !mPullRefreshing
						&& getVisibleHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					setState(STATE_REFRESHING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			break;
		}
		// The list still gets every event, so it scrolls as usual alongside the header change.
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		public void onRefresh();
	}
}
