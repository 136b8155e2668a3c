/*
 * Shows an order for confirmation and submits it. The cart items arrive as a JSON extra, "array",
 * and are listed below a header filled with the stored address, name and phone. The adapter is
 * given the handler and reports the order total through messages: every message's obj is stored in
 * price, and a positive total is shown when what is 10. Tapping pay sends the items and the
 * current price to the server, then opens PayActivity with the returned order number and closes
 * this screen.
 */
package com.melnefen.oto.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnefen.oto.R;
import com.melnefen.oto.adapter.ShopNextBuyCarDetailsAdapter;
import com.melnefen.oto.entity.BuyCar;
import com.melnefen.oto.net.HttpHelper;
import com.melnefen.oto.net.Response;
import com.melnefen.oto.tool.MyToask;
import com.melnefen.oto.tool.SessionManager;
import com.melnefen.oto.tool.SharedHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//确认订单界面
public class ShopConfirmDetailsActivity extends MyMainActivity implements View.OnClickListener {

    private RelativeLayout detailsEmailBack;//返回按钮
    private Button allBuyCar;//去支付按钮
    private ListView listView;//购物车数据显示
    private TextView priceText;//总价格
    private List<BuyCar> arrayBuy;//购物车实体类集合
    private ShopNextBuyCarDetailsAdapter adapter;
    private float price;//购物车总价格
    private boolean flag = true;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message must carry a Float in obj. The value is stored in price whatever its
            // what code, and price is the amount later sent with the order.
            price = (Float) msg.obj;
            if (msg.what == 10) {
                if (price > 0) {
                    // Locale.US keeps "." as the decimal separator so Float.valueOf can parse the
                    // formatted text. Because the result is turned back into a float, 12.5 is
                    // formatted as "12.50" but displayed as 12.5.
                    DecimalFormat df = new DecimalFormat("###.00", new DecimalFormatSymbols(Locale.US));
                    priceText.setText("\uffe5" + Float.valueOf(df.format(price)));
                }
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_details);
        bindsView();
    }

    private void bindsView() {
        detailsEmailBack = (RelativeLayout) findViewById(R.id.detailsEmailBack);
        listView = (ListView) findViewById(R.id.listView);
        detailsEmailBack.setOnClickListener(this);
        initView();
    }

    private void initView() {
        arrayBuy = new ArrayList<BuyCar>();
        allBuyCar = (Button) findViewById(R.id.allBuyCar);
        priceText = (TextView) findViewById(R.id.price);
        // The header is inflated on its own and added before the adapter is set, since a list
        // takes header views ahead of its adapter.
        View view = LayoutInflater.from(this).inflate(R.layout.buy_title, null);
        TextView buyAddress = (TextView) view.findViewById(R.id.buyAddress);
        TextView buyPhone = (TextView) view.findViewById(R.id.buyPhone);
        TextView buyName = (TextView) view.findViewById(R.id.buyName);
        allBuyCar.setOnClickListener(this);
        SharedHelper sharedHelper=new SharedHelper(this);
        // Address, name and phone come from the map read by SharedHelper under the keys
        // userAdress, userName and userPhone.
        Map<String,String> map=sharedHelper.read();
        buyAddress.setText(map.get("userAdress"));
        buyName.setText(map.get("userName"));
        buyPhone.setText(map.get("userPhone"));
        listView.addHeaderView(view);
        listView.setAdapter(null);
        String strJson = getIntent().getStringExtra("array");
        Gson gson = new Gson();
        arrayBuy = gson.fromJson(strJson,
                new TypeToken<List<BuyCar>>() {
                }.getType());
        // The adapter gets the handler so it can post the total to this screen.
        adapter = new ShopNextBuyCarDetailsAdapter(handler);
        listView.setAdapter(adapter);
        adapter.replaceList(arrayBuy);
        adapter.notifyDataSetChanged();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.detailsEmailBack://返回按钮
                finish();
                arrayBuy.clear();
                break;
            case R.id.allBuyCar://支付
                setAddBuyOrder();
                break;
            default:
                break;
        }

    }


    //添加支付订单

    /**
     * 生成订单，返回订单编号
     */

    private void setAddBuyOrder() {
        // goodsList is sent as one JSON string of {gsCount, gsId} pairs, one per cart item, for
        // example [{"gsCount":"2","gsId":"7"}]. orderAmount is the last total the adapter posted,
        // such as "12.5", or "0.0" if none arrived.
        HashMap<String, String> map = new HashMap<String, String>();
        String sessionId = new SessionManager().getSessionId(this);
        List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < arrayBuy.size(); i++) {
            HashMap<String, String> m = new HashMap<String, String>();
            m.put("gsCount", arrayBuy.get(i).getGsNumber());
            m.put("gsId", arrayBuy.get(i).getGsId());
            list.add(m);
        }
        Gson gson = new Gson();
        map.put("goodsList", gson.toJson(list));
        map.put("userId", sessionId);
        map.put("orderAmount", String.valueOf(price));
        AddOrder order = new AddOrder();
        order.execute(map);
    }

    /**
     * Uses the raw Response type; on success result holds the order number as a String.
     */
    class AddOrder extends AsyncTask<HashMap<String, String>, Void, Response> {

        @Override
        protected Response doInBackground(HashMap<String, String>[] maps) {
            Response response=new Response();
            String url="http://203.0.113.10:8080/xyo/goods/addOrder.do";
            String re= HttpHelper.post(url,maps[0]);
            if(re==null){
                response.errCode=-1;
            }else {
                try {
                    JSONObject jsonObject=new JSONObject(re);
                    response.errCode=jsonObject.optInt("code");
                    response.message=jsonObject.optString("message");
                    response.result=jsonObject.optString("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                    response.errCode=-1;
                }
            }

            return response;
        }

        @Override
        protected void onPostExecute(Response response) {
            super.onPostExecute(response);
            if(response.errCode==-1){
                MyToask.getMoask(ShopConfirmDetailsActivity.this,"网络错误,请确认网络");
            }
            // On success PayActivity receives the order number and the same price text, and this
            // screen finishes so Back does not return to the confirmed order.
            if(response.errCode==0){
                String orderNumber= (String) response.result;
                Intent intent = new Intent(ShopConfirmDetailsActivity.this, PayActivity.class);
                intent.putExtra("orderNumber",orderNumber);
                intent.putExtra("price",String.valueOf(price));
                startActivity(intent);
                finish();
            }

        }
    }
}
