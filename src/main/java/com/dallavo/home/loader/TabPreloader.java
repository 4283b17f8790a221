/*
 * Reacts to the home screen switching to a tab: it first lets that tab's fragment refresh, then,
 * only while the tab's YuActivity.needLoad flag is set, waits delay milliseconds and loads the
 * tab's banner ads and first list page. Each delayed load uses a one-shot Timer whose task moves
 * to the UI thread with runOnUiThread before creating loaders, and the loaders' listeners push
 * results straight into the fragment at the same index. The fragments list must hold the expected
 * fragment type at each index from 0 to 5, or the casts fail.
 */
package com.dallavo.home.loader;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.dallavo.application.Application;
import com.dallavo.fragment.NewsListFragment;
import com.dallavo.fragment.QualityNoticeFragment;
import com.dallavo.fragment.RecommendFragment;
import com.dallavo.fragment.ReportListFragment;
import com.dallavo.listener.ListResultListener;
import com.dallavo.shiyao.YuActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class TabPreloader {
    /**
     * Passed to every loader built in preload, which read request values such as the device id
     * from it.
     */
    private Application application;
    private Activity activity;

    public TabPreloader(Activity activity, Application application) {
        this.application = application;
        this.activity = activity;
    }

    // Refreshes the selected tab; on its first showing, ads and list data are loaded after the delay.
    public void preload(final Activity activity, final ArrayList<Fragment> fragments,
                        int position, final String region,
                        int delay, String reserved, String categoryIds) {
        // Position is the selected tab index; values outside 0 to 5 fall to default and do
        // nothing.
        switch (position) {
            case 0:
                // Tab 0 only refreshes its fragment; no flag, timer or ads are involved.
                RecommendFragment rfrag = (RecommendFragment) fragments.get(0);
                rfrag.onLoadComplete();
                break;
            case 1:
                // Tabs 1, 3 and 4 share NewsListFragment; onEmpty is called on every selection,
                // whether or not data is then loaded.
                NewsListFragment fragment1 = (NewsListFragment) fragments.get(1);
                fragment1.onEmpty();
                // The flag is cleared only inside the UI runnable, so calling preload again for
                // this tab before the delay elapses schedules a second load.
                if (YuActivity.needLoadTab1) {
                    // Each pass creates its own Timer, so timers of different tabs never share a
                    // thread or block one another.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            // Cancelling from inside run lets this task finish and keeps the idle
                            // Timer thread from lingering after its single execution.
                            timer.cancel();
                            // TimerTask.run executes on the Timer thread, so the loaders and
                            // fragment updates below are moved onto the main thread.
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // Each tab passes its own ad id, which is also AdLoader's
                                    // cache key.
                                    AdLoader loader1 = new AdLoader(activity, application, "14");
                                    // The banner takes either fresh ads or the cached fallback, so
                                    // both callbacks call setBannerList.
                                    loader1.load(new ListResultListener() {

                                        @Override
                                        public void onSuccess(ArrayList list) {
                                            ((NewsListFragment) fragments.get(1)).setBannerList(list);
                                        }

                                        @Override
                                        public void onFailure(ArrayList list) {
                                            ((NewsListFragment) fragments.get(1)).setBannerList(list);
                                        }
                                    });
                                    // News type "28", page "1", empty category and title filters;
                                    // its fallback cache key is therefore "shiyao28".
                                    NewsLoader loader2 = new NewsLoader(activity, application,
                                            region, "28", "1", "", "");
                                    loader2.load(new ListResultListener() {

                                        @Override
                                        public void onSuccess(ArrayList list) {
                                            ((NewsListFragment) fragments.get(1)).showList(list);
                                        }

                                        // The cached news delivered on failure is ignored, so the
                                        // list is never filled from cache.
                                        @Override
                                        public void onFailure(ArrayList list) {
                                        }
                                    });
                                    // Cleared after both requests are started, so later selections
                                    // of this tab only run the refresh above.
                                    YuActivity.needLoadTab1 = false;
                                }
                            });

                        }
                    }, delay);
                }
                break;
            case 2:
                // Tab 2 uses QualityNoticeFragment and refreshes it with onLoadComplete before the
                // optional delayed load.
                QualityNoticeFragment fragment3 = (QualityNoticeFragment) fragments.get(2);
                fragment3.onLoadComplete();
                // Delay is in milliseconds, as Timer.schedule(TimerTask, long) expects; zero runs
                // the task as soon as the timer thread picks it up, and a negative value makes
                // schedule throw.
                if (YuActivity.needLoadTab2) {
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            timer.cancel();
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // Ad id "7" for tab 2; its banner falls back to cache text
                                    // stored under "7".
                                    AdLoader loader1 = new AdLoader(activity, application, "7");
                                    loader1.load(new ListResultListener() {

                                        @Override
                                        public void onSuccess(ArrayList list) {
                                            ((QualityNoticeFragment) fragments.get(2)).setBannerList(list);
                                        }

                                        @Override
                                        public void onFailure(ArrayList list) {
                                            ((QualityNoticeFragment) fragments.get(2)).setBannerList(list);
                                        }
                                    });
                                    // Arguments map to province=region, name "", categoryIds "",
                                    // page "1", fakeTypeId ""; with that empty fakeTypeId
                                    // UnsafeLoader sends comeFrom "1" and caches onWarning text
                                    // under "zhilian".
                                    UnsafeLoader loader2 = new UnsafeLoader(activity, application, region, "", "", "1", "");
                                    loader2.load(new ListResultListener() {

                                        @Override
                                        public void onSuccess(ArrayList list) {
                                            ((QualityNoticeFragment) fragments.get(2)).showList(list);
                                        }

                                        // As with the news tabs, the cached list reaching
                                        // onFailure is not shown.
                                        @Override
                                        public void onFailure(ArrayList list) {
                                        }
                                    });
                                    // Cleared after both loads start, so later selections only
                                    // call onLoadComplete.
                                    YuActivity.needLoadTab2 = false;
                                }
                            });
                        }
                    }, delay);
                }
                break;
            case 3:
                // Tabs 3 and 4 repeat tab 1's pattern, differing only in the ad id and news type
                // passed below.
                NewsListFragment fragment4 = (NewsListFragment) fragments.get(3);
                fragment4.onEmpty();
                if (YuActivity.needLoadTab3) {
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            timer.cancel();
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // Ad id "10" here, versus "14" for tab 1 and "8" for tab 4.
                                    AdLoader loader1 = new AdLoader(activity, application, "10");
                                    loader1.load(new ListResultListener() {

                                        @Override
                                        public void onSuccess(ArrayList list) {
                                            ((NewsListFragment) fragments.get(3)).setBannerList(list);
                                        }

                                        @Override
                                        public void onFailure(ArrayList list) {
                                            ((NewsListFragment) fragments.get(3)).setBannerList(list);
                                        }
                                    });
                                    // News type "27" here, so the fallback key is "shiyao27".
                                    NewsLoader loader2 = new NewsLoader(activity, application,
                                            region, "27", "1", "", "");
                                    loader2.load(new ListResultListener() {

                                        @Override
                                        public void onSuccess(ArrayList list) {
                                            ((NewsListFragment) fragments.get(3)).showList(list);
                                        }

                                        @Override
                                        public void onFailure(ArrayList list) {
                                        }
                                    });
                                    // Later selections of tab 3 only call onEmpty.
                                    YuActivity.needLoadTab3 = false;
                                }
                            });
                        }
                    }, delay);
                }
                break;
            case 4:
                NewsListFragment fragment5 = (NewsListFragment) fragments.get(4);
                fragment5.onEmpty();
                if (YuActivity.needLoadTab4) {
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            timer.cancel();
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    AdLoader loader1 = new AdLoader(activity, application, "8");
                                    loader1.load(new ListResultListener() {

                                        @Override
                                        public void onSuccess(ArrayList list) {
                                            ((NewsListFragment) fragments.get(4)).setBannerList(list);
                                        }

                                        @Override
                                        public void onFailure(ArrayList list) {
                                            ((NewsListFragment) fragments.get(4)).setBannerList(list);
                                        }
                                    });
                                    // News type "4" here, so the fallback key is "shiyao4".
                                    NewsLoader loader2 = new NewsLoader(activity, application,
                                            region, "4", "1", "", "");
                                    loader2.load(new ListResultListener() {

                                        @Override
                                        public void onSuccess(ArrayList list) {
                                            ((NewsListFragment) fragments.get(4)).showList(list);
                                        }

                                        @Override
                                        public void onFailure(ArrayList list) {
                                        }
                                    });
                                    // Later selections of tab 4 only call onEmpty.
                                    YuActivity.needLoadTab4 = false;
                                }
                            });
                        }
                    }, delay);
                }
                break;
            case 5:
                // Tab 5 calls the fragment's loadFirstPage right away, before and regardless of
                // the flag check.
                ReportListFragment fragment6 = (ReportListFragment) fragments.get(5);
                fragment6.loadFirstPage();
                if (YuActivity.needLoadTab5) {
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            timer.cancel();
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // Ad id "9" for the report tab.
                                    AdLoader loader1 = new AdLoader(activity, application, "9");
                                    loader1.load(new ListResultListener() {

                                        @Override
                                        public void onSuccess(ArrayList list) {
                                            ((ReportListFragment) fragments.get(5)).setBannerList(list);
                                        }

                                        // Cached ads still fill the banner when the request fails,
                                        // unlike the report list below.
                                        @Override
                                        public void onFailure(ArrayList list) {
                                            ((ReportListFragment) fragments.get(5)).setBannerList(list);
                                        }
                                    });
                                    // Page "1".
                                    ReportLoader loader2 = new ReportLoader(activity, application, "1");
                                    // ReportLoader falls back to the "baixing" cache, but this
                                    // listener ignores onFailure, so only fresh reports reach
                                    // showList.
                                    loader2.load(new ListResultListener() {

                                        @Override
                                        public void onSuccess(ArrayList list) {
                                            ((ReportListFragment) fragments.get(5)).showList(list);
                                        }

                                        @Override
                                        public void onFailure(ArrayList list) {
                                        }
                                    });
                                    // Once cleared, a later visit to tab 5 only repeats
                                    // loadFirstPage.
                                    YuActivity.needLoadTab5 = false;
                                }
                            });
                        }
                    }, delay);
                }
                break;
            default:
                break;
        }
    }
}
