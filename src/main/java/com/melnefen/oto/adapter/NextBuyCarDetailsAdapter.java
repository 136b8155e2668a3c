/*
 * Lists the goods of a purchase with name, price, count and photo, with each row's selection
 * checkbox hidden. Each time a row is bound, setView recomputes price times count over the whole
 * list and sends the total to the handler as a message with what 10. That handler, given to the
 * constructor, is the only link from this adapter back to its screen. getSelectBuyCars returns the
 * items whose selected flag is set.
 */
package com.melnefen.oto.adapter;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnefen.oto.R;
import com.melnefen.oto.entity.BuyCar;
import com.melnefen.oto.tool.NetBuff;
import com.melnefen.oto.tool.NetTool;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class NextBuyCarDetailsAdapter extends AdapterBase<BuyCar, NextBuyCarDetailsAdapter.Holder> {
    /**
     * Must come from the Handler constructor before any row is bound, since setView sends to it on
     * every bind.
     */
    private Handler mHandler;
    public NextBuyCarDetailsAdapter() {
    }

    public NextBuyCarDetailsAdapter(Handler mHandler) {
        this.mHandler = mHandler;
    }

    @Override
    public Holder bindViewHolder(int position, View parent) {
        return new Holder(parent);
    }
    @Override
    public int getConvertView(int position) {
        return R.layout.list_item_buycar_shop_details;
    }
    /**
     * Filters the current list by isSelected, keeping list order, and returns an empty list when
     * nothing is selected.
     */
    public ArrayList<BuyCar> getSelectBuyCars() {
        ArrayList<BuyCar> ret = new ArrayList<BuyCar>();
        for (BuyCar v : list) {
            if (v.isSelected()) {
                ret.add(v);
            }
        }
        return ret;
    }
    @Override
    public void setView(Holder holder, int position, final ViewGroup parent) {
        BuyCar car = getItem(position);
        holder.shopName.setText(car.getGsName());
        holder.shopPrice.setText("¥"+car.getGsPrice());
        holder.shopNumber.setText("x"+car.getGsSellCount());
        // Recomputed over every item on each bind, so the handler may get the same total many
        // times while the list scrolls.
        mHandler.sendMessage(mHandler.obtainMessage(10,getTotalPrice()));

        //判断实现网络加载
        NetBuff netBuff = new NetBuff();
        NetTool netTool = new NetTool();
        boolean shouldLoadPhoto = netTool.isWifiConnected(parent.getContext());
        // Same photo rule as the order list: load when on Wi-Fi or the NetBuff value is "1", show
        // the placeholder for "2" off Wi-Fi, otherwise leave the image as is.
        if(shouldLoadPhoto ||netBuff.getSessionId(parent.getContext()).equals("1")){
            Glide.with(parent.getContext()).load("http://203.0.113.10:8080"+car.getGsPicture()).into(holder.shopImageView);
        }else if (!shouldLoadPhoto&&netBuff.getSessionId(parent.getContext()).equals("2")){
            holder.shopImageView.setImageResource(R.mipmap.pic);
        }
    }




    /**
     * Adds price times count for items whose price is non-null and whose price or count is above
     * zero; both strings must parse as floats. For example, items of 2.5 x 3 and 4 x 1 give 11.5,
     * and an item with a null price adds nothing.
     */
    private float getTotalPrice() {
        float ret = 0.0f;
        for(int i= 0;i<list.size();i++){
            BuyCar car = list.get(i);
            if(car.getGsPrice() != null && (Float.valueOf(car.getGsPrice()) > 0 || Float.valueOf(car.getGsSellCount())>0)) {
                ret += (Float.valueOf(car.getGsPrice()) * Float.valueOf(car.getGsSellCount()));
            }
        }
        return ret;
    }
    class Holder extends ViewHolder {
        private ImageView shopImageView;
        private TextView shopName;
        private TextView shopPrice;
        private CheckBox shopCheck;
        private TextView shopNumber;
        public Holder(View view) {
            shopImageView = (ImageView) view.findViewById(R.id.shopImageView);
            shopName = (TextView) view.findViewById(R.id.shopName);
            shopPrice = (TextView) view.findViewById(R.id.shopPrice);
            shopNumber = (TextView) view.findViewById(R.id.priceNumber);
            shopCheck = (CheckBox) view.findViewById(R.id.shopCheck);
            // The checkbox is hidden for every row, so the list gives no way to change selection.
            shopCheck.setVisibility(View.GONE);
        }
    }
}
