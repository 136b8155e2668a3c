/*
 * Lists cart Shop entries in list_item_buycar_shop_details rows with a name, a price, a count and
 * a picture. It also reports the cart total to the Handler passed in at construction. Each time a
 * row is bound, getTotalPrice recomputes the sum over the whole list and the result is posted, so
 * the receiver gets the latest total whenever rows are drawn.
 */
package com.melnefen.oto.adapter;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnefen.oto.R;
import com.melnefen.oto.entity.Shop;
import com.melnefen.oto.tool.NetBuff;
import com.melnefen.oto.tool.NetTool;
import com.bumptech.glide.Glide;

public class HotNextBuyCarDetailsAdapter extends AdapterBase<Shop, HotNextBuyCarDetailsAdapter.Holder> {
    /**
     * Receives the boxed total as message what 10 on every row bind.
     */
    private Handler mHandler;

    public HotNextBuyCarDetailsAdapter(Handler mHandler) {
        this.mHandler = mHandler;
    }

    @Override
    public HotNextBuyCarDetailsAdapter.Holder bindViewHolder(int position, View view) {
        return new HotNextBuyCarDetailsAdapter.Holder(view);
    }

    @Override
    public int getConvertView(int position) {
        return R.layout.list_item_buycar_shop_details;
    }

    @Override
    public void setView(final HotNextBuyCarDetailsAdapter.Holder holder, int position, ViewGroup parent) {
        Shop shop = getItem(position);
        holder.shopName.setText(shop.getShopName());
        holder.shopPrice.setText("¥" + shop.getShopPrice());
        holder.shopNumber.setText("x" + shop.getGsNumber());

        // what 10 carries the current total price
        mHandler.sendMessage(mHandler.obtainMessage(10, getTotalPrice()));
        NetBuff netBuff = new NetBuff();
        NetTool netTool = new NetTool();
        // The picture loads on Wi-Fi or when the stored value is "1". Off Wi-Fi with "2", the
        // placeholder is shown.
        if (netTool.isWifiConnected(parent.getContext()) || netBuff.getSessionId(parent.getContext()).equals("1")) {
            Glide.with(parent.getContext()).load("http://203.0.113.10:8080" + shop.getShopImageView()).into(holder.shopImageView);
        } else if (!netTool.isWifiConnected(parent.getContext()) && netBuff.getSessionId(parent.getContext()).equals("2")) {
            holder.shopImageView.setImageResource(R.mipmap.pic);
        }
    }

    /**
     * 更新总价
     */
    private float getTotalPrice() {
        // Sums price times count over the whole list, skipping rows whose price is null or whose
        // count is 0. For example, rows ("2.5", "4") and ("3", "1") give 10.0 + 3.0 = 13.0. Both
        // values go through Float.valueOf, so a non-numeric string throws.
        float totalPrice = 0.0f;
        for (int i = 0; i < list.size(); i++) {
            Shop shop = list.get(i);
            if (shop.getShopPrice() != null && Float.valueOf(shop.getGsNumber()) != 0.0f) {
                totalPrice += Float.valueOf(shop.getShopPrice()) * Float.valueOf(shop.getGsNumber());
            }
        }
        return totalPrice;
    }

    class Holder extends ViewHolder {
        private TextView shopName, shopPrice, shopNumber;
        private ImageView shopImageView;
        private CheckBox shopCheck;

        public Holder(View itemView) {
            shopImageView = (ImageView) itemView.findViewById(R.id.shopImageView);
            shopName = (TextView) itemView.findViewById(R.id.shopName);
            shopPrice = (TextView) itemView.findViewById(R.id.shopPrice);
            shopNumber = (TextView) itemView.findViewById(R.id.priceNumber);
            shopCheck = (CheckBox) itemView.findViewById(R.id.shopCheck);
            // The layout's checkbox is hidden, so rows in this list cannot be selected.
            shopCheck.setVisibility(View.GONE);
        }
    }
}
