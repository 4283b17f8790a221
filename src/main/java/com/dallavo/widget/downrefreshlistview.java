/*
 * Extends ListView with a pull-to-refresh header hidden by negative top padding, a pager header
 * below it, and a load-more footer. A press records the start Y; each move shifts the header by a
 * quarter of the drag and flips between normal and ready when its padding crosses zero; release
 * either hides the header again or enters refreshing and calls the listener's first action.
 * Refreshing slides the padding to zero with a Scroller that computeScroll steps frame by frame.
 * Once the refresh work is done, the caller must call resetHeader. Footer clicks call the
 * listener's second action, and onScroll keeps the first visible position the move handler needs.
 */
package com.dallavo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.dallavo.callback.PairActionListener;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新的listview
 */
public class downrefreshlistview extends ListView implements AbsListView.OnScrollListener {
    private final int STATE_NORMAL = 0;
    private final int STATE_READY = 1;
    private final int STATE_REFRESHING = 2;
    private ImageView arrowImage;
    private ProgressBar progressBar;
    private TextView stateText;
    private TextView timeText;
    private int state = 0;
    //上来滑动
    private RotateAnimation rotateUp;
    //下拉滑动
    private RotateAnimation rotateDown;
    private View headerView;
    private int startY;
    private int firstVisibleItem;
    /**
     * Last top padding set while dragging; it is also where the refresh scroll animation starts.
     */
    private int headerPadding;
    //下拉后位移偏移动量
    private int moveDelta;
    /**
     * Natural height of the refresh header, measured once; a top padding of minus this value
     * pushes the whole header out of sight.
     */
    private int headerHeight;
    private PairActionListener refreshListener;
    //加载更多的布局
    private View footerView;
    private int footerHeight;
    //是否滑动到底部
    private boolean atBottom = false;
    //是否可以加载更多
    private boolean loadingMore = false;
    private GestureDetector gestureDetector;
    private Scroller scroller;
    private LinearLayout loadMoreLayout;
    //总条目
    private int totalItemCount;
    //轮播图
    private View pagerView;

    public downrefreshlistview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The detector only answers whether a scroll is mostly vertical, and that answer is used
        // when deciding whether to intercept touches.
        gestureDetector = new GestureDetector(new ScrollGestureListener());
        scroller = new Scroller(context);
        initHeader();
        setOnScrollListener(this);
        initFooter();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A touch is intercepted only when ListView itself wants it and the gesture is mostly
        // vertical, so horizontal swipes, for example on the pager header, stay with the child
        // view.
        return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
    }

    class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // For example, distanceY 10 and distanceX 4 gives true, while distanceY 3 and
            // distanceX 9 gives false; equal distances count as vertical.
            return Math.abs(distanceY) >= Math.abs(distanceX);
        }
    }

    private void initFooter() {
        footerView = View.inflate(getContext(), R.layout.listview_footer, null);
        loadMoreLayout = (LinearLayout) footerView.findViewById(R.id.loadmore_ll);
        loadMoreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshListener != null) {
                    refreshListener.onSecondAction();
                }
            }
        });
        // Measuring with zero specs (unspecified mode) gives the footer's natural height before
        // any layout, which hideFooter needs to tuck it away.
        footerView.measure(0, 0);
        footerHeight = footerView.getMeasuredHeight();
        footerView.setPadding(0, 0, 0, 0);
        addFooterView(footerView);
    }

    private void initHeader() {
        headerView = View.inflate(getContext(), R.layout.listview_header, null);
        pagerView = View.inflate(getContext(), R.layout.viewpager1, null);
        arrowImage = (ImageView) headerView.findViewById(R.id.iv_listview_header_arrow);
        progressBar = (ProgressBar) headerView.findViewById(R.id.pb_listview_header);
        stateText = (TextView) headerView.findViewById(R.id.tv_listview_header_state);
        timeText = (TextView) headerView.findViewById(R.id.tv_listview_header_last_update_time);
        // As with the footer, the header is measured before layout so that its height can be used
        // to hide it straight away with negative padding.
        headerView.measure(0, 0);
        headerHeight = headerView.getMeasuredHeight();
        headerView.setPadding(0, -headerHeight, 0, 0);
        addHeaderView(headerView);
        // The pager is added second, so it sits below the refresh header and stays visible while
        // the refresh header is hidden.
        addHeaderView(pagerView);
        initAnimations();
        //以当前系统时间作为最后刷新时间
        String updateTime = getLastUpdateTime();
        timeText.setText("最后刷新时间:" + updateTime);
    }

    private void initAnimations() {
        //从正常模式到准备模式
        rotateUp = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // Both turns take 100 ms and keep their end pose; rotateDown goes from -180 to -360, which
        // leaves the arrow facing the same way as at 0.
        rotateUp.setDuration(100);
        rotateUp.setFillAfter(true);
        rotateDown = new RotateAnimation(-180, -360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateDown.setDuration(100);
        rotateDown.setFillAfter(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:   //当触碰屏幕时刻
                // The press position is the reference point for every move until the next press.
                startY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_UP: //抬起之后，自动隐藏
                // On release, normal hides the header again and ready starts a refresh; in
                // refreshing nothing changes, so the header stays open until resetHeader.
                if (state == STATE_NORMAL) {
                    headerView.setPadding(0, -headerHeight, 0, 0);
                } else if (state == STATE_READY) {
                    state = STATE_REFRESHING;
                    updateHeaderState();
                    if (refreshListener != null) {
                        refreshListener.onFirstAction();
                    }
                }
                System.out.println("总条目" + totalItemCount);
                break;
            case MotionEvent.ACTION_MOVE: //手指正在控制屏幕滑动
                int moveY = (int) ev.getY();
                // Dividing by 4 damps the pull: a 200 px drag moves the header 50 px.
                moveDelta = (moveY - startY) / 4;
                // The header only follows the finger on a downward drag while the list's first
                // row, the refresh header, is visible and no refresh is running.
                if (moveDelta > 0 && firstVisibleItem == 0
                        && state != STATE_REFRESHING) {
                    // With headerHeight 60, a 300 px drag gives moveDelta 75 and padding 15, which
                    // turns normal into ready; a 200 px drag gives padding -10, which turns ready
                    // back into normal; a padding of exactly 0 changes neither.
                    headerPadding = -headerHeight + moveDelta;
                    headerView.setPadding(0, headerPadding, 0, 0);
                    if (headerPadding > 0 && state == STATE_NORMAL) {
                        System.out.println("释放刷新");
                        state = STATE_READY;
                        updateHeaderState();
                    } else if (headerPadding < 0 && state == STATE_READY) {
                        System.out.println("进入了下拉刷新状态");
                        state = STATE_NORMAL;
                        updateHeaderState();
                    }
                }
                break;
        }
        // The event is still passed to ListView, so normal scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }

    /**
     * Brings the arrow, the text and the progress bar in line with the state field, so callers set
     * state first and then call this.
     */
    public void updateHeaderState() {
        if (state == STATE_READY) { //准备刷新状态
            stateText.setText("释放刷新");
            arrowImage.startAnimation(rotateUp);
        } else if (state == STATE_NORMAL) {
            stateText.setText("下拉刷新");
            arrowImage.startAnimation(rotateDown);
        } else if (state == STATE_REFRESHING) { //正在刷新状态
            stateText.setText("正在刷新");
            arrowImage.setVisibility(View.INVISIBLE);
            arrowImage.clearAnimation();
            progressBar.setVisibility(View.VISIBLE);
            // The scroll runs from the current padding to 0 over 500 ms; a padding of 15 ends at
            // 0, leaving the header fully shown at its natural position while refreshing.
            scroller.startScroll(0, headerPadding, 0, -headerPadding, 500);
            invalidate();
        }
    }

    /**
     * The listener's first action is the refresh from the header, and its second is the load-more
     * click on the footer.
     */
    public void setOnRefreshListener(PairActionListener listener) {
        refreshListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Positions count the header views, so 0 means the refresh header row is at the top, which
        // the move handler checks.
        this.firstVisibleItem = firstVisibleItem;
        this.totalItemCount = totalItemCount;
        // For example, with 12 rows including headers and footer, the list is at the bottom when
        // the last visible position is 11.
        if ((totalItemCount - 1) == this.getLastVisiblePosition()) {
            atBottom = true;
        } else {
            atBottom = false;
        }
    }

    /**
     * Only this method leaves the refreshing state, so the caller has to call it when the refresh
     * finishes; it also restores the arrow, text and hidden padding and stamps the current time.
     */
    public void resetHeader() {
        arrowImage.clearAnimation();
        arrowImage.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        stateText.setText("下拉刷新");
        state = STATE_NORMAL;
        headerView.setPadding(0, -headerHeight, 0, 0);
        String updateTime = getLastUpdateTime();
        timeText.setText("最后刷新时间:" + updateTime);
    }

    /**
     * The current system time is formatted, so the label shows when the header was last reset, not
     * when data last changed.
     */
    private String getLastUpdateTime() {
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        String updateTime = format.format(new Date());//系统时间
        return updateTime;
    }

    public void hideFooter() {
        // Hiding the footer takes both the negative measured height and invisibility, so it takes
        // no space and cannot be clicked.
        footerView.setPadding(0, -footerHeight, 0, 0);
        footerView.setVisibility(View.INVISIBLE);
        loadMoreLayout.setVisibility(View.INVISIBLE);
        loadingMore = false;
    }

    public void showFooter() {
        // Restores zero padding and visibility; loadingMore is left as it is.
        footerView.setPadding(0, 0, 0, 0);
        footerView.setVisibility(View.VISIBLE);
        loadMoreLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void computeScroll() {
        // Called during drawing; while the Scroller is running, its current Y becomes the header's
        // top padding, and invalidate asks for the next frame until it finishes.
        if (scroller.computeScrollOffset()) {
            headerView.setPadding(0, scroller.getCurrY(), 0, 0);
            invalidate();
        }
    }
}
