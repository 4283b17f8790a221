/*
 * Shows a task page in an in-app WebView, with a title and an optional button that opens another
 * activity of this app. The intent extras give the target class name, page URL and title, and an
 * empty class name hides the button. loadPage sets up the WebView so that links open inside it and
 * the back key walks its history first. Downloads go to an external viewer, and load progress
 * drives the window progress indicator.
 */
package com.dallavo.shiyao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;

public class Activity_ScoreTask_Detail extends Activity {
    private ImageView backButton;
    private WebView webView;
    private TextView titleText;
    private TextView gotoTaskText;
    /**
     * Empty defaults stay in place when the intent carries no extras bundle at all.
     */
    private String className = "";
    private String taskUrl = "";
    private String taskTitle = "";
    private String logTag = "ShiYao";

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_task_detail);

        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle = intent.getExtras();
        if (bundle != null) {
            className = bundle.getString("class_name");
            taskUrl = bundle.getString("task_url");
            taskTitle = bundle.getString("task_title");
        }
        Log.d(logTag, "class_name : " + className + ",title :" + taskTitle + ", url :" + taskUrl);
        titleText = (TextView) findViewById(R.id.txtScoreTaskTitle);
        gotoTaskText = (TextView) findViewById(R.id.txtGotoTask);
        webView = (WebView) findViewById(R.id.webView_Task_Page);

        backButton = (ImageView) findViewById(R.id.btn_go_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The jump button is offered only when a target class was supplied.
        if (className.isEmpty()) {
            gotoTaskText.setVisibility(View.GONE);
        } else {
            gotoTaskText.setVisibility(View.VISIBLE);
            gotoTaskText.setOnClickListener(new View.OnClickListener() {

                @SuppressLint("NewApi")
                @Override
                public void onClick(View v) {
                    if (!className.isEmpty()) {
                        // ComponentName built from a Context takes its package from that context,
                        // so the class name must name an activity registered in this app. This
                        // screen finishes after the launch, so pressing back in the target skips
                        // it.
                        ComponentName cn = new ComponentName(Activity_ScoreTask_Detail.this, className);
                        Intent intent = new Intent();
                        intent.setComponent(cn);
                        startActivity(intent);
                        finish();
                    }
                }
            });
        }
        titleText.setText(taskTitle);
        loadPage(taskUrl);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void loadPage(final String url) {
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Loading the URL here and returning true keeps every link inside this WebView instead of
        // handing it to an external browser.
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String requestedUrl) {
                view.loadUrl(requestedUrl);
                return true;
            }
        });

        // Consumes the back key only while the WebView has history to go back to; otherwise it
        // returns false so the activity's normal back handling closes the screen.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isBack = false;
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_BACK)
                        && webView.canGoBack()) {
                    webView.goBack();
                    isBack = true;
                }
                return isBack;
            }
        });

        // The WebView does not save downloads itself; the URL is offered to whatever installed app
        // handles ACTION_VIEW for it.
        webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app can open this download, so it is skipped.
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // WebView reports 0 to 100, while Activity.setProgress uses a 0 to 10000 scale, so
                // 50 percent becomes 5000 and 100 reaches full scale.
                Activity_ScoreTask_Detail.this.setProgress(newProgress * 100);
            }
        });

        // Loaded after every client and listener above is attached, so the first page already uses
        // them; focus lets the WebView receive the back-key events handled above.
        webView.loadUrl(url);
        webView.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing for analytics, paired with the end call in onPause.
        MobclickAgent.onPageStart("每日任务详情页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("每日任务详情页面");
        MobclickAgent.onPause(this);
    }

}
