/*
 * Feeds banner entries into a ViewPager as image pages, and tapping a page opens the entry's
 * content page. With two or more entries the pager reports a near-endless count, and each page
 * position is folded back onto the list with a modulo so swiping wraps around. A single entry
 * gives one fixed page. Page views are kept in a map keyed by pager position: instantiateItem
 * fills it, destroyItem empties it, and each page's key object is the view itself.
 */
package com.telvitra.jhzdoctor.home.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.net.reponse.HomeData;
import com.telvitra.jhzdoctor.utils.GlideUtils;
import com.telvitra.jhzdoctor.web.WebActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerAdapter extends PagerAdapter {
    private Context context;
    private List<HomeData.BannerlistBean> list;
    private LayoutInflater inflater;
    /**
     * Holds the views currently attached to the pager, keyed by pager position rather than by list
     * index.
     */
    private Map<Integer, View> map = new HashMap<>();

    public BannerAdapter(Context context, List<HomeData.BannerlistBean> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    public void replaceAllItem(List<HomeData.BannerlistBean> datas) {
        if (list.size() > 0) {
            list.clear();
        }
        list.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (list == null) {
            return 0;
        } else if (list.size() == 1) {
            return list.size();
        } else if (list == null || list.size() == 0) {
            return 0;
        } else {
            // The near-endless count lets the user keep swiping; with 3 banners, position 7 shows
            // entry 7 % 3 = 1.
            return Integer.MAX_VALUE;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        if (map.containsKey(position) && (null != map.get(position))) {
            // Reuses the view already built for this position instead of inflating and adding it a
            // second time.
            return map.get(position);
        } else {
            View view = inflater.inflate(R.layout.item_banner, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_banner);
            GlideUtils.showPic(context, list.get(position % list.size()).getImgurl(), imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Looks the entry up when the click happens, so it follows whatever list is
                    // current at that time.
                    WebActivity.startAction(context, list.get(position % list.size()).getContenturl(), list.get(position % list.size()).getAppbannername());
                }
            });
            container.addView(view);
            map.put(position, view);
            return view;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(map.get(position));
        map.remove(position);
    }
}
