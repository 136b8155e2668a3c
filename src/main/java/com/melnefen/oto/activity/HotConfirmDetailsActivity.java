/*
 * Shows an order confirmation for a list of goods passed in as JSON under the "array" extra, with
 * the saved delivery name, phone and address in a list header. The adapter is given the activity's
 * handler and reports the running total back through it as a message with what 10, which sets the
 * price field and the total label. Tapping the checkout button turns each item into a count/id
 * pair and posts the order together with that price. On success, the returned order number and the
 * price are passed to PayActivity and this screen closes.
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
import com.melnefen.oto.adapter.HotNextBuyCarDetailsAdapter;
import com.melnefen.oto.entity.Shop;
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

public class HotConfirmDetailsActivity extends MyMainActivity implements View.OnClickListener {

    private RelativeLayout detailsEmailBack;
    private ListView listView;
    private List<Shop> arrayBuy;
    private Button allBuyCar;
    private HotNextBuyCarDetailsAdapter adapter;
    /**
     * Last total received from the adapter. It stays 0 until the first message arrives, and it is
     * the amount sent as orderAmount and handed to PayActivity.
     */
    private float price;
    private boolean flag = true;
    private TextView priceText;


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // obj is cast to Float, so any sender of what 10 must attach a Float; other what
                // values are ignored.
                case 10:
                    price = (Float) msg.obj;
                    // A zero or negative total leaves the label unchanged. The round trip through
                    // Float drops trailing zeros: 12.5 formats as "12.50" and prints as ￥12.5,
                    // while 3.456 becomes "3.46" and prints as ￥3.46.
                    if (price > 0) {
                        DecimalFormat df = new DecimalFormat("###.00", new DecimalFormatSymbols(Locale.US));
                        priceText.setText("￥" + Float.valueOf(df.format(price)));
                    }
                    break;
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
        //按钮
        detailsEmailBack = (RelativeLayout) findViewById(R.id.detailsEmailBack);

        //列表
        listView = (ListView) findViewById(R.id.listView);

        //监听
        detailsEmailBack.setOnClickListener(this);

        initView();
    }

    private void initView() {
        arrayBuy = new ArrayList<>();
        allBuyCar = (Button) findViewById(R.id.allBuyCar);   //结算按钮
        priceText = (TextView) findViewById(R.id.price);    //总计

        View view = LayoutInflater.from(HotConfirmDetailsActivity.this).inflate(R.layout.buy_title, null);

        TextView tv_address = (TextView) view.findViewById(R.id.buyAddress);

        TextView tv_phone = (TextView) view.findViewById(R.id.buyPhone);

        TextView tv_name = (TextView) view.findViewById(R.id.buyName);

        allBuyCar.setOnClickListener(this);

        SharedHelper sharedHelper = new SharedHelper(this);
        Map<String, String> map = sharedHelper.read();
        String userAdress = map.get("userAdress");
        tv_address.setText(userAdress);

        String userName = map.get("userName");
        tv_name.setText(userName);

        String user = map.get("userPhone");
        tv_phone.setText(user);

        // The header is added before the adapter is set, because older ListView versions reject
        // addHeaderView after setAdapter.
        listView.addHeaderView(view);
        listView.setAdapter(null);

        String array = this.getIntent().getStringExtra("array");
        Gson gson = new Gson();

        // The extra must be a JSON array of Shop objects; their gsNumber and gsId fields are what
        // setAddBuyOrder later sends.
        arrayBuy = gson.fromJson(array, new TypeToken<List<Shop>>() {
        }.getType());
        // The handler passed here is the only path by which price gets set in this class.
        adapter = new HotNextBuyCarDetailsAdapter(handler);
        listView.setAdapter(adapter);

        adapter.replaceList(arrayBuy);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detailsEmailBack:
                finish();
                // finish only schedules the close, so the list is still cleared afterwards.
                arrayBuy.clear();
                break;

            case R.id.allBuyCar:
                setAddBuyOrder();
                break;
        }

    }

    /**
     * Builds goodsList as a JSON array with one gsCount/gsId object per item; for example, a
     * single item whose gsNumber is "2" yields one object with gsCount "2". userId carries the
     * session id, and orderAmount carries the price as String.valueOf text, such as "25.5".
     */
    private void setAddBuyOrder() {
        HashMap<String, String> params = new HashMap<>();
        SessionManager sessionManager = new SessionManager();
        String sessionId = sessionManager.getSessionId(this);
        ArrayList<Map<String, String>> arrayList = new ArrayList<>();

        for (int i = 0; i < arrayBuy.size(); i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("gsCount", arrayBuy.get(i).getGsNumber());
            map.put("gsId", arrayBuy.get(i).getGsId());

            arrayList.add(map);
        }

        Gson gson = new Gson();
        params.put("goodsList", gson.toJson(arrayList));
        params.put("userId", sessionId);
        params.put("orderAmount", String.valueOf(price));

        new AddOrder().execute(params);
    }

    class AddOrder extends AsyncTask<HashMap<String, String>, Void, Response> {
        @Override
        protected Response doInBackground(HashMap<String, String>... params) {
            Response response = new Response();
            String url = "http://203.0.113.10:8080/xyo/goods/addOrder.do";
            String resultStr = HttpHelper.post(url, params[0]);
            // A null reply is marked errCode -1, the same code used when the reply is not valid
            // JSON.
            if (resultStr == null) {
                response.errCode = -1;
            } else {
                try {
                    JSONObject jobj = new JSONObject(resultStr);

                    // optInt returns 0 when "code" is absent, which onPostExecute treats the same
                    // as success.
                    response.errCode = jobj.optInt("code");
                    response.message = jobj.optString("message");
                    response.result = jobj.optString("result");

                } catch (JSONException e) {
                    e.printStackTrace();
                    response.errCode = -1;
                }
            }
            return response;
        }


        @Override
        protected void onPostExecute(Response response) {
            super.onPostExecute(response);

            // Codes other than -1 and 0 produce no feedback. On success, the result string is
            // taken as the order number.
            if (response.errCode == -1) {
                MyToask.getMoask(HotConfirmDetailsActivity.this, "网络错误,请确认网络");
            } else if (response.errCode == 0) {
                String orderNumber = (String) response.result;
                Intent intent = new Intent(HotConfirmDetailsActivity.this, PayActivity.class);
                intent.putExtra("orderNumber", orderNumber);
                intent.putExtra("price", String.valueOf(price));
                startActivity(intent);
                finish();
            }
        }
    }
}
