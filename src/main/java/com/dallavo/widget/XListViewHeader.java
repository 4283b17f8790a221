/*
 * Draws the pull-to-refresh header: a container inflated from a layout and added with zero height,
 * so the header starts hidden and grows as a caller changes its height. Bottom gravity keeps the
 * content pinned to the lower edge while only part of it shows. setState switches between the
 * arrow and the progress bar, rotates the arrow and changes the hint text, comparing the new state
 * against the stored one, which starts at normal (0). setVisiableHeight and getVisiableHeight let
 * the owning list resize the header as the finger drags and read back its laid-out height.
 */
package com.dallavo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bjldwx.ugo.R;

/**
 * 自定义下拉刷新的头部View
 */
public class XListViewHeader extends LinearLayout {
    //定义下拉刷新的三种状态：正常状态、释放刷新、正在刷新
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_REFRESHING = 2;
    //下拉刷新图状态
    private ImageView arrow;
    //加载中缓冲的进度条
    private ProgressBar progressBar;
    //更新状态的文字
    private TextView hintText;
    //定义初始状态
    private int state = 0;
    //刷新下箭头旋转动作的布局容器
    private LinearLayout container;
    //箭头向上旋转的动画
    private Animation rotateUp;
    //箭头向下旋转的动画
    private Animation rotateDown;
    //旋转动画时间
    private final int rotateDuration = 180;

    /**
     * Both constructors build the same child views through initView, so a header made in code and
     * one inflated from XML behave alike.
     */
    public XListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public XListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        //初始化头部刷新状态高度为0
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0);
        // The layout is inflated without a parent, so the container's layout params are the
        // zero-height ones passed to addView just below; setVisiableHeight later edits those same
        // params.
        container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        addView(container, lp);
        //拖动隐藏的时候显示在文本框哪个位置
        setGravity(Gravity.BOTTOM); //显示底部
        //当前刷新图标
        arrow = (ImageView) findViewById(R.id.xlistview_header_arrow);
        //当前刷新状态文本框
        hintText = (TextView) findViewById(R.id.xlistview_header_hint_textview);
        //开始刷新加载的缓冲进度条
        progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
        //定义箭头图片向上转180度的动画
        rotateUp = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // The arrow turns from 0 to -180 degrees about its centre over 180 ms, and fill-after
        // keeps it pointing up once the animation ends instead of snapping back.
        rotateUp.setDuration(rotateDuration);
        rotateUp.setFillAfter(true);
        //定义箭头图片向下转180度的动画
        rotateDown = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // This undoes rotateUp, going from -180 back to 0, so the two animations can alternate
        // without the arrow jumping.
        rotateDown.setDuration(rotateDuration);
        rotateDown.setFillAfter(true);
    }

    public void setState(int state) {
        // Returning early stops repeated calls with the same state, such as one per drag event,
        // from restarting the arrow animation each time.
        if (state == this.state) {
            return;
        }

        if (state == STATE_REFRESHING) {    //显示进度
            arrow.clearAnimation();//取消箭头动画
            arrow.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {    //显示箭头图片
            arrow.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
        switch (state) {
            case STATE_NORMAL:
                // The arrow is only turned back down when leaving the ready state, since only that
                // state turned it up; after refreshing the arrow was hidden and its animation
                // cleared.
                if (this.state == STATE_READY) {
                    arrow.startAnimation(rotateDown);
                }

                if (this.state == STATE_REFRESHING) {
                    arrow.clearAnimation();
                }
                hintText.setText(R.string.xlistview_header_hint_normal);
                break;
            case STATE_READY:
                if (this.state != STATE_READY) {
                    arrow.clearAnimation();
                    // Any leftover rotation is cleared first, so rotateUp starts from the arrow's
                    // resting pose.
                    arrow.startAnimation(rotateUp);
                    hintText.setText(R.string.xlistview_header_hint_ready);
                }
                break;
            case STATE_REFRESHING:
                hintText.setText(R.string.xlistview_header_hint_loading);
                break;
        }
        // The new state is stored only after the switch, because each case compares against the
        // previous state in this.state.
        this.state = state;
    }

    /**
     * A negative height is clamped to 0, so a drag computed as -20 leaves the header fully
     * collapsed instead of passing an invalid height to the layout.
     */
    public void setVisiableHeight(int height) {
        if (height < 0) {
            height = 0;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) container.getLayoutParams();
        lp.height = height;
        container.setLayoutParams(lp);
    }

    /**
     * This reports the height from the last layout pass, so right after setVisiableHeight it can
     * still return the old value until the next layout.
     */
    public int getVisiableHeight() {
        return container.getHeight();
    }
}
