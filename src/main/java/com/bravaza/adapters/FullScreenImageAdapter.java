/*
 * Backs a ViewPager with one image view per URL, created when the pager asks for a page and
 * removed when it drops it. The returned view is itself the page's key, so isViewFromObject
 * compares by identity.
 */
package com.bravaza.adapters;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

/**
 * A page per picture URL, each loading its picture.
 */
public class FullScreenImageAdapter extends PagerAdapter {
    private Activity activity;
    private ArrayList<String> urls;

    public FullScreenImageAdapter(Activity activity, ArrayList<String> urls) {
        this.activity = activity;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        // One page per URL; the list is kept by reference, not copied.
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SmartImageView image = new SmartImageView(activity);
        image.setImageUrl(urls.get(position));
        // A PagerAdapter must add the page to the container itself before returning it.
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Undoes instantiateItem; object is the image view returned there.
        container.removeView((View) object);
    }
}
