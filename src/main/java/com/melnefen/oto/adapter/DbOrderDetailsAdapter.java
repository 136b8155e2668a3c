/*
 * Payment-detail list adapter. Each row shows an item's picture, its name, its sold count with an
 * "X " prefix, and its price as stored, without a currency symbol. It takes no handler or context
 * of its own and sends no messages.
 */
package com.melnefen.oto.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnefen.oto.R;
import com.melnefen.oto.entity.BuyCar;
import com.melnefen.oto.tool.NetBuff;
import com.melnefen.oto.tool.NetTool;
import com.bumptech.glide.Glide;

/**
 * D支付明细页
 */
public class DbOrderDetailsAdapter extends AdapterBase<BuyCar, DbOrderDetailsAdapter.Holder> {

    @Override
    public Holder bindViewHolder(int position, View view) {
        return new Holder(view);
    }

    @Override
    public int getConvertView(int position) {
        return R.layout.list_item_db;
    }

    @Override
    public void setView(Holder h, int position, ViewGroup parent) {
        BuyCar buyCar = getItem(position);

        NetTool net=new NetTool();
        boolean isNet=net.isWifiConnected(parent.getContext());
        NetBuff netBuff=new NetBuff();
        // The picture loads when on Wi-Fi or when the session value is "1".
        if (isNet||netBuff.getSessionId(parent.getContext()).equals("1")) {
            Glide.with(parent.getContext())
                    .load("http://203.0.113.1:8080" + buyCar.getGsPicture())
                    .into(h.dbshopImageView);
        }else if (!isNet||netBuff.getSessionId(parent.getContext()).equals("2")){
            //只是不加载或显示一张别的图片
            h.dbshopImageView.setImageResource(R.mipmap.pic);
        }
        h.dbshopName.setText(buyCar.getGsName());
        // Shows getGsSellCount, not the getGsCount used by the cart adapters.
        h.dbShopNumber.setText("X "+buyCar.getGsSellCount());
        h.dbshopPrice.setText(buyCar.getGsPrice());
    }



    class Holder extends ViewHolder {
        private ImageView dbshopImageView;
        private TextView dbshopName;
        private TextView dbshopPrice;
        private TextView dbShopNumber;
        private int number = 0;

        public Holder(View view) {
            super(view);
            dbshopName = (TextView) view.findViewById(R.id.dbshopName);
            dbshopPrice = (TextView) view.findViewById(R.id.dbshopPrice);
            dbShopNumber = (TextView) view.findViewById(R.id.dbShopNumber);
            dbshopImageView = (ImageView) view.findViewById(R.id.dbshopImageView);
        }
    }
}
