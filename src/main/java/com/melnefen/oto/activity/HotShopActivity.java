/*
 * Shows the hot goods for the user's school in a swipeable pager, with the name, price, sales
 * count and an HTML description of the page being viewed. setTask starts the load on creation;
 * when it succeeds, the pager listener keeps shop and shopId pointed at the goods under the pager
 * and swaps in the matching description fragment. A plus/minus counter holds the quantity in
 * buyShopNumber and mirrors it into ShopMessage, from which addBuyTask reads it when posting a
 * cart entry. The buy button instead sends the current goods, with that quantity, to
 * ShopConfirmDetailsActivity.
 */
package com.melnefen.oto.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnefen.oto.R;
import com.melnefen.oto.adapter.MyPagerAdapter;
import com.melnefen.oto.entity.Shop;
import com.melnefen.oto.fragment.HtmlFragment;
import com.melnefen.oto.net.HttpHelper;
import com.melnefen.oto.net.Response;
import com.melnefen.oto.tool.MenuGoPop;
import com.melnefen.oto.tool.MyToask;
import com.melnefen.oto.tool.SessionManager;
import com.melnefen.oto.tool.SharedHelper;
import com.melnefen.oto.tool.ShopMessage;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HotShopActivity extends MyMainActivity implements View.OnClickListener {

    private RelativeLayout hotShopBack;
    private RelativeLayout hotShopMenuBtn;
    private ImageView hotShopTitle;
    private TextView hotShopName;
    private TextView hotShopMoney;
    private TextView hotShopNumber;
    private ImageView hotShopBuy;
    private ListView hotShopListView;
    private Button addBuyShopBtn;
    private ShopMessage shopMessage;
    private Button hotShopAdd;
    private Button hotShopMinus;
    private TextView hotBuyNumber;
    private TextView hotShopBuyCar;
    /**
     * Quantity chosen with the plus/minus buttons; it starts at 0 to match the stored count reset
     * in bindView.
     */
    private int buyShopNumber;
    private HtmlFragment htmlFragment;
    private String shopId;
    private Shop shop; // the goods on screen, bought by detailsShopBuy
    private Button detailsShopBuy;
    /**
     * Index of the indicator dot that was lit last, so onPageSelected can switch it off before
     * lighting the new one.
     */
    private int preEnablePositon = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_shop);
        bindView();
    }

    private void bindView() {
        shopMessage = new ShopMessage(this);
        // Resets the stored count each time the screen opens, so any count left by an earlier
        // visit is replaced by 0 before a button can change it.
        shopMessage.saveCount("0");
        addBuyShopBtn = (Button) findViewById(R.id.addBuyShopBtn);
        detailsShopBuy = (Button) findViewById(R.id.detailsShopBuy);
        hotShopAdd = (Button) findViewById(R.id.detailsShopAdd);
        hotShopMinus = (Button) findViewById(R.id.detailsShopMinus);
        hotBuyNumber = (TextView) findViewById(R.id.detailsShopNumber);
        hotShopBuyCar = (TextView) findViewById(R.id.hotShopBuyCar);
        hotShopBack = (RelativeLayout) findViewById(R.id.hotShopBack);
        hotShopMenuBtn = (RelativeLayout) findViewById(R.id.hotShopMenuBtn);

        hotShopMinus = (Button) findViewById(R.id.detailsShopMinus);

        hotShopBack.setOnClickListener(this);
        hotShopMenuBtn.setOnClickListener(this);
        hotShopAdd.setOnClickListener(this);
        hotShopMinus.setOnClickListener(this);
        addBuyShopBtn.setOnClickListener(this);
        detailsShopBuy.setOnClickListener(this);

        setTask();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hotShopMenuBtn:
                MenuGoPop.goPopCheek(HotShopActivity.this, v);
                break;

            case R.id.detailsShopMinus:
                // The count is floored at 0, while plus has no upper limit. Each change updates
                // both labels and the stored count together.
                if (buyShopNumber > 0) {
                    buyShopNumber--;
                    hotShopBuyCar.setText(String.valueOf(buyShopNumber));
                    hotBuyNumber.setText(String.valueOf(buyShopNumber));
                    shopMessage.saveCount(String.valueOf(buyShopNumber));
                }

                break;
            case R.id.detailsShopAdd:
                buyShopNumber++;
                hotShopBuyCar.setText(String.valueOf(buyShopNumber));
                hotBuyNumber.setText(String.valueOf(buyShopNumber));
                shopMessage.saveCount(String.valueOf(buyShopNumber));
                break;
            case R.id.addBuyShopBtn:
                addBuyTask();
                break;
            case R.id.detailsShopBuy:
                // Buying needs at least one unit. The quantity is written into the Shop object
                // itself, and the item is sent as a one-element JSON list under "array", the same
                // List<Shop> shape that HotConfirmDetailsActivity reads from its own array extra.
                if (buyShopNumber > 0) {
                    shop.setGsNumber(String.valueOf(buyShopNumber));
                    Intent intent = new Intent(this, ShopConfirmDetailsActivity.class);
                    intent.putExtra("array", new Gson().toJson(Collections.singletonList(shop)));
                    startActivity(intent);
                } else {
                    MyToask.getMoask(this, "商品数不能为空");
                }
                break;

            case R.id.hotShopBack:
                finish();
                break;
        }
    }

    private void addBuyTask() {
        // The quantity sent is read back from ShopMessage under "shopCount", not taken from
        // buyShopNumber, so it depends on the saveCount calls made by the counter.
        Map<String, String> map = shopMessage.read();
        SessionManager sessionManager = new SessionManager();
        String userId = sessionManager.getSessionId(HotShopActivity.this);
        try {
            // goodsVO is a JSON object string; for a count of 3 it holds gsCount "3" and the gsId
            // of the goods last scrolled to. userId is the session id.
            JSONObject object = new JSONObject();
            object.put("gsCount", map.get("shopCount"));
            object.put("gsId", shopId);
            HashMap<String, String> params = new HashMap<>();
            params.put("userId", userId);
            params.put("goodsVO", object.toString());

            new addBuyCarTask().execute(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void setTask() {
        HothopTask hothopTask = new HothopTask();
        SharedHelper sharedHelper = new SharedHelper(HotShopActivity.this);

        HashMap<String, String> params = new HashMap<>();
        // Asks only for hot goods (gsIsHot "Y") belonging to the school saved under schoolId.
        params.put("gsIsHot", "Y");
        params.put("schId", sharedHelper.read().get("schoolId"));
        hothopTask.execute(params);
    }

    class HothopTask extends AsyncTask<HashMap<String, String>, Void, Response<List<Shop>>> {
        private ProgressDialog pDialog;

        public HothopTask() {
            // The dialog is built when setTask constructs the task on the UI thread. It is shown
            // in onPreExecute and dismissed in onPostExecute whatever the outcome.
            pDialog = new ProgressDialog(HotShopActivity.this, R.style.dialong);
            pDialog.setMessage("加载中...");
        }

        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected Response<List<Shop>> doInBackground(HashMap<String, String>... params) {
            Response<List<Shop>> baseResponse = new Response<List<Shop>>();

            List<Shop> array = new ArrayList<>();
            String url = "http://203.0.113.10:8080/xyo/goods/getGoods.do";

            String resultStr = HttpHelper.post(url, params[0]);
            // errCode -1 marks both a missing reply and any JSON failure, and onPostExecute shows
            // the network-error toast for it.
            if (resultStr == null) {
                baseResponse.errCode = -1;
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(resultStr);
                    baseResponse.message = jsonObject.optString("message");
                    baseResponse.errCode = jsonObject.optInt("code");

                    // The result field is itself a JSON string, so it is parsed a second time and
                    // its goods field is read by Gson into the Shop list. A failure here sets
                    // errCode -1 even though code was already read.
                    JSONObject jbg = new JSONObject(jsonObject.optString("result"));
                    Gson gson = new Gson();
                    array = gson.fromJson(jbg.optString("goods"), new TypeToken<List<Shop>>() {
                    }.getType());

                    baseResponse.result = array;
                } catch (JSONException e) {
                    baseResponse.errCode = -1;
                    e.printStackTrace();
                }
            }
            return baseResponse;
        }

        @Override
        protected void onPostExecute(Response<List<Shop>> infoReponse) {
            super.onPostExecute(infoReponse);

            pDialog.dismiss();

            if (infoReponse.errCode == -1) {
                MyToask.getMoask(HotShopActivity.this, "网络错误，请确认网络");
            } else if (infoReponse.errCode == 0) {
                ViewPager viewPager = (ViewPager) findViewById(R.id.newShopTitle);
                final TextView newShopName = (TextView) findViewById(R.id.newShopName);
                final TextView newShopMoney = (TextView) findViewById(R.id.newShopMoney);
                final TextView newTitleNumber = (TextView) findViewById(R.id.newTitleNumber);

                final LinearLayout ll_point_group = (LinearLayout) findViewById(R.id.ll_point_group);

                final List<Shop> array = infoReponse.result;
                // An empty list leaves the pager, dots and labels untouched.
                if (array.size() > 0) {
                    List<String> newsList = new ArrayList();
                    final List allList = new ArrayList();
                    for (int i = 0; i < array.size(); i++) {
                        newsList.add(array.get(i).getShopImageView());
                    }
                    ImageView imageView = new ImageView(HotShopActivity.this);
                    // Adds one dot per goods item to the indicator group. Each dot is 20 by 20
                    // pixels with a 10-pixel left margin and starts disabled.
                    for (int i = 0; i < newsList.size(); i++) {
                        Glide.with(HotShopActivity.this).load("http://203.0.113.10:8080" + newsList.get(i)).into(imageView);
                        allList.add(imageView);

                        View point = new View(HotShopActivity.this);
                        point.setBackgroundResource(R.drawable.point_background);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
                        params.leftMargin = 10;
                        point.setEnabled(false);//给视图设置不可用状态，默认处于点亮状态
                        point.setLayoutParams(params);
                        ll_point_group.addView(point);

                    }
                    // The pager adapter receives the full Shop list; allList is used only for its
                    // size in onPageSelected.
                    MyPagerAdapter pagerAdapter = new MyPagerAdapter(array);
                    viewPager.setAdapter(pagerAdapter);
                    //默认调用 点的初始化，还有描述文本的赋值
                    newShopName.setText(array.get(0).getShopName());
                    newShopMoney.setText("¥" + array.get(0).getShopPrice());
                    newTitleNumber.setText(array.get(0).getGsSellCount());
                    shopMessage.saveId(array.get(0).getGsId());

                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    htmlFragment = new HtmlFragment(array.get(0).getGsComment());
                    ft.replace(R.id.desc, htmlFragment).commit();

                    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                        @Override
                        public void onPageScrolled(int positon, float positionOffset,
                                                   int positionOffsetPixels) {
                            // Called repeatedly during a drag with the index of the leftmost
                            // visible page, so the labels, shopId and shop follow that page, and
                            // the description fragment is replaced on every call.
                            newShopName.setText(array.get(positon).getShopName());
                            newShopMoney.setText("¥" + array.get(positon).getShopPrice());
                            newTitleNumber.setText("已售:" + array.get(positon).getGsSellCount());

                            shopId = array.get(positon).getGsId();
                            shop = array.get(positon);

                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            htmlFragment = new HtmlFragment(array.get(positon).getGsComment());
                            ft.replace(R.id.desc, htmlFragment).commit();

                        }

                        /**
                         * 当页面被选中触发的方法
                         *
                         * @param position
                         */
                        @Override
                        public void onPageSelected(int position) {
                            //点：
                            //实现点与页面的联动
                            position = position % allList.size();
                            // The modulo keeps the index within the dot count; with 3 goods, a
                            // position of 4 maps to dot 1. The previous dot is switched off before
                            // the new one is lit, and on the first selection that is dot 0, which
                            // started disabled.
                            ll_point_group.getChildAt(preEnablePositon).setEnabled(false);
                            //点亮当前位置的点
                            ll_point_group.getChildAt(position).setEnabled(true);

                            preEnablePositon = position;
                        }

                        //页面滑动状态发生改变时调用
                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                }
            }
        }
    }

    /**
     * Posts one goods entry to the cart and closes the screen when the server reports success.
     */
    class addBuyCarTask extends AsyncTask<HashMap<String, String>, Void, Response> {

        @Override
        protected Response doInBackground(HashMap<String, String>... params) {
            Response response = new Response();

            String url = "http://203.0.113.10:8080/xyo/goods/addGoodsCar.do";
            String resultStr = HttpHelper.post(url, params[0]);
            // Replies are handled the same way as in HothopTask: a null or unparseable reply gives
            // -1, and a missing code reads as 0.
            if (resultStr == null) {
                response.errCode = -1;
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(resultStr);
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

            // Only code 0 has a visible effect: a success toast, after which the screen closes.
            if (response.errCode == -1) {

            }

            if (response.errCode == 0) {
                MyToask.getMoask(HotShopActivity.this, "添加购物车成功");
                finish();
            }
        }
    }
}
