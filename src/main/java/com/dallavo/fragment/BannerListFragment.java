/*
 * Shows a horizontally paged banner strip above a list and turns taps on it into activity
 * launches. onStart sizes the pager to the screen width and a third of that in height. setBanners
 * builds the adapter and touch listener on the UI thread; it is reached directly, through
 * setBannerList, or through the AdLoader callback in loadData. onResume starts a timer that moves
 * the pager one page every four seconds and onPause cancels it, so auto-scroll runs only while the
 * fragment is resumed. Subclasses supply the list, loading and empty views and may raise
 * pageThreshold.
 */
package com.dallavo.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bjldwx.ugo.R;
import com.dallavo.adapter.BannerAdapter;
import com.dallavo.application.Application;
import com.dallavo.bean.viewpagerGG;
import com.dallavo.listener.ListResultListener;
import com.dallavo.home.loader.AdLoader;
import com.dallavo.utils.BaseTools;
import com.dallavo.utils.DialogUtils;
import com.dallavo.utils.PromptManager;
import com.dallavo.widget.downrefreshlistview;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

//轮播图
public abstract class BannerListFragment extends Fragment
{
  /**
   * Created in onResume, then cancelled and cleared in onPause; each resume needs a new Timer
   * because a cancelled Timer cannot accept new tasks.
   */
  protected Timer autoScrollTimer;
  protected ViewPager bannerPager;
  protected BannerAdapter bannerAdapter;
  /**
   * Time of the last ACTION_DOWN on the pager, compared on ACTION_UP to decide whether the touch
   * was a tap.
   */
  protected long lastTouchTime;
  private float touchDownX;
  private float touchDownY;
  protected FrameLayout loadingView;
  protected downrefreshlistview listView;
  protected ImageView emptyView;
  protected Application application;
  protected Context context;
  /**
   * Item count at or below which subclasses treat the list as empty; 0 unless a subclass changes
   * it.
   */
  protected int pageThreshold = 0;
  private int bannerWidth;
  private int bannerHeight;
  /**
   * Last banner list handed to setBannerList or delivered by loadData, kept by reference.
   */
  public ArrayList<viewpagerGG> banners = new ArrayList<viewpagerGG>();

  public void onStart()
  {
    super.onStart();

    // getView() must already return the inflated layout here, which holds because onStart runs
    // after onCreateView.
    this.bannerPager = ((ViewPager)getView().findViewById(R.id.vp_posterGG));

    this.application = ((Application)getActivity().getApplicationContext());
    this.context = getActivity().getApplicationContext();

    WindowManager wm = (WindowManager)getActivity().getSystemService("window");
    float width = wm.getDefaultDisplay().getWidth();

    this.bannerWidth = ((int)width);
    // Height is a third of the screen width, e.g. a 1080 px wide display gives a 1080 x 360 pager.
    this.bannerHeight = ((int)(width / 3.0F));

    int t2 = (int)(width / 3.1D);

    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);

    bannerPager.setLayoutParams(params);
  }
  
  /** Runs the task on the UI thread, or not at all once the fragment has left its activity. */
  protected void runOnUiThreadIfAttached(Runnable task)
  {
    FragmentActivity activity = getActivity();
    if (activity != null)
      activity.runOnUiThread(task);
  }

  /**
   * Takes the loader's untyped result and expects an ArrayList of viewpagerGG; null returns at
   * once, and nothing is built if the fragment has no activity.
   */
  public void setBanners(Object result)
  {
    if (result == null)
      return;

    final ArrayList allBanners = (ArrayList)result;
    final FragmentActivity activity = getActivity();

    if (allBanners != null && activity != null)
    {
      // The adapter and listener change views, so the work is posted to the UI thread, since
      // callers may run on a loader thread.
      activity.runOnUiThread(new Runnable()
      {
        @SuppressWarnings({ "unused", "unchecked" })
        public void run() {
          ArrayList bannerUrls = new ArrayList();
          // Entries with an empty image are left out of the pager, and out of the list taps index.
          final ArrayList bannerList = new ArrayList();
          for (int i = 0; i < allBanners.size(); ++i) {
            if (((viewpagerGG)allBanners.get(i)).getImageUrl().length() > 0) {
              // Each kept entry's image path is appended to a fixed host prefix; the adapter gets
              // only these full URLs, in the same order as bannerList, so page positions line up
              // with bannerList.
              bannerUrls.add( "http://img.banner-host.example/"+ ((viewpagerGG)allBanners.get(i)).getImageUrl());
              bannerList.add(allBanners.get(i));
            }
          }

          RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);

          bannerPager.setLayoutParams(params);
          
          bannerAdapter = new BannerAdapter(activity.getApplicationContext(), bannerUrls);
          bannerPager.setAdapter(bannerAdapter);
          bannerAdapter.notifyDataSetChanged();
          // Watches touches without consuming them: the listener returns false, so the ViewPager
          // still handles swipes itself.
          bannerPager.setOnTouchListener(new View.OnTouchListener(){
            public boolean onTouch(View v, MotionEvent event) {
              float x1 = event.getRawX();
              float y1 = event.getRawY();
              float x2 = event.getX();
              float y2 = event.getY();

              switch (event.getAction()) {
              // ACTION_DOWN: remember when the press started.
              case 0: 
              	lastTouchTime = System.currentTimeMillis(); 
              	break;
              // ACTION_UP: a release less than 100 ms after the press counts as a tap.
              case 1:
                long t = System.currentTimeMillis() - lastTouchTime;
                float x3 = event.getX();

                // 短按视为点击
                if ((t < 100L) && (x2 == x3) && bannerList.size() > 0) {
                  // The page index is reduced modulo the banner count, e.g. current item 7 with 3
                  // banners opens banner 1, so every page maps to a banner.
                  int index = bannerPager.getCurrentItem() % bannerList.size();

                  String banner_type = ((viewpagerGG)bannerList.get(index)).getAdvertiseType();
                  String linkUrl = ((viewpagerGG)bannerList.get(index)).getLinkUrl();
                  int r = ((viewpagerGG)bannerList.get(index)).getR();
                  String m = ((viewpagerGG)bannerList.get(index)).getM();

                  if (r == 1016) { // 跳转到URL请求参数
                    // The target activity class name is read from the app properties under the
                    // decimal string of r.
                    String pkg1016 = BaseTools.getProperties(getActivity()).getProperty(new StringBuilder(String.valueOf(r)).toString());
                    Intent intent2 = new Intent();
                    intent2.setComponent(new ComponentName(getActivity(), pkg1016));
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The launched page gets m with c and imei appended, e.g. m = "a?x=1" becomes
                    // "a?x=1&c=<platform>&imei=<imei>", where the platform value comes from the
                    // "platform" property.
                    intent2.putExtra("url", m + "&c=" + DialogUtils.getPlatform(BaseTools.getProperties(getActivity()).getProperty("platform")) + "&imei=" + application.getImei());
                    intent2.putExtra("jiguantuisong", "1");
                    startActivity(intent2);
                  } else if (r == 1015) { // 直接跳转到配置的页面
                    String pkg1015 = BaseTools.getProperties(getActivity()).getProperty(new StringBuilder(String.valueOf(r)).toString());
                    Intent intent2 = new Intent();
                    intent2.setComponent(new ComponentName(getActivity(), pkg1015));
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent2.putExtra("jiguantuisong", "1");
                    startActivity(intent2);
                  } else if (r == 1014) { // 带页面参数跳转
                    // The first three '&' parts of m give id, category and sn by position. Fewer
                    // than three parts means no navigation; a part without a value gives "".
                    String[] arrParams = m.split("&");
                    if (arrParams.length >= 3)
                    {
                      String pkg1014 = BaseTools.getProperties(getActivity()).getProperty(new StringBuilder(String.valueOf(r)).toString());
                      Intent intent2 = new Intent();
                      Bundle params = new Bundle();
                      // Parts after the third are ignored.
                      params.putString("id", BaseTools.pairValue(arrParams[0]));
                      params.putString("category", BaseTools.pairValue(arrParams[1]));
                      params.putString("sn", BaseTools.pairValue(arrParams[2]));
                      intent2.putExtras(params);
                      intent2.setComponent(new ComponentName(getActivity(), pkg1014));
                      intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                      intent2.putExtra("jiguantuisong", "1");
                      startActivity(intent2);
                    }
                  }
                }
                break;
              // ACTION_MOVE: records the raw position and lets the pager's parents intercept the
              // gesture again.
              case 2:
                touchDownX = event.getRawX();
                touchDownY = event.getRawY();
                bannerPager.requestDisallowInterceptTouchEvent(false);
              }
              return false;
            }});
          // Each rebuild starts at the first page.
          bannerPager.setCurrentItem(0);
        }
      });
    }
  }

  public void onResume() {
    super.onResume();
    this.autoScrollTimer = new Timer();
    // TimerTask runs on the Timer's own thread, so the page change is posted to the UI thread; the
    // first step comes after 4 s, then one every 4 s.
    this.autoScrollTimer.schedule(new TimerTask()
    {
      public void run() {
        getActivity().runOnUiThread(new Runnable()
        {
          public void run()
          {
            // Moves one page on from wherever the pager currently is, including a page the user
            // swiped to.
            bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1);
          }
        });
      }
    }
    , 4000L, 4000L);
  }

  public void onPause()
  {
    super.onPause();
    // The null check covers a pause with no prior resume; clearing the field lets the next
    // onResume create a fresh Timer.
    if (this.autoScrollTimer != null) {
      this.autoScrollTimer.cancel();
      this.autoScrollTimer = null;
    }
  }

  public void showToast(String message, int duration)
  {
    PromptManager.showToast(getActivity().getApplicationContext(), message, duration);
  }
  
  /**
   * Stores the list and displays it at once.
   */
  public void setBannerList(ArrayList<viewpagerGG> list) {
	  this.banners = list;
	  setBanners(this.banners);
  }
  
  /**
   * Fetches banners for the given id; on success they replace banners and are shown, on failure
   * the current banners stay.
   */
  public void loadData(String id) {
	  
	    AdLoader bannerLoader = new AdLoader(getActivity(), this.application, id); //banners
	    bannerLoader.load(new ListResultListener()
	    {
	      public void onSuccess(ArrayList result)
	      {
	        BannerListFragment.this.banners = result;
	        setBanners(banners);
	        
	      }

	      public void onFailure(ArrayList result){}
	  });
	}

 
}
