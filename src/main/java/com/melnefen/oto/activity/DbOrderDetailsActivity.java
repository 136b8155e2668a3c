/*
 * Shows one order passed as MyOrder JSON in the "order" extra. It arranges the action buttons by
 * order type and status, lists the order's goods with header and footer rows, and offers a popup
 * for jumping to other screens. Status "2" lets the user confirm receipt through DbOrderTask,
 * which posts status "3" and closes the page on success. Status "3" opens the evaluation screen,
 * status "4" shows the existing evaluation, and "再次购买" hands the goods list to
 * NextBuyShopDetailsActivity.
 */
package com.melnefen.oto.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnefen.oto.R;
import com.melnefen.oto.adapter.DbOrderDetailsAdapter;
import com.melnefen.oto.entity.DbOrderTitle;
import com.melnefen.oto.entity.MyOrder;
import com.melnefen.oto.net.HttpHelper;
import com.melnefen.oto.net.Response;
import com.melnefen.oto.tool.DateTime;
import com.melnefen.oto.tool.MyToask;
import com.melnefen.oto.tool.SharedHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @content : 订单详情页
 */
public class DbOrderDetailsActivity extends MyMainActivity implements View.OnClickListener {


    private RelativeLayout dbBack;

    private List<DbOrderTitle> dborderTitle;

    private ListView listView;
    //订单
    private MyOrder order;
    //订单总额
    private TextView dbOrderDetailsMoney;

    private Button nextBuyShop ;

    private RelativeLayout detailsEmilSave;
    private Button dbOrderBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_db_order_details);
        bindsView();
    }


    private void bindsView() {
        dborderTitle = new ArrayList<>();
        dbBack = (RelativeLayout) findViewById(R.id.dbBack);
        listView = (ListView) findViewById(R.id.dborderListView);
        detailsEmilSave = (RelativeLayout) findViewById(R.id.detailsEmilSave);
        dbOrderBtn = (Button) findViewById(R.id.dbOrderBtn);
        dbOrderDetailsMoney = (TextView) findViewById(R.id.dbOrderDetailsMoney);
        nextBuyShop = (Button) findViewById(R.id.nextBuyShop);

        // These listeners are registered first; for statuses 2, 3 and 4 the button's listener is
        // replaced below. For any other status a tap reaches onClick, which has no case for this
        // button and does nothing.
        dbOrderBtn.setOnClickListener(this);
        dbBack.setOnClickListener(this);
        nextBuyShop.setOnClickListener(this);
        detailsEmilSave.setOnClickListener(this);

        String object = getIntent().getStringExtra("order");
        Gson gson = new Gson();
        Type type = new TypeToken<MyOrder>(){}.getType();
        // orderType and status are read with equals on the object itself, so the JSON must contain
        // both or the screen fails right here.
        order = gson.fromJson(object, type);
        //判断购买类型
        if (order.getOrderType().equals("1")){
            dbOrderBtn.setVisibility(View.GONE);
        }
        //判断订单状态  1 待付款 2待收货   3待评价 4已完成
        if (order.getStatus().equals("4")){
            //已完成
            dbOrderBtn.setText("查看评价");
            dbOrderBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DbOrderDetailsActivity.this,LookEvaluatActivity.class);
                    intent.putExtra("orderId",order.getOrderId());
                    startActivity(intent);
                }
            });
        }
        // Confirming receipt moves the order to status "3" (awaiting evaluation), which is the
        // value setTask sends.
        if (order.getStatus().equals("2")) {
            //待收货
            nextBuyShop.setVisibility(View.GONE);
            dbOrderBtn.setText("确认收货");
            dbOrderBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //确认收货
                    setTask();
                }
            });
        }
        if (order.getStatus().equals("3")){
            dbOrderBtn.setText("评价");
            nextBuyShop.setVisibility(View.VISIBLE);
            //评价页面
            dbOrderBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DbOrderDetailsActivity.this,EvaluatActivity.class);
                    intent.putExtra("orderId",order.getOrderId());
                    startActivity(intent);
                }
            });
        }

        // An unpaid order offers neither action; nextBuyShop and dbOrderBtn are both hidden.
        if (order.getStatus().equals("1")){
            //待付款
            nextBuyShop.setVisibility(View.GONE);
            dbOrderBtn.setVisibility(View.GONE);
        }
        setListView();
    }

    /**
     * Headers and footers are added before setAdapter so the ListView wraps the goods rows with
     * them. An order type other than "0" or "1" shows only the goods and the amount.
     */
    private void setListView(){
        DbOrderDetailsAdapter adapter = new DbOrderDetailsAdapter();
        adapter.replaceList(order.getGoodsList());
        // Type "0" gets only the status, number, pay method and pay time header. getPayTime is
        // formatted without a null check, so a type "0" order is expected to have a pay time.
        if (order.getOrderType().equals("0")){
            View listViewHead = LayoutInflater.from(this).inflate(R.layout.db_title_order,null);

            TextView buffText = (TextView) listViewHead.findViewById(R.id.dbOrderBuff);

            TextView number = (TextView) listViewHead.findViewById(R.id.dbOrderNumber);
            TextView textWay = (TextView) listViewHead.findViewById(R.id.dbOrderWay);
            TextView textDate =(TextView) listViewHead.findViewById(R.id.dbOrderDate);
            //获取订单状态
            String strBuff = order.getStrStatus();
            buffText.setText(strBuff);
            number.setText(order.getOrderNumber());
            //支付方式
            if ("alipay".equals(order.getPayType())){
                textWay.setText("支付宝");
            }
            //获取时间戳
            String stringTime = DateTime.getStrTime(order.getPayTime());
            textDate.setText(stringTime);
            listView.addHeaderView(listViewHead);
        }else if (order.getOrderType().equals("1")){
            View orderSum = LayoutInflater.from(this).inflate(R.layout.db_title_order,null);

            TextView buffText = (TextView) orderSum.findViewById(R.id.dbOrderBuff);

            TextView number = (TextView) orderSum.findViewById(R.id.dbOrderNumber);
            TextView textWay = (TextView) orderSum.findViewById(R.id.dbOrderWay);
            TextView textDate =(TextView) orderSum.findViewById(R.id.dbOrderDate);
            //获取订单状态
            String strBuff = order.getStrStatus();
            buffText.setText(strBuff);
            number.setText(order.getOrderNumber());
            //支付方式
            if ("alipay".equals(order.getPayType())){
                textWay.setText("支付宝");
            }
            //获取时间戳
            if (order.getPayTime() != null){
                String stringTime = DateTime.getStrTime(order.getPayTime());
                textDate.setText(stringTime);
            }else {
                textDate.setText(" ");
            }
            listView.addHeaderView(orderSum);

            View listViewHead = LayoutInflater.from(this).inflate(R.layout.db_foot_order,null);

            TextView textName = (TextView) listViewHead.findViewById(R.id.dbOrderName);
            TextView textPhone = (TextView) listViewHead.findViewById(R.id.dbOrderPhone);
            TextView textAddress =(TextView) listViewHead.findViewById(R.id.dbOrderAddress);
            //底布局赋值
            SharedHelper helper = new SharedHelper(this);
            Map<String,String> map = helper.read();
            textName.setText(map.get("userName"));
            textPhone.setText(map.get("userPhone"));
            textAddress.setText(map.get("userAdress"));
            listView.addFooterView(listViewHead);
        }
        // The amount string from the order is shown unchanged, without formatting.
        dbOrderDetailsMoney.setText(order.getOrderAmount());
        listView.setAdapter(adapter);
    }


    /**
     * Opens a focusable drop-down popup under v with shortcuts to home, messages and the buy car.
     * The popup does not dismiss itself when a shortcut is chosen; it goes away with its window or
     * a tap outside.
     */
    public void GoPopCheek(final Context context, View v){
        View pv = LayoutInflater.from(context).inflate(R.layout.item_pop, null);
        TextView goHome = (TextView) pv.findViewById(R.id.goHome);
        TextView goMessage = (TextView) pv.findViewById(R.id.goMessage);
        TextView goBuyCar = (TextView) pv.findViewById(R.id.goBuyCar);
        //第一个参数是弹窗的View  后两个是宽高
        PopupWindow pw = new PopupWindow(pv, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        pw.setAnimationStyle(R.style.popwin_anim_style);
        pw.setTouchable(true);
        // Returning false passes every touch on to the popup's own views and its outside-touch
        // handling.
        pw.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // A transparent background is set so that, on older platforms, touching outside the popup
        // dismisses it.
        pw.setBackgroundDrawable(new ColorDrawable(0));
        //指定显示的弹窗在某个控件的下面
        pw.showAsDropDown(v, 50, 0);
        //监听
        goHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //首页
                Intent intent = new Intent();
                intent.setClass(context,MainActivity.class);
                context.startActivity(intent);
            }
        });
        goMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //消息
                Intent intent = new Intent();
                intent.setClass(context,MessageHomeActivity.class);
                context.startActivity(intent);

            }
        });
        goBuyCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //购买车
                Intent intent = new Intent();
                intent.setClass(context, MainActivity.class);
                // CLEAR_TOP brings back an existing MainActivity and removes the screens above it;
                // the "id" extra "1" is read by MainActivity to pick the buy-car page.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("id","1");
                context.startActivity(intent);
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.detailsEmilSave:
                //弹窗功能
                GoPopCheek(this,v);
                break;
            case R.id.dbBack:     //返回
                finish();
                break;
            case R.id.nextBuyShop:   //再次购买
                Intent intent = new Intent(this,NextBuyShopDetailsActivity.class);
                Gson gson = new Gson();
                // The goods are passed on as JSON, so NextBuyShopDetailsActivity must read
                // "arrayBuy" with a type matching getGoodsList.
                intent.putExtra("arrayBuy",gson.toJson(order.getGoodsList()));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the update request from the order number and the fixed status "3", then runs it on a
     * background task.
     */
    public void setTask(){
        HashMap<String,String> map = new HashMap<>();
        map.put("orderNumber",order.getOrderNumber());
        map.put("status","3");

        DbOrderTask orderTask = new DbOrderTask();
        orderTask.execute(map);
    }
    /**
     * Same response handling as the order request elsewhere: -1 means no body or bad JSON;
     * otherwise the value is the server's "code", which defaults to 0 when the key is missing.
     */
    class DbOrderTask extends AsyncTask<HashMap<String,String>,Void,Response<String>>{

        @Override
        protected Response<String> doInBackground(HashMap<String, String>... params) {
            Response<String> response = new Response<>();
            String body = HttpHelper.post("http://203.0.113.10:8080/xyo/goods/updateOrder.do",params[0]);
            if (body == null) {
                response.errCode = -1;
            }else {
                try {
                    JSONObject object = new JSONObject(body);
                    response.errCode = object.optInt("code");
                    response.message = object.optString("message");
                    response.result = object.optString("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                    response.errCode = -1;
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(Response<String> s) {
            super.onPostExecute(s);
            if (s.errCode == -1){
                MyToask.getMoask(DbOrderDetailsActivity.this,"网络错误,请确认网络");
            }else if (s.errCode == 0){
                MyToask.getMoask(DbOrderDetailsActivity.this,"收货成功");
                finish();
            }
        }
    }
}
