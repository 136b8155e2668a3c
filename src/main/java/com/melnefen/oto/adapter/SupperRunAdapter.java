/*
 * Binds Shop items into supermarket goods rows with a picture, name, price and a sold count
 * prefixed "已售:", and carries a background task that posts an add-to-cart request. setView stores
 * each bound item in the shop field before filling the Holder. setAddBuyCarTask takes its goods id
 * from that field, so it must follow at least one setView call, or shop is still null.
 */
package com.melnefen.oto.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnefen.oto.R;
import com.melnefen.oto.entity.Shop;
import com.melnefen.oto.net.HttpHelper;
import com.melnefen.oto.net.Response;
import com.melnefen.oto.tool.MyToask;
import com.melnefen.oto.tool.NetBuff;
import com.melnefen.oto.tool.NetTool;
import com.bumptech.glide.Glide;

import java.util.HashMap;

/**
 * Description: 超市商品价格适配器 <br>
 */
public class SupperRunAdapter extends AdapterBase<Shop, SupperRunAdapter.Holder> {
    private Shop shop;
    /**
     * Read only by AddBuyCarTask to show its failure toast.
     */
    private Context context;

    public SupperRunAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Holder bindViewHolder(int convertViewId, View convertView) {
        return new Holder(convertView);
    }

    @Override
    public int getConvertView(int position) {
        return R.layout.list_item_shop_runk;
    }

    @Override
    public void setView(Holder h, int position, ViewGroup parent) {

        shop = getItem(position);

        //判断是否联网加载图片
        NetBuff nb = new NetBuff();
        // The remote picture loads on Wi-Fi or with session id "1", and the placeholder is set
        // only off Wi-Fi with id "2". In any other case the image view keeps its current content.
        if ((new NetTool().isWifiConnected(parent.getContext()) || nb.getSessionId(parent.getContext()).equals("1"))) {
            Glide.with(parent.getContext()).load("http://203.0.113.10:8080" + shop.getShopImageView()).into(h.shopImageView);
        } else if (!(new NetTool().isWifiConnected(parent.getContext())) && nb.getSessionId(parent.getContext()).equals("2")) {
            h.shopImageView.setImageResource(R.mipmap.pic);
        }

        h.shopName.setText(shop.getShopName());
        h.shopPrice.setText(shop.getShopPrice());
        h.shopNumber.setText("已售:" + shop.getGsSellCount());
    }

    /**
     * Sends userId as an empty string together with the goods id and the given count. The request
     * runs on the AsyncTask's background thread, and only a failure is reported back.
     */
    private void setAddBuyCarTask(String number) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", "");
        map.put("gsId", shop.getGsId());
        map.put("gsCount", number);
        new AddBuyCarTask().execute(map);
    }

    class Holder extends ViewHolder {
        private ImageView shopImageView;
        private TextView shopName;
        private TextView shopPrice;
        private TextView shopNumber;

        public Holder(View view) {
            super(view);
            shopImageView = (ImageView) view.findViewById(R.id.shopImageView);
            shopName = (TextView) view.findViewById(R.id.shopName);
            shopPrice = (TextView) view.findViewById(R.id.shopPrice);
            shopNumber = (TextView) view.findViewById(R.id.shopNumber);
        }
    }
    //异步加入购物车
    class AddBuyCarTask extends AsyncTask<HashMap<String, String>, Void, Response> {

        @Override
        protected Response doInBackground(HashMap<String, String>... params) {

            Response res = new Response();
            String url = "http://203.0.113.10:8080/xyo/goods/addGoodsCar.do";
            // A null reply is the only case marked as failure, with errCode -1. For any other
            // reply the Response keeps its initial errCode.
            String result = HttpHelper.post(url, params[0]);
            if (result == null) {
                res.errCode = -1;
            }

            return res;
        }

        @Override
        protected void onPostExecute(Response response) {


            super.onPostExecute(response);
            // onPostExecute runs on the main thread, so the toast can be shown directly with the
            // stored context.
            if (response.errCode == -1) {
                MyToask.getMoask(context, "网络错误,请确认网络");
            }
        }
    }
}
