/*
 * Binds BuyCar items into order-page rows that show the picture, name, a "¥"-prefixed price and an
 * "x"-prefixed count. Each time setView fills a row, it also recomputes the total of the whole
 * list. If a Handler was passed to the constructor, it sends that total as a message with what 10
 * and the Float total as obj. The no-argument constructor leaves the Handler null, so no totals
 * are sent in that case.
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

/**
 * Description: 商家详细页下单界面购物车适配器 <br>
 */
public class ShopNextBuyCarDetailsAdapter extends AdapterBase<BuyCar, ShopNextBuyCarDetailsAdapter.Holder> {

    private Handler mHandler;

    public ShopNextBuyCarDetailsAdapter() {}

    public ShopNextBuyCarDetailsAdapter(Handler mHandler) {
        this.mHandler = mHandler;
    }

    @Override
    public Holder bindViewHolder(int convertViewId, View convertView) {
        return new Holder(convertView);
    }

    @Override
    public int getConvertView(int position) {
        return R.layout.list_item_buycar_shop_details;
    }

    @Override
    public void setView(Holder h, int position, ViewGroup parent) {
        BuyCar shop = getItem(position);
        h.shopName.setText(shop.getGsName());
        h.shopPrice.setText("¥" + shop.getGsPrice());
        h.shopNumber.setText("x" + shop.getGsNumber());

        if (mHandler != null) {
            // Runs once per bound row, so the receiver gets the total again each time a row is
            // filled. obtainMessage boxes the float into a Float.
            mHandler.sendMessage(mHandler.obtainMessage(10, getTotalPrice()));
        }

        //判断是否联网加载图片
        NetBuff nb = new NetBuff();
        // The remote picture loads on Wi-Fi or with session id "1", and the placeholder is set
        // only off Wi-Fi with id "2".
        if ((new NetTool().isWifiConnected(parent.getContext()) || nb.getSessionId(parent.getContext()).equals("1"))) {
            Glide.with(parent.getContext()).load("http://203.0.113.10:8080" + shop.getGsPicture()).into(h.shopImageView);
        } else if (!(new NetTool().isWifiConnected(parent.getContext())) && nb.getSessionId(parent.getContext()).equals("2")) {
            h.shopImageView.setImageResource(R.mipmap.pic);
        }
    }

    /**
     * 遍历集合得到所有商品的总金额
     *
     * @return 所有商品总金额
     */
    private float getTotalPrice() {
        // Sums price times count over every item in list, skipping any with a null price or a
        // count equal to zero. For prices 2.5 and 10 with counts 4 and 1, the result is 10 + 10 =
        // 20.
        float TotalPrice = 0;
        for (int i = 0; i < list.size(); i++) {
            BuyCar buyCar = list.get(i);
            if (!(buyCar.getGsPrice() == null) && !(Float.valueOf(buyCar.getGsNumber()) == 0)) {
                TotalPrice = TotalPrice + Float.valueOf(buyCar.getGsPrice()) * Float.valueOf(buyCar.getGsNumber());
            }
        }
        return TotalPrice;
    }

    class Holder extends ViewHolder {
        private ImageView shopImageView;
        private TextView shopName;
        private TextView shopPrice;
        private TextView shopNumber;
        private CheckBox shopCheck;
        private int number = 0;

        public Holder(View view) {
            super(view);
            shopImageView = (ImageView) view.findViewById(R.id.shopImageView);
            shopName = (TextView) view.findViewById(R.id.shopName);
            shopPrice = (TextView) view.findViewById(R.id.shopPrice);
            shopNumber = (TextView) view.findViewById(R.id.priceNumber);
            shopCheck = (CheckBox) view.findViewById(R.id.shopCheck);
        }
    }

}
