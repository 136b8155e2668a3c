/*
 * Shows a finished order that arrives as JSON under the "order" extra. bindsView wires the views
 * and turns that extra into a MyOrder with Gson before setListView runs, and setListView
 * dereferences order. setListView chooses a header, and for order type "1" also a buyer footer,
 * then sets an adapter over the order's goods. The buttons go back, open the evaluation screen for
 * the order id, or open a repeat-purchase screen with the goods list encoded again as JSON.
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

public class FinshOrderDetailsActivity extends MyMainActivity implements View.OnClickListener{

    private RelativeLayout dbBack;
    private ListView listView;
    private List<DbOrderTitle> dborderTitle;
    private RelativeLayout detailsEmilSave;
    private Button dbOrderBtn;
    private Button dbNextOrderBtn;
    private TextView dbOrderDetailsMoney;
    /**
     * Set once in bindsView from the intent; every later method reads it.
     */
    private MyOrder order;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finsh_order_details);
        bindsView();
    }

    private void bindsView() {
        dborderTitle = new ArrayList<DbOrderTitle>();
        dbBack = (RelativeLayout) findViewById(R.id.dbBack);
        listView = (ListView) findViewById(R.id.dborderListView);
        detailsEmilSave = (RelativeLayout) findViewById(R.id.detailsEmilSave);
        dbOrderBtn = (Button) findViewById(R.id.dbOrderBtn);
        dbOrderDetailsMoney = (TextView) findViewById(R.id.dbOrderDetailsMoney);
        dbNextOrderBtn = (Button) findViewById(R.id.dbNextOrderBtn);

        dbBack.setOnClickListener(this);
        dbOrderBtn.setOnClickListener(this);
        String orderStr = getIntent().getStringExtra("order");
        Gson gson = new Gson();
        // The TypeToken gives Gson MyOrder as the target type.
        order = gson.fromJson(orderStr,new TypeToken<MyOrder>(){}.getType());
        dbNextOrderBtn.setOnClickListener(this);
        // Must follow the deserialization above because setListView dereferences order.
        setListView();
    }

    private void setListView(){
        DbOrderDetailsAdapter adapter = new DbOrderDetailsAdapter();
        // The goods list becomes the rows; the header and footer added below sit around them.
        adapter.replaceList(order.getGoodsList());
        // Only order types "0" and "1" get a header; any other type shows just the goods and the
        // total.
        if(order.getOrderType().equals("0")){
            View view = LayoutInflater.from(this).inflate(R.layout.db_title_order,null);
            TextView dbOrderBuff = (TextView) view.findViewById(R.id.dbOrderBuff);
            TextView dbOrderNumber = (TextView) view.findViewById(R.id.dbOrderNumber);
            TextView dbOrderWay = (TextView) view.findViewById(R.id.dbOrderWay);
            TextView dbOrderDate = (TextView) view.findViewById(R.id.dbOrderDate);
            dbOrderBuff.setText(order.getStrStatus());
            dbOrderNumber.setText(order.getOrderNumber());
            // The pay-way text changes only when the pay type is "alipay"; other values keep the
            // layout's own text.
            if ("alipay".equals(order.getPayType())){
                dbOrderWay.setText("支付宝");
            }
            // For type "0" the pay time is formatted directly, while type "1" below shows a single
            // space when the pay time is null.
            dbOrderDate.setText(DateTime.getStrTime(order.getPayTime()));
            listView.addHeaderView(view);
        }else if(order.getOrderType().equals("1")){
            View view = LayoutInflater.from(this).inflate(R.layout.db_title_order,null);
            TextView dbOrderBuff = (TextView) view.findViewById(R.id.dbOrderBuff);
            TextView dbOrderNumber = (TextView) view.findViewById(R.id.dbOrderNumber);
            TextView dbOrderWay = (TextView) view.findViewById(R.id.dbOrderWay);
            TextView dbOrderDate = (TextView) view.findViewById(R.id.dbOrderDate);
            dbOrderBuff.setText(order.getStrStatus());
            dbOrderNumber.setText(order.getOrderNumber());
            if("alipay".equals(order.getPayType())){
                dbOrderWay.setText("支付宝");
            }
            if(order.getPayTime() != null){
                dbOrderDate.setText(DateTime.getStrTime(order.getPayTime()));
            }else {
                dbOrderDate.setText(" ");
            }
            listView.addHeaderView(view);
            // Type "1" orders also get a footer with buyer name, phone and address, read through
            // SharedHelper under userName, userPhone and userAdress rather than from the order.
            View buyLayout = LayoutInflater.from(this).inflate(R.layout.db_foot_order,null);
            TextView dbOrderName = (TextView) buyLayout.findViewById(R.id.dbOrderName);
            TextView dbOrderPhone = (TextView) buyLayout.findViewById(R.id.dbOrderPhone);
            TextView dbOrderAddress = (TextView) buyLayout.findViewById(R.id.dbOrderAddress);
            SharedHelper helper = new SharedHelper(this);
            Map<String,String> buyMap = helper.read();
            dbOrderName.setText(buyMap.get("userName"));
            dbOrderPhone.setText(buyMap.get("userPhone"));
            dbOrderAddress.setText(buyMap.get("userAdress"));
            listView.addFooterView(buyLayout);
        }
        // The amount string from the order is shown as given, with no formatting.
        dbOrderDetailsMoney.setText(order.getOrderAmount());
        // Set after the header and footer are added, which ListView on older Android versions
        // requires.
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // One Intent serves whichever button was pressed; the back button leaves it unused.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.dbBack:
                finish();
                break;
            case R.id.dbOrderBtn:
                intent.setClass(FinshOrderDetailsActivity.this,LookEvaluatActivity.class);
                intent.putExtra("orderId",order.getOrderId());
                startActivity(intent);
                break;
            case R.id.dbNextOrderBtn:
                intent.setClass(FinshOrderDetailsActivity.this, NextBuyShopDetailsActivity.class);
                Gson gson = new Gson();
                // The goods list is serialized again so the next screen receives it as the string
                // extra "arrayBuy".
                intent.putExtra("arrayBuy",gson.toJson(order.getGoodsList()));
                startActivity(intent);
                break;
        }
    }
}
