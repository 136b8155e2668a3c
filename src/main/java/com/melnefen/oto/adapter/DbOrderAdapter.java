/*
 * Order list adapter. Each row shows the order number, status text and total amount, plus the
 * first item's name, unit price, count and picture. setButton then picks which of the two action
 * buttons show, and with what text and colour, from the order's status code. The adapter also
 * holds an AsyncTask that posts an item count to the server and reports a network error if the
 * post returns null. It also defines a four-callback per-order listener interface that callers can
 * register through a setter.
 */
package com.melnefen.oto.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnefen.oto.R;
import com.melnefen.oto.entity.MyOrder;
import com.melnefen.oto.net.HttpHelper;
import com.melnefen.oto.net.Response;
import com.melnefen.oto.tool.MyToask;
import com.melnefen.oto.tool.NetBuff;
import com.melnefen.oto.tool.NetTool;
import com.bumptech.glide.Glide;

import java.util.HashMap;

/**
 * D等待评价界面适配
 */
public class DbOrderAdapter extends AdapterBase<MyOrder, DbOrderAdapter.Holder> {
    /**
     * Used for the Glide request and for the error text. Other reads use the parent view's context
     * instead.
     */
    private Context context;
    private OnOrderOperationListener onOrderOperationListener;
    public DbOrderAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Holder bindViewHolder(int position, View view) {
        return new Holder(view);
    }

    @Override
    public int getConvertView(int position) {
        return R.layout.list_db_item;
    }

    @Override
    public void setView(Holder holder, final int position, ViewGroup parent) {
        final MyOrder bean = getItem(position);
        // Each row reads only the first entry of the goods list, so every order needs at least one
        // item or get(0) throws IndexOutOfBoundsException.
        holder.dbItemNumber.setText("x"+bean.getGoodsList().get(0).getGsSellCount());//商品数量
        holder.dbOrderMoney.setText(bean.getOrderAmount());//订单金额
        NetTool net=new NetTool();
        boolean isNet= net.isWifiConnected(parent.getContext());
        NetBuff netBuff=new NetBuff();
        // The picture loads on Wi-Fi or with session value "1". Off Wi-Fi with "2", a placeholder
        // is set; any other value leaves the image view as it was.
        if (isNet||netBuff.getSessionId(parent.getContext()).equals("1")){
            Glide.with(context)
                    .load("http://203.0.113.1:8080" + bean.getGoodsList().get(0).getGsPicture())
                    .into(holder.dbImg);
        }else if (!isNet&&netBuff.getSessionId(parent.getContext()).equals("2")){
            holder.dbImg.setImageResource(R.mipmap.pic);
        }
        holder.dbBuff.setText(bean.getStrStatus());//订单状态
        holder.dbItemMoney.setText("¥ "+bean.getGoodsList().get(0).getGsPrice());//单件价格
        holder.dbOrederNumber.setText(bean.getOrderNumber());//订单号
        holder.dbOrderName.setText(bean.getGoodsList().get(0).getGsName());//商品名称
        // Runs on every bind because a recycled row would otherwise keep the button visibility and
        // colours of its previous order.
        setButton(bean,holder);
    }
    /**
     * Both buttons start hidden, so statuses other than "2", "3" and "4" show neither; each status
     * branch shows and sets the buttons it lists. A null status throws NullPointerException.
     */
    public void setButton(final MyOrder bean,final Holder holder){
        holder.OrderOneBtn.setVisibility(View.GONE);
        holder.OrderTwoBtn.setVisibility(View.GONE);
        if (bean.getStatus().equals("2")) {
            holder.OrderTwoBtn.setVisibility(View.VISIBLE);
            holder.OrderTwoBtn.setText("配送中");
            holder.OrderTwoBtn.setBackgroundColor(Color.rgb(245, 172, 9));
        }
        // For example, status "3" shows both buttons with the second labelled 评价. The first
        // button's text is never set here, so it keeps the layout's text.
        if (bean.getStatus().equals("3")) {
            holder.OrderOneBtn.setVisibility(View.VISIBLE);
            holder.OrderTwoBtn.setVisibility(View.VISIBLE);
            holder.OrderTwoBtn.setText("评价");
            holder.OrderOneBtn.setBackgroundColor(Color.rgb(245, 172, 9));
            holder.OrderTwoBtn.setBackgroundColor(Color.rgb(238, 238, 238));
        }

        if (bean.getStatus().equals("4")) {
            holder.OrderOneBtn.setVisibility(View.VISIBLE);
            holder.OrderTwoBtn.setVisibility(View.VISIBLE);
            holder.OrderTwoBtn.setText("查看评价");
            holder.OrderOneBtn.setBackgroundColor(Color.rgb(245, 172, 9));
            holder.OrderTwoBtn.setBackgroundColor(Color.rgb(240, 240, 240));
        }
    }
    class Holder extends ViewHolder {
        private TextView dbOrederNumber;
        private TextView dbBuff;
        private TextView dbOrderName;
        private TextView dbItemMoney;
        private TextView dbItemNumber;
        private TextView dbOrderMoney;
        private ImageView dbImg;
        private TextView OrderOneBtn;
        private TextView OrderTwoBtn;
        public Holder(View view) {
            super(view);
            dbOrederNumber= (TextView) view.findViewById(R.id.dbOrederNumber);
            dbBuff= (TextView) view.findViewById(R.id.dbBuff);
            dbOrderName= (TextView) view.findViewById(R.id.dbOrderName);
            dbItemMoney= (TextView) view.findViewById(R.id.dbItemMoney);
            dbItemNumber= (TextView) view.findViewById(R.id.dbItemNumber);
            dbOrderMoney= (TextView) view.findViewById(R.id.dbOrderMoney);
            dbImg= (ImageView) view.findViewById(R.id.dbImg);
            OrderOneBtn= (TextView) view.findViewById(R.id.OrderOneBtn);
            OrderTwoBtn= (TextView) view.findViewById(R.id.OrderTwoBtn);
            // Non-focusable so the row itself still receives list item clicks, which focusable
            // children in a ListView row would otherwise take.
            OrderOneBtn.setFocusable(false);
            OrderTwoBtn.setFocusable(false);

        }
    }
    /**
     * Sends an empty userId together with the given count. The task runs the post off the UI
     * thread.
     */
    private void setAddBuyCarTask(String number){
        HashMap<String ,String > map=new HashMap<>();
        map.put("userId", "");
        map.put("gsCount", number);
        AddBuyCarTask addBuyCarTask=new AddBuyCarTask();
        addBuyCarTask.execute(map);
    }
    class AddBuyCarTask extends AsyncTask<HashMap<String,String> , Void, Response>{

        @Override
        protected Response doInBackground(HashMap<String, String>... params) {
            Response response=new Response();
            String url="http://203.0.113.1:8080/xyo/goods/addGoodsCar.do";
            // Only a null result is checked; the returned body is not read into the response.
            String post= HttpHelper.post(url,params[0]);
            if (post==null) {
                // -1 marks a failed post for onPostExecute.
                response.errCode=-1;
            }
            return response;
        }

        @Override
        protected void onPostExecute(Response addBuyCar) {
            super.onPostExecute(addBuyCar);
            if (addBuyCar.errCode==-1){
                MyToask.getMoask(context,"网络错误,请确认网络");
            }
        }
    }
    public void setOnOrderOperationListener(OnOrderOperationListener onOrderOperationListener) {
        this.onOrderOperationListener = onOrderOperationListener;
    }
    /**
     * Each callback receives the order shown by a row. setOnOrderOperationListener stores the
     * implementation.
     */
    public interface OnOrderOperationListener {
        void onCheckComment(MyOrder bean);

        void onComment(MyOrder bean);

        void onConfirm(MyOrder bean);

        void onShopping(MyOrder bean);
    }
}
