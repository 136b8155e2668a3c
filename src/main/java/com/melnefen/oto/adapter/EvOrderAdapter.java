/*
 * Binds each MyOrder into a list_ev_item row showing the order number, status and amount, plus the
 * name, price, count and picture of the order's first goods entry. Holder looks up the row views
 * once, and setView refills them for each position. The picture is fetched with Glide or swapped
 * for a placeholder, depending on Wi-Fi state and a value read through NetBuff. The row button
 * opens EvaluatActivity for that order. AddBuyCarTask posts a goods count to the server and shows
 * a toast when the request fails.
 */
package com.melnefen.oto.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnefen.oto.R;
import com.melnefen.oto.activity.EvaluatActivity;
import com.melnefen.oto.entity.MyOrder;
import com.melnefen.oto.net.HttpHelper;
import com.melnefen.oto.net.Response;
import com.melnefen.oto.tool.MyToask;
import com.melnefen.oto.tool.NetBuff;
import com.melnefen.oto.tool.NetTool;
import com.bumptech.glide.Glide;

import java.util.HashMap;

public class EvOrderAdapter extends AdapterBase<MyOrder, EvOrderAdapter.Holder> {
    /**
     * Kept from the constructor and used both to start EvaluatActivity from a row click and to
     * show the toast in AddBuyCarTask.
     */
    private Context context;

    public EvOrderAdapter(Context context) {
        this.context = context;
    }

    @Override
    public EvOrderAdapter.Holder bindViewHolder(int position, View view) {
        return new EvOrderAdapter.Holder(view);
    }

    @Override
    public int getConvertView(int position) {
        // Every position returns the same layout, so all rows share one Holder shape.
        return R.layout.list_ev_item;
    }

    @Override
    public void setView(EvOrderAdapter.Holder holder, int position, ViewGroup parent) {
        final MyOrder shop = getItem(position);
        // The row shows the first goods entry of its order, so that list must not be empty.
        holder.dbItemNumber.setText("x" + shop.getGoodsList().get(0).getGsSellCount());
        holder.dbOrderMoney.setText(shop.getOrderAmount());
        NetBuff netBuff = new NetBuff();
        NetTool netTool = new NetTool();
        // The picture loads over Wi-Fi, or off Wi-Fi when the stored session value is "1". Off
        // Wi-Fi with "2", the placeholder is shown. Any other value leaves the image view as it
        // was.
        if (netTool.isWifiConnected(parent.getContext()) || netBuff.getSessionId(parent.getContext()).equals("1")) {
            // The goods picture field is a path appended to the server base.
            Glide.with(parent.getContext()).load("http://203.0.113.10:8080" + shop.getGoodsList().get(0).getGsPicture()).into(holder.dbImg);
        } else if (!netTool.isWifiConnected(parent.getContext()) && netBuff.getSessionId(parent.getContext()).equals("2")) {
            holder.dbImg.setImageResource(R.mipmap.pic);
        }
        holder.dbBuff.setText(shop.getStrStatus());
        holder.dbItemMoney.setText("¥ " + shop.getGoodsList().get(0).getGsPrice());
        holder.dbOrederNumber.setText(shop.getOrderNumber());
        holder.dbOrderName.setText(shop.getGoodsList().get(0).getGsName());
        // Each bind replaces the previous listener, and the captured final shop makes a reused row
        // open the order it currently shows.
        holder.dbBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The order id is passed under the extra key "orderId".
                intent.putExtra("orderId", shop.getOrderId());
                intent.setClass(context, EvaluatActivity.class);
                context.startActivity(intent);
            }
        });
    }

    //添加购物车请求 网络请求
    private void setAddBuyCarTask(String number) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", "");
        map.put("gsCount", number);
        new AddBuyCarTask().execute(map);
    }

    //添加购物车结束 返回数据处理
    class AddBuyCarTask extends AsyncTask<HashMap<String, String>, Void, Response> {

        @Override
        protected Response doInBackground(HashMap<String, String>... p) {
            Response response = new Response<>();
            String url = "http://203.0.113.10:8080/xyo/goods/addGoodsCar.do";
            // Runs off the main thread. A null result from HttpHelper.post is treated as a network
            // failure and marked with errCode -1.
            String result = HttpHelper.post(url, p[0]);
            if (result == null) {
                response.errCode = -1;
                return response;
            }
            // A non-null result is not parsed, so errCode keeps the value a new Response starts
            // with.
            return response;
        }

        @Override
        protected void onPostExecute(Response response) {
            super.onPostExecute(response);
            // onPostExecute runs on the main thread, which is where the toast must be shown.
            if (-1 == response.errCode) {
                MyToask.getMoask(context, "网络错误,请确认网络");
            }
        }
    }


    class Holder extends ViewHolder {
        private TextView dbOrederNumber, dbBuff, dbOrderName, dbItemMoney, dbItemNumber, dbOrderMoney;
        private ImageView dbImg;
        private Button nextBtn;
        private Button dbBtn;

        public Holder(View itemView) {
            super(itemView);
            dbOrederNumber = (TextView) itemView.findViewById(R.id.dbOrederNumber);
            dbBuff = (TextView) itemView.findViewById(R.id.dbBuff);
            dbOrderName = (TextView) itemView.findViewById(R.id.dbOrderName);
            dbItemMoney = (TextView) itemView.findViewById(R.id.dbItemMoney);
            dbItemNumber = (TextView) itemView.findViewById(R.id.dbItemNumber);
            dbOrderMoney = (TextView) itemView.findViewById(R.id.dbOrderMoney);
            dbImg = (ImageView) itemView.findViewById(R.id.dbImg);
            nextBtn = (Button) itemView.findViewById(R.id.nextBtn);
            // The dbBtn field is bound to the evBtn view id.
            dbBtn = (Button) itemView.findViewById(R.id.evBtn);
        }

    }
}
