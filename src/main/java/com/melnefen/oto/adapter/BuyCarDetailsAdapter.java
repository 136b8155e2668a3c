/*
 * Read-only item list adapter. Each row shows a picture, the name, the price with a ¥ prefix and
 * the count with an "x" prefix, and the row checkbox is hidden. Every time a row is bound, it
 * sends message 10 with the total over the whole list to the handler passed to the constructor.
 * Binding therefore needs that handler set.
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

/**
 * 商品清单适配
 */
public class BuyCarDetailsAdapter extends AdapterBase<BuyCar, BuyCarDetailsAdapter.Holder> {
    private Handler mHandler;
    public BuyCarDetailsAdapter() {}
    public BuyCarDetailsAdapter(Handler mHandler) {
        this.mHandler = mHandler;
    }

    @Override
    public Holder bindViewHolder(int position, View view) {
        return new Holder(view);
    }

    @Override
    public int getConvertView(int position) {
        return R.layout.list_item_buycar_shop_details;
    }

    @Override
    public void setView(Holder h, int position, ViewGroup parent) {
        BuyCar buyCar = getItem(position);
        h.shopName.setText(buyCar.getGsName());
        h.shopPrice.setText("¥" + buyCar.getGsPrice() );
        h.shopNumber.setText("x" + buyCar.getGsCount());
        // Sent on each bind, so the receiver gets the same total again as rows scroll into view.
        // The sum covers all items, not only selected ones.
        mHandler.sendMessage(mHandler.obtainMessage(10,getTotalPrice()));

        NetBuff netBuff =new NetBuff();
        new NetTool();
        boolean net=NetTool.isWifiConnected(parent.getContext());
        // The picture loads on Wi-Fi or with session value "1". Off Wi-Fi with "2", a placeholder
        // is shown; otherwise the image view is left as it was.
        if (net||netBuff.getSessionId(parent.getContext()).equals("1"))
            Glide.with(parent.getContext())
                    .load("http://203.0.113.1:8080" + buyCar.getGsPicture())
                    .into(h.shopImageView);
        else if (!net&&netBuff.getSessionId(parent.getContext()).equals("2")){
            //只是不加载或显示一张别的图片
            h.shopImageView.setImageResource(R.mipmap.pic);
        }
    }

    /***
     * 获取商品总价格
     */
    private float getTotalPrice() {
        float price = 0;
        for (int i = 0; i < list.size(); i++) {
            BuyCar bean = list.get(i);
            // Items with a null price or a count equal to zero are skipped. For example, "3.5" ×
            // "2" adds 7.0, while "5" × "0" adds nothing. A null count makes Float.valueOf throw
            // NullPointerException.
            if (bean.getGsPrice() == null || (Float.valueOf(bean.getGsCount()) == 0)) {
                continue;
            } else {
                price += Float.valueOf(bean.getGsPrice()) * Float.valueOf(bean.getGsCount());
            }
        }
        return price;
    }

    /**
     * Filters by each item's selected flag, which this adapter never changes.
     */
    public ArrayList<BuyCar> getSelectBuyCars() {
        ArrayList<BuyCar> buyCars = new ArrayList<>();
        for (BuyCar buyCar : list) {
            if (buyCar.isSelected()) {
                buyCars.add(buyCar);
            }
        }
        return buyCars;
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
            // Hidden so this list offers no selection control.
            shopCheck.setVisibility(View.GONE);
        }
    }
}
