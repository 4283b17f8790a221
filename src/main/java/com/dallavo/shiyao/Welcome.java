/*
 * Fades the whole welcome layout in from 30% to full opacity over two seconds, then opens
 * YuActivity. The fade's end listener triggers the switch, and the screen finishes so back does
 * not return to it.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 欢迎界面，实现渐显动画效果
 */
public class Welcome extends Activity {
    /**
     * Fade length in milliseconds.
     */
    private final long DURATION = 2000; // 定义动画持续时间:2s
	private AlphaAnimation fadeAnimation;

    /**
     * Inflated here rather than by resource ID so the fade can run on the layout's root.
     */
    View rootView;//动画效果应用到整个根父布局上

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        rootView = View.inflate(this, R.layout.welcome, null);
        setContentView(rootView);
        //调用单元初始化方法
        init();
        //开始动画
        startFadeIn();
	}

	/**
	 * 开始动画的方法
	 */
	private void startFadeIn() {
		//准备AlphaAnimation的实例,指定一个float型的不透明度，这里我们设置其初始值为0.3，结束的尺寸为1
		fadeAnimation = new AlphaAnimation(0.3f, 1f);
		//指定动画持续时间
        fadeAnimation.setDuration(DURATION);
        //开始动画
        rootView.startAnimation(fadeAnimation);
        //设置动画监听类
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				//动画结束后，跳转到主页面
				openYuActivity();
			}
		});


	}


	/**
	 * 单元初始化方法
	 */
	private void init() {
	

	}

	/**
	 * 跳转到主页面
	 */
	private void openYuActivity(){
		// finish() after starting YuActivity removes the welcome screen from the back stack.
		Intent intent = new Intent(getApplicationContext(), YuActivity.class);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Matches the name in onPageEnd so MobclickAgent pairs the page start and end.
		MobclickAgent.onPageStart("欢迎界面");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("欢迎界面");
		MobclickAgent.onPause(this);
	}

}
