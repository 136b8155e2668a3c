/*
 * Fills home-page rows of the list_item_shop layout from RunIng items. getConvertView gives the
 * layout, bindViewHolder caches the image view and two text views in a Holder, and setView writes
 * the name, price and picture for the item at the position.
 */
package com.melnefen.oto.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnefen.oto.R;
import com.melnefen.oto.entity.RunIng;
import com.melnefen.oto.tool.NetBuff;
import com.melnefen.oto.tool.NetTool;
import com.bumptech.glide.Glide;

/**
 * Description: 首页男装，女装，鞋包内衣 <br>
 */
public class SixManAdapter extends AdapterBase<RunIng, SixManAdapter.Holder> {

    @Override
    public Holder bindViewHolder(int convertViewId, View convertView) {
        return new Holder(convertView);
    }

    @Override
    public int getConvertView(int position) {
        return R.layout.list_item_shop;
    }

    @Override
    public void setView(Holder h, int position, ViewGroup parent) {
        RunIng shop = getItem(position);

        h.shopName.setText(shop.getGsName());
        h.shopPrice.setText(shop.getGsPrice());

        //判断是否联网加载图片
        NetBuff nb = new NetBuff();
        // The picture URL is the server base joined to the item's relative picture path. It is
        // loaded when Wi-Fi is connected or the session id is "1", and the placeholder is set only
        // off Wi-Fi with id "2". Otherwise the image view is not changed.
        if ((new NetTool().isWifiConnected(parent.getContext()) || nb.getSessionId(parent.getContext()).equals("1"))) {
            Glide.with(parent.getContext()).load("http://203.0.113.10:8080"+shop.getGsPicture()).into(h.shopImageView);
        } else if (!(new NetTool().isWifiConnected(parent.getContext())) && nb.getSessionId(parent.getContext()).equals("2")) {
            h.shopImageView.setImageResource(R.mipmap.pic);
        }
    }

    class Holder extends ViewHolder {
        private ImageView shopImageView;
        private TextView shopName;
        private TextView shopPrice;

        public Holder(View view) {
            super(view);
            shopImageView = (ImageView) view.findViewById(R.id.shopImageView);
            shopName = (TextView) view.findViewById(R.id.shopName);
            shopPrice = (TextView) view.findViewById(R.id.shopPrice);
        }
    }
}
