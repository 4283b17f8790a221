/*
 * Feeds image URLs to a ViewPager as an endless carousel. getCount reports a huge page count, and
 * instantiateItem maps each page back onto a URL with modulo and loads it through ImageLoader with
 * a default drawable. Pages are added to and removed from the pager container directly, and
 * getItemPosition makes every page rebuild when the data changes.
 */
package com.dallavo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bjldwx.ugo.R;
import com.dallavo.utils.ImageLoader;

import java.util.List;

public class BannerAdapter extends PagerAdapter {

    private List<String> imageUrls;
    private Context context;
    private ImageLoader imageLoader;

    public BannerAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.imageLoader = new ImageLoader(context, R.drawable.home_scroll_default);
    }

    /**
     * Rounds Integer.MAX_VALUE / 2 (1073741823) down to a multiple of the URL count, so the last
     * page maps to the last image. With 4 URLs, 1073741823 % 4 is 3 and the count is 1073741820. A
     * null or empty list gives 0 pages.
     */
    @Override
    public int getCount() {
        // 取一个很大的图片数整数倍，实现循环滑动
        return imageUrls == null || imageUrls.size() == 0 ? 0 : Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2
                % imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object result;
        if (imageUrls.size() == 0) {
            result = new Object();
        } else {
            // Wraps the page index onto the list, so page 10 with 4 URLs shows image 2.
            int newPosition = position % imageUrls.size();
            View view = View.inflate(context, R.layout.viewpager_item, null);
            view.setTag(newPosition);

            ImageView mImage = (ImageView) view.findViewById(R.id.image);

            imageLoader.DisplayImage(imageUrls.get(newPosition), mImage);
            ((ViewPager) container).addView(view);
            result = view;
        }
        return result;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
