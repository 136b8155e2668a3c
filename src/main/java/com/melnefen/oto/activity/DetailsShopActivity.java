/*
 * Shows one product's details and lets the user pick a quantity, add the product to the cart, or
 * buy it at once. bindsView resets the stored count to "0", wires the buttons and starts
 * DetailsTask. DetailsTask posts the "gsId" intent extra and, on success, replaces the placeholder
 * detailsShop with the parsed BuyCar and fills the name, price, sold count, picture and HTML
 * description. The plus and minus buttons keep the quantity in step across the number field, the
 * count saved through ShopMessage and gsNumber on detailsShop. Adding to the cart posts the saved
 * count through addBuyCarTask; buying passes detailsShop inside a JSON list to
 * ShopConfirmDetailsActivity.
 */
package com.melnefen.oto.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melnefen.oto.R;
import com.melnefen.oto.entity.BuyCar;
import com.melnefen.oto.net.HttpHelper;
import com.melnefen.oto.net.Response;
import com.melnefen.oto.tool.MenuGoPop;
import com.melnefen.oto.tool.MyToask;
import com.melnefen.oto.tool.SessionManager;
import com.melnefen.oto.tool.ShopMessage;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailsShopActivity extends MyMainActivity implements View.OnClickListener {
    private RelativeLayout detailsShopBack;
    private ImageView detailsShopTitle;
    private ScrollView scrollView;
    private WebView webView;
    private TextView detailsShopName, detailsShopMoney, detiailsShopNumber, detailsShopNumber,
            hotShopBuyCarNumber;
    private Button detailsShopMinus, detailsShopAdd, detailsShopBuy, addBuyShop;
    private RelativeLayout hotShopMenuBtn;
    /**
     * Selected quantity; starts at 0, and the minus button keeps it from going below 0.
     */
    private int number = 0;
    /**
     * Placeholder until DetailsTask succeeds, then the server's product; this is the object placed
     * in the list sent on to the confirm screen.
     */
    private BuyCar detailsShop;
    /**
     * List handed to the confirm screen as JSON; it holds the items added by the buy button since
     * the last onRestart.
     */
    private List<BuyCar> array;
    private ShopMessage shopMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_shop);
        bindsView();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The buy button appends detailsShop each time it opens the confirm screen. Clearing on
        // return keeps a later buy from sending the same product twice.
        array.clear();
    }

    private void bindsView() {
        shopMessage = new ShopMessage(this);
        // Resets the stored count, so adding to the cart before any plus or minus press sends "0"
        // rather than whatever count ShopMessage held before.
        shopMessage.saveCount("0");
        array = new ArrayList<>();
        detailsShop = new BuyCar();
        detailsShopBack = (RelativeLayout) findViewById(R.id.detailsShopBack);
        detailsShopTitle = (ImageView) findViewById(R.id.detailsShopTitle);
        detailsShopName = (TextView) findViewById(R.id.detailsShopName);
        detailsShopMoney = (TextView) findViewById(R.id.detailsShopMoney);
        detiailsShopNumber = (TextView) findViewById(R.id.detiailsShopNumber);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        webView = (WebView) findViewById(R.id.webView);
        hotShopBuyCarNumber = (TextView) findViewById(R.id.hotShopBuyCar);
        detailsShopMinus = (Button) findViewById(R.id.detailsShopMinus);
        detailsShopAdd = (Button) findViewById(R.id.detailsShopAdd);
        detailsShopBuy = (Button) findViewById(R.id.detailsShopBuy);
        addBuyShop = (Button) findViewById(R.id.addBuyShopBtn);
        hotShopMenuBtn = (RelativeLayout) findViewById(R.id.hotShopMenuBtn);
        detailsShopNumber = (TextView) findViewById(R.id.detailsShopNumber);

        detailsShopBuy.setOnClickListener(this);
        addBuyShop.setOnClickListener(this);
        detailsShopBack.setOnClickListener(this);
        detailsShopAdd.setOnClickListener(this);
        detailsShopMinus.setOnClickListener(this);
        hotShopMenuBtn.setOnClickListener(this);
        // Loading starts only after every view and listener is bound, because DetailsTask's
        // onPostExecute writes into these views.
        setDetailsTask();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.detailsShopBack://返回按键
                finish();
                break;
            case R.id.hotShopMenuBtn:
                MenuGoPop.goPopCheek(this, view);
                break;
            case R.id.detailsShopMinus://减
                // The guard keeps the quantity at 0 or more. For example, at 1 a press sets 0 in
                // all four places, and a further press at 0 changes nothing.
                if (number > 0) {
                    number--;
                    detailsShopNumber.setText(number + "");
                    hotShopBuyCarNumber.setText(String.valueOf(number));
                    shopMessage.saveCount(String.valueOf(number));

                    detailsShop.setGsNumber(String.valueOf(number));
                }

                break;
            case R.id.detailsShopAdd://加
                // No upper limit: each press adds one and updates the number label, the
                // hotShopBuyCar text, the saved count and gsNumber together. For example, 2
                // becomes "3" in all four.
                number++;
                detailsShopNumber.setText(number + "");
                hotShopBuyCarNumber.setText(String.valueOf(number));
                shopMessage.saveCount(String.valueOf(number));

                detailsShop.setGsNumber(String.valueOf(number));
                break;
            case R.id.addBuyShopBtn:/*加入购物车*/
                addBuyTask();
                break;
            case R.id.detailsShopBuy://马上购买
                // Buying needs a quantity above 0. The list is serialised with Gson and passed
                // under the "array" extra.
                if (number > 0) {
                    Intent intent = new Intent();
                    array.add(detailsShop);
                    intent.putExtra("array", new Gson().toJson(array));
                    intent.setClass(this, ShopConfirmDetailsActivity.class);
                    startActivity(intent);
                } else {
                    MyToask.getMoask(this, "商品数量要大于0");
                }

                break;
        }
    }

    /*加入购物车*/
    private void addBuyTask() {
        //加载保存的商品数量
        Map<String, String> userMap = shopMessage.read();
        //获得商品Id
        String goodsId = getIntent().getStringExtra("gsId");
        /*获得用户信息*/
        SessionManager session = new SessionManager();
        //获得sessionId
        String userid = session.getSessionId(DetailsShopActivity.this);

        // The count comes from the "shopCount" entry of shopMessage.read() rather than from
        // number, and the product id comes from the "gsId" intent extra. The user id goes as its
        // own form field, while count and id are packed into the JSON "goodsVO" field.
        try {
            JSONObject object = new JSONObject();
            object.put("gsCount", userMap.get("shopCount"));
            object.put("gsId", goodsId);

            HashMap<String, String> params = new HashMap<>();
            params.put("userId", userid);
            params.put("goodsVO", object.toString());

            /*开始任务*/
            new addBuyCarTask().execute(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //获得传递过来的数据
    private void setDetailsTask() {
        // Requests the product named by the "gsId" extra; the id is also written to the error log
        // under the tag "tag".
        Intent intent = getIntent();
        //执行任务
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("gsId", intent.getStringExtra("gsId"));

        Log.e("tag", "------" + intent.getStringExtra("gsId"));
        new DetailsTask().execute(hashMap);
    }

    /**
     * Sends the product id from the intent and the given count as form fields through MyAddTask,
     * which keeps the url argument in its field.
     */
    private void setMyAddTask(String url, String gsCount) {
        Intent intent = getIntent();
        //执行任务
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("gsId", intent.getStringExtra("gsId"));
        hashMap.put("gsCount", gsCount);
        MyAddTask myAddTask = new MyAddTask(url);
        myAddTask.execute(hashMap);
    }
    /*异步任务*/
    class MyAddTask extends AsyncTask<HashMap<String, String>, Void, Response>{
        private String url;
        public MyAddTask(String url){
            this.url = url;
        }

        /**
         * Posts the first map and logs the raw body. A null body or a body org.json cannot parse
         * gives errCode -1; otherwise code, message and result are copied as strings.
         */
        @Override
        protected Response doInBackground(HashMap... hashMaps) {
            Response response = new Response();
            String url = "http://203.0.113.1:8080/xyo/goods/getGoodsDetil.do";
            //开始任务
            String body = HttpHelper.post(url, hashMaps[0]);
            Log.e("tag", "body----" + body);
            if (body == null) {
                response.errCode = -1;
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    response.errCode = jsonObject.optInt("code");
                    response.message = jsonObject.optString("message");
                    response.result = jsonObject.optString("result");
                } catch (JSONException e) {
                    response.errCode = -1;
                    e.printStackTrace();
                }
            }
            return response;
        }
        //反馈结果
        @Override
        protected void onPostExecute(Response response) {
            super.onPostExecute(response);
            // Code 0 re-enables the plus and minus buttons; codes other than -1 and 0 change
            // nothing.
            if (response.errCode == -1) {
                MyToask.getMoask(DetailsShopActivity.this, "网络错误,请确认网络");
            } else if (response.errCode == 0) {
                    detailsShopAdd.setEnabled(true);
                    detailsShopMinus.setEnabled(true);
            }
        }
    }
    /*异步任务*/
    class DetailsTask extends AsyncTask<HashMap<String, String>, Void, Response<BuyCar>> {
        /**
         * Progress dialog built in the constructor with the dialong style, shown in onPreExecute
         * and dismissed in onPostExecute.
         */
        private ProgressDialog pDialog;

        public DetailsTask() {//构造函数
            pDialog = new ProgressDialog(DetailsShopActivity.this, R.style.dialong);
            pDialog.setMessage("加载中...");
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected Response<BuyCar> doInBackground(HashMap<String, String>... hashMaps) {
            // The "result" field is read as a string and handed to Gson as a BuyCar. A null body
            // or invalid outer JSON gives errCode -1 and leaves result unset.
            Response<BuyCar> response = new Response<>();
            String url = "http://203.0.113.1:8080/xyo/goods/getGoodsDetil.do";
            //开始任务
            String body = HttpHelper.post(url, hashMaps[0]);
            Log.e("tag", "body---" + body);
            if (body == null) {
                response.errCode = -1;
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    response.errCode = jsonObject.optInt("code");
                    response.message = jsonObject.optString("message");
                    Gson gson = new Gson();
                    BuyCar detailsShop = gson.fromJson(jsonObject.optString("result"),
                            new TypeToken<BuyCar>() {
                            }.getType());
                    response.result = detailsShop;
                } catch (JSONException e) {
                    response.errCode = -1;
                    e.printStackTrace();
                }
            }
            return response;
        }

        //反馈结果
        @Override
        protected void onPostExecute(Response<BuyCar> response) {
            super.onPostExecute(response);
            //隐藏进度条
            pDialog.dismiss();
            // The dialog is closed before the outcome is checked, so it goes away on every path. A
            // reply whose result is null and whose code is not -1 leaves the views unfilled.
            if (response.errCode == -1) {
                MyToask.getMoask(DetailsShopActivity.this, "网络错误,请确认网络");
            } else if (response.result != null) {
                detailsShop = response.result;
                detailsShopName.setText(detailsShop.getGsName());
                detailsShopMoney.setText("¥ " + detailsShop.getGsPrice());
                detiailsShopNumber.setText("已售:" + detailsShop.getGsSellCount());
                // The picture field is a path, so the server's base address is put in front of it
                // before Glide loads it into the title image.
                Glide.with(DetailsShopActivity.this).load("http://203.0.113.1:8080" +
                        detailsShop.getGsPicture()).into(detailsShopTitle);
                /*加载框架*/
                webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The ScrollView's measured height stays 0 until layout runs. Once it is
                        // positive, the listener removes itself and the WebView takes that height;
                        // for example, a ScrollView measured at 1200 pixels gives a WebView 1200
                        // pixels high.
                        int mWidth = scrollView.getMeasuredHeight();
                        if (mWidth > 0) {// mWidth为0说明还没绘制,为0时执行会没效果,得不到想要的,所以>0之后再执行
                            webView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            ViewGroup.LayoutParams linearParams = webView.getLayoutParams();
                            linearParams.height = mWidth;// 控件的高强制设成ScrollView的高
                            webView.setLayoutParams(linearParams);
                        }
                        // gsComment is loaded as UTF-8 HTML with no base URL. This runs on every
                        // call of the listener, including passes where the height was still 0.
                        webView.loadDataWithBaseURL(null
                                , detailsShop.getGsComment(), "text/html", "utf-8", null);
                    }
                });

            }
        }
    }

    /*加入购物车*/
    class addBuyCarTask extends AsyncTask<HashMap<String, String>, Void, Response> {
        @Override
        protected Response doInBackground(HashMap<String, String>... hashMaps) {
            // Posts the cart request built by addBuyTask. A missing body or invalid JSON gives
            // errCode -1, and a parsed body copies code, message and result.
            Response response = new Response();
            String url = "http://203.0.113.1:8080/xyo/goods/addGoodsCar.do";
            //开始任务
            String body = HttpHelper.post(url, hashMaps[0]);
            if (body == null) {
                response.errCode = -1;//网络错误
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    response.errCode = jsonObject.optInt("code");
                    response.message = jsonObject.optString("message");
                    response.result = jsonObject.optString("result");
                } catch (JSONException e) {
                    response.errCode = -1;
                    e.printStackTrace();
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(Response response) {
            super.onPostExecute(response);
            // On code 0 a success message is shown and the screen closes; any other code leaves
            // the screen as it is.
            if (response.errCode == -1) {
            } else if (response.errCode == 0) {
                MyToask.getMoask(DetailsShopActivity.this, "添加购物车成功");
                /*结束当前页面*/
                finish();
            }
        }
    }
}
