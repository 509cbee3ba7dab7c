/*
 * Serves a fixed list of prebuilt views as ViewPager pages, with page titles taken from a parallel
 * array. Each page's key object is the View itself, so isViewFromObject is an identity check and
 * destroyItem only detaches the view. The view stays in the list and is added again when the pager
 * needs that position.
 */
package com.alvatia.smallYellowBox.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * desc: ViewPager适配器
 */
public class MyViewPagerAdapter extends PagerAdapter {

    protected List<View>   views;
    protected String[] titles;

    public MyViewPagerAdapter(List<View> views, String[] titles) {
        this.views = views;
        this.titles = titles;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // 滑动ViewPager的时候，把ViewPageritem项目加入到ViewPager中
        container.addView(views.get(position));
        // 返回一个和该View相关的object
        return views.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages rather than an exception.
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Works because instantiateItem returns the view itself as the page key.
        return view == o;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // titles must have at least as many entries as views; a shorter or null array throws here.
        return titles[position];
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // 从当前viewGroup中删除指定位置上的View
        container.removeView((View) object);
    }
}
