/*
 * Shows the goods chosen for purchase and lets the user submit them as one order. The goods arrive
 * as a JSON list of BuyCar in the "array" extra, and the list header shows the name, phone and
 * address saved in SharedHelper. The adapter reports the running total through the handler, which
 * keeps it in price. Submitting posts the goods, the session user id and that price through
 * AddOrder. A zero result code opens PayActivity with the returned order number and the same
 * price.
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
import com.melnefen.oto.adapter.BuyCarDetailsAdapter;
import com.melnefen.oto.entity.BuyCar;
import com.melnefen.oto.net.HttpHelper;
import com.melnefen.oto.net.Response;
import com.melnefen.oto.tool.MyToask;
import com.melnefen.oto.tool.SessionManager;
import com.melnefen.oto.tool.SharedHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyDetailsActivity extends MyMainActivity implements View.OnClickListener {

    private RelativeLayout detailsEmailBack;
    private ListView listView;
    private BuyCarDetailsAdapter adapter;
    private List<BuyCar> arrayBuy;

    private Button allBuyCar;

    private TextView priceText;
    private boolean flag = true;
    private float price;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10){
                price = (float) msg.obj;
                // price is stored even when it is zero or negative, but the label changes only for
                // a positive total, so the last positive value stays on screen.
                if (price > 0){
                    //监听价格总和
                    DecimalFormat format = new DecimalFormat("###.00", new DecimalFormatSymbols(Locale.US));
                    priceText.setText("￥" +Float.valueOf(format.format(price)));
                }
            }
        }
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
        this.listView = (ListView) findViewById(R.id.listView);
        detailsEmailBack.setOnClickListener(this);
        initView();
    }

    private void initView(){
        arrayBuy = new ArrayList<>();
        allBuyCar = (Button) findViewById(R.id.allBuyCar);
        priceText = (TextView) findViewById(R.id.price);

        // The header is inflated without a parent and added before the adapter is set, so it
        // scrolls as the first row of the list.
        View headView = LayoutInflater.from(this).inflate(R.layout.buy_title,null);
        //头布局初始化
        TextView textAddress = (TextView) headView.findViewById(R.id.buyAddress);
        TextView textPhone = (TextView) headView.findViewById(R.id.buyPhone);
        TextView textName = (TextView) headView.findViewById(R.id.buyName);
        //提交订单的操作
        allBuyCar.setOnClickListener(this);
        //头布局数据传值
        SharedHelper helper = new SharedHelper(this);
        Map<String, String> map = helper.read();
        textAddress.setText(map.get("userAdress"));
        textName.setText(map.get("userName"));
        textPhone.setText(map.get("userPhone"));

        listView.addHeaderView(headView);
        listView.setAdapter(null);
        //购买车数据的全部获取
        String array = getIntent().getStringExtra("array");
        Gson gson = new Gson();
        Type types = new TypeToken<List<BuyCar>>(){}.getType();
        // Gson builds the list from the extra's JSON; each BuyCar must carry gsCount and gslId for
        // the later order request.
        arrayBuy = gson.fromJson(array, types);
        // The adapter gets the handler so that quantity changes in rows can push new totals back
        // to this activity.
        adapter = new BuyCarDetailsAdapter(handler);
        listView.setAdapter(adapter);

        adapter.replaceList(arrayBuy);
        adapter.notifyDataSetChanged();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detailsEmailBack :
                // 清除购买车数据
                finish();
                arrayBuy.clear();
                break;
            case R.id.allBuyCar:
                setAddBuyOrder();
                break;
            default:break;
        }
    }

    //提交到服务器订单
    private void setAddBuyOrder(){
        // Example: two items with counts "2" and "1" yield goodsList as a JSON array of two maps,
        // each holding gsCount and gslId. orderAmount is the last total from the handler as a
        // float string, such as "12.5", or "0.0" if no update has arrived.
        HashMap<String,String> strMap = new HashMap<>();
        SessionManager manager = new SessionManager();
        String id = manager.getSessionId(this);
        ArrayList<Map<String,String>> listMap = new ArrayList<>();
        for (int i = 0; i < arrayBuy.size(); i++) {
            Map<String ,String> array = new HashMap<>();
            array.put("gsCount",arrayBuy.get(i).getGsCount());
            array.put("gslId",arrayBuy.get(i).getGslId());
            listMap.add(array);
        }
        Gson gson = new Gson();
        strMap.put("goodsList",gson.toJson(listMap));

        strMap.put("userId",id);
        strMap.put("orderAmount",String.valueOf(price));
        AddOrder order = new AddOrder();
        order.execute(strMap);
    }

    /**
     * Sends the order request off the UI thread. errCode -1 stands for no response body or an
     * unparsable body; otherwise it holds the server's "code" field.
     */
    class AddOrder extends AsyncTask<HashMap<String, String>,Void,Response<String>> {
        @Override
        protected Response<String> doInBackground(HashMap<String, String>... params) {
            Response<String> response = new Response<>();
            String body = HttpHelper.post("http://203.0.113.10:8080/xyo/goods/addOrder.do", params[0]);
            // A null body is taken as a network failure.
            if (body == null) {
                response.errCode = -1;
            }else {
                try {
                    JSONObject object = new JSONObject(body);
                    // optInt and optString fall back to 0 and "" for missing keys, so a reply with
                    // no "code" counts as success.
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
                MyToask.getMoask(BuyDetailsActivity.this,"网络错误,请确认网络");
            }else if (s.errCode == 0){
                String orderNumber = s.result;
                Intent intent = new Intent(BuyDetailsActivity.this,PayActivity.class);
                intent.putExtra("orderNumber",orderNumber);
                intent.putExtra("price",String.valueOf(price));
                startActivity(intent);
            }
        }
    }
}
