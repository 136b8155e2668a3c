/*
 * Image carousel adapter with one full-size, center-cropped ImageView per Shop. Each page's
 * picture loads through Glide from the server's base address plus the shop's image path.
 */
package com.melnefen.oto.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melnefen.oto.entity.Shop;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品图片轮播适配器: 每个商品一张图片
 */
public class MyPagerAdapter extends PagerAdapter {

    private List<Shop> list;

    public MyPagerAdapter(List<Shop> list) {
        // A null list becomes empty, so getCount returns 0 instead of throwing.
        this.list = list == null ? new ArrayList<Shop>() : list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so a page matches its key
        // only by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Shop shop = list.get(position);
        Glide.with(container.getContext())
                .load("http://203.0.113.10:8080" + shop.getShopImageView())
                .into(imageView);
        // The view must be added to the container here, because the pager does not add it.
        // destroyItem removes the same object.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
