/*
 * Shows RunIng goods as list_item_shop rows with a name, a price and a picture. Holder looks up
 * the three views once, and setView refills them for each position. The picture is loaded or
 * replaced according to network state.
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

public class FruitAdapter extends AdapterBase<RunIng, FruitAdapter.Holder> {

    @Override
    public FruitAdapter.Holder bindViewHolder(int position, View view) {
        return new FruitAdapter.Holder(view);
    }

    @Override
    public int getConvertView(int position) {
        return R.layout.list_item_shop;
    }

    @Override
    public void setView(final FruitAdapter.Holder holder, int position, ViewGroup parent) {
        RunIng shop = getItem(position);

        holder.shopName.setText(shop.getGsName());
        // The price is set exactly as given, with no currency sign, unlike the order and cart
        // adapters.
        holder.shopPrice.setText(shop.getGsPrice());
        NetBuff netBuff = new NetBuff();
        NetTool netTool = new NetTool();

        // The picture loads on Wi-Fi or when the stored session value is "1". Off Wi-Fi with "2",
        // it is replaced by the placeholder. Other values leave the view unchanged.
        if (netTool.isWifiConnected(parent.getContext()) || netBuff.getSessionId(parent.getContext()).equals("1")) {
            Glide.with(parent.getContext()).load("http://203.0.113.10:8080" + shop.getGsPicture()).into(holder.shopImageView);
        } else if (!netTool.isWifiConnected(parent.getContext()) && netBuff.getSessionId(parent.getContext()).equals("2")) {
            holder.shopImageView.setImageResource(R.mipmap.pic);
        }

    }

    class Holder extends ViewHolder {
        private int number = 0;
        private ImageView shopImageView;
        private TextView shopName, shopPrice;

        public Holder(View itemView) {
            super(itemView);
            // These ids must exist in list_item_shop; otherwise the field stays null and setView
            // fails when it sets text.
            shopImageView = (ImageView) itemView.findViewById(R.id.shopImageView);
            shopName = (TextView) itemView.findViewById(R.id.shopName);
            shopPrice = (TextView) itemView.findViewById(R.id.shopPrice);

        }
    }
}
