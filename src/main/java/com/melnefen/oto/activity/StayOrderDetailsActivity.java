/*
 * Shows one order's details. bindsView decodes the order passed as a JSON string in the launching
 * Intent's "order" extra. setListView then fills a ListView with the order's goods, adds header
 * and footer views chosen by the order type, and shows the total amount. The decoded order is kept
 * in a field so the click handler can later pass its id to EvaluatActivity. The back control
 * finishes the screen.
 */
package com.melnefen.oto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnefen.oto.R;
import com.melnefen.oto.adapter.DbOrderDetailsAdapter;
import com.melnefen.oto.entity.DbOrderTitle;
import com.melnefen.oto.entity.MyOrder;
import com.melnefen.oto.tool.DateTime;
import com.melnefen.oto.tool.SharedHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 订单详情
 */
public class StayOrderDetailsActivity extends MyMainActivity implements View.OnClickListener {

    private RelativeLayout detailsEmilSave, dbBack;
    private Button dbOrderBtn;
    private ListView listView;
    private TextView dbOrderDetailsMoney;
    private List<DbOrderTitle> dborderTitle;
    private MyOrder order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stay_order_details);
        bindsView();
    }

    private void bindsView() {
        dborderTitle = new ArrayList<DbOrderTitle>();
        dbBack = (RelativeLayout) this.findViewById(R.id.dbBack);
        listView = (ListView) this.findViewById(R.id.dborderListView);
        detailsEmilSave = (RelativeLayout) this.findViewById(R.id.detailsEmilSave);//邮件保存
        dbOrderBtn = (Button) this.findViewById(R.id.dbOrderBtn);//评论
        dbOrderDetailsMoney = (TextView) this.findViewById(R.id.dbOrderDetailsMoney);//花费
        dbBack.setOnClickListener(this);
        dbOrderBtn.setOnClickListener(this);
        // The order must be decoded here, before setListView runs, because every later step reads
        // fields of this object.
        String orderJson = getIntent().getStringExtra("order");
        order = new Gson().fromJson(orderJson, new TypeToken<MyOrder>() {
        }.getType());
        setListView();
    }

    /**
     * Header and footer views are attached before setAdapter at the end, the order that older
     * ListView versions require for addHeaderView. An orderType of "0" gets only the status
     * header, and "1" also gets a footer with contact details. Any other type gets neither and
     * shows the goods alone.
     */
    private void setListView() {
        DbOrderDetailsAdapter adapter = new DbOrderDetailsAdapter();
        adapter.replaceList(order.getGoodsList());
        if (order.getOrderType().equals("0")) {
            View view = LayoutInflater.from(this).inflate(R.layout.db_title_order, null);
            TextView dbOrderBuff = (TextView) view.findViewById(R.id.dbOrderBuff);//购买状态
            TextView dbOrderNumber = (TextView) view.findViewById(R.id.dbOrderNumber);//编号订单
            TextView dbOrderWay = (TextView) view.findViewById(R.id.dbOrderWay);//支付方式
            TextView dbOrderDate = (TextView) view.findViewById(R.id.dbOrderDate);//支付时间
            dbOrderBuff.setText(order.getStrStatus());
            dbOrderNumber.setText(order.getOrderNumber());
            // Only a payType of exactly "alipay" sets the payment-method text; any other value
            // leaves the layout's default text in place.
            if ("alipay".equals(order.getPayType())){
                dbOrderWay.setText("支付宝");
            }
            dbOrderDate.setText(DateTime.getStrTime(order.getPayTime()));
            listView.addHeaderView(view);
        } else if (order.getOrderType().equals("1")) {
            View view = LayoutInflater.from(this).inflate(R.layout.db_title_order, null);
            TextView dbOrderBuff = (TextView) view.findViewById(R.id.dbOrderBuff);//购买状态
            TextView dbOrderNumber = (TextView) view.findViewById(R.id.dbOrderNumber);//编号订单
            TextView dbOrderWay = (TextView) view.findViewById(R.id.dbOrderWay);//支付方式
            TextView dbOrderDate = (TextView) view.findViewById(R.id.dbOrderDate);//支付时间
            dbOrderBuff.setText(order.getStrStatus());
            dbOrderNumber.setText(order.getOrderNumber());
            if ("alipay".equals(order.getPayType())){
                dbOrderWay.setText("支付宝");
            }
            // In this branch a missing pay time is allowed: a single space is shown instead of
            // passing null to DateTime.getStrTime.
            if(order.getPayTime() != null) {
                dbOrderDate.setText(DateTime.getStrTime(order.getPayTime()));
            } else {
                dbOrderDate.setText(" ");
            }
            View viewF = LayoutInflater.from(this).inflate(R.layout.db_foot_order, null);
            TextView dbOrderName = (TextView) viewF.findViewById(R.id.dbOrderName);
            TextView dbOrderPhone = (TextView) viewF.findViewById(R.id.dbOrderPhone);
            TextView dbOrderAddress = (TextView) viewF.findViewById(R.id.dbOrderAddress);
            // The footer's name, phone and address are not read from the order. They come from
            // locally stored user data read through SharedHelper under the keys userName,
            // userPhone and userAdress.
            SharedHelper sharedHelper = new SharedHelper(this);
            Map<String, String> map = sharedHelper.read();
            dbOrderName.setText(map.get("userName"));
            dbOrderPhone.setText(map.get("userPhone"));
            dbOrderAddress.setText(map.get("userAdress"));
            listView.addFooterView(viewF);
            listView.addHeaderView(view);
        }
        listView.setAdapter(adapter);
        // The total is shown as the order's amount string exactly as decoded, with no formatting.
        dbOrderDetailsMoney.setText(order.getOrderAmount());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dbBack:
                this.finish();
                break;
            // Opens the evaluation screen for this order, passing its id as the "orderId" extra.
            case R.id.dbOrderBtn:
                Intent intent = new Intent();
                intent.setClass(this, EvaluatActivity.class);
                intent.putExtra("orderId", order.getOrderId());
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
