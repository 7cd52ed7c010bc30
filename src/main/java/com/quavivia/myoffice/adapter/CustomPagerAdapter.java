/*
 * Supplies ViewPager pages for the gallery, one per URL in GalleryActivity.imageArray, each
 * inflated from pager_item, loaded by AQuery and added to the container.
 */
package com.quavivia.myoffice.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.quavivia.myoffice.GalleryActivity;
import com.quavivia.myoffice.R;

public class CustomPagerAdapter extends PagerAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    /**
     * Reads the static array when the adapter is created, so a later reassignment of that field is
     * not seen here.
     */
    String[] mResources = GalleryActivity.imageArray;

    public CustomPagerAdapter(Context context) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mResources.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The pager_item root must be a LinearLayout: this check and destroyItem both cast the
        // page object to it.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {


        View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);

        ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);





        AQuery aQuery = new AQuery(mContext);
        aQuery.id(imageView).image(mResources[position]);

        // The page adds itself to the container and the same view is returned as its key object.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
}
