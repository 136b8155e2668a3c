/*
 * Loads the newly listed goods for the saved school, shows them in a swipeable pager with
 * indicator dots, and lets the user pick a quantity and add the current goods to the shopping
 * cart. onCreate binds the views and then starts NewShopTask, which posts gsIsNew=Y with the
 * school id, parses the goods list, and on success fills the pager, dots, name, price, sell count
 * and an HtmlFragment description. The current goods id and the chosen count are kept in
 * ShopMessage. Paging changes the id and resets the count, and the plus and minus buttons change
 * the count. addBuyTask reads both values back and sends them with the session user id through
 * addBuyCarTask, which closes the activity when the server returns code 0.
 */
package com.melnefen.oto.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewShopActivity extends MyMainActivity implements View.OnClickListener {
    private Shop detailsShop;
    private RelativeLayout newShopBack;
    private List<Shop> list;
    private HtmlFragment htmlFragment;
    private FrameLayout desc;
    private ShopMessage shopMessage;
    /**
     * Index of the dot that is currently enabled. onPageSelected disables this child before
     * enabling the new one, so it must always name the last selected dot. It starts at 0 for the
     * first page.
     */
    private int preEnablePositon = 0;
    private ImageView newShopMinus, newShopAdd, imageView;
    private TextView newShopNumber, newShopBuyNumber;
    private Button addBuyCar, detailsShopBuy;
    /**
     * Quantity chosen for the current goods, mirrored into both number TextViews and into
     * ShopMessage. The minus guard keeps it from going below zero, and it is reset to 0 whenever a
     * page is selected.
     */
    private int buyShopNumber;
    private RelativeLayout newShopMenuBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before the content view is set, so this call has to
        // stay ahead of setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_shop);
        bindView();
        // Runs after bindView because onPostExecute writes through shopMessage and the bound
        // views.
        setTask();

    }

    private void bindView() {
        list = new ArrayList<>();
        detailsShop = new Shop();
        shopMessage = new ShopMessage(this);
        newShopBuyNumber = (TextView) findViewById(R.id.newShopBuyNumber);
        newShopMinus = (ImageView) findViewById(R.id.newShopMinus);
        newShopAdd = (ImageView) findViewById(R.id.newShopAdd);
        newShopNumber = (TextView) findViewById(R.id.newShopNumber);
        addBuyCar = (Button) findViewById(R.id.addBuyCar);
        desc = (FrameLayout) findViewById(R.id.desc);
        newShopBack = (RelativeLayout) findViewById(R.id.newShopBack);
        newShopMenuBtn = (RelativeLayout) findViewById(R.id.newMenuBtn);
        newShopBuyNumber = (TextView) findViewById(R.id.newShopBuyNumber);
        imageView = (ImageView) findViewById(R.id.imageView);
        //点击事件
        newShopBack.setOnClickListener(this);
        newShopMenuBtn.setOnClickListener(this);
        newShopMinus.setOnClickListener(this);
        newShopAdd.setOnClickListener(this);
        addBuyCar.setOnClickListener(this);
        imageView.setOnClickListener(this);
        // The count starts at 0 on screen and in ShopMessage, so adding to the cart before
        // pressing plus sends a count of "0".
        newShopBuyNumber.setText("0");
        shopMessage.saveCount("0");
    }

    @Override
    public void onClick(View v) {
        // Only the imageView case uses this intent.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.newShopBack:
                this.finish();
                break;
            case R.id.newMenuBtn:
                MenuGoPop.goPopCheek(this, v);
                break;
            case R.id.newShopMinus:
                // At 0 a minus press does nothing, so the count never goes negative.
                if (buyShopNumber > 0) {
                    --buyShopNumber;
                    newShopNumber.setText(String.valueOf(buyShopNumber));
                    newShopBuyNumber.setText(String.valueOf(buyShopNumber));
                    shopMessage.saveCount(String.valueOf(buyShopNumber));
                }
                break;
            case R.id.newShopAdd:
                // Pre-increment makes the new value the one displayed and stored, e.g. 2 becomes 3
                // and "3" is saved.
                newShopNumber.setText(String.valueOf(++buyShopNumber));
                newShopBuyNumber.setText(String.valueOf(buyShopNumber));
                shopMessage.saveCount(String.valueOf(buyShopNumber));
                break;
            case R.id.addBuyCar:
                addBuyTask();
                break;
            case R.id.imageView:
                intent .setClass(NewShopActivity.this,MainActivity.class);
                // MainActivity receives the string extra "id" with value "1".
                intent.putExtra("id","1");
                View mview = LayoutInflater.from(NewShopActivity.this).inflate(R.layout.activity_main,null);
                TextView fragmentTitleText = (TextView) mview.findViewById(R.id.textCar);
                fragmentTitleText.performClick();
                startActivity(intent);
                break;

        }

    }

    /**
     * Builds goodsVO from the stored shopCount and shopId, e.g. count "3" and id "42" give
     * {"gsCount":"3","gsId":"42"}. It is sent as a JSON string next to userId. JSONObject.put with
     * a null value removes the key, so a missing id leaves gsId out.
     */
    private void addBuyTask() {
        Map<String, String> data = shopMessage.read();
        SessionManager sessionManager = new SessionManager();
        String userId = sessionManager.getSessionId(NewShopActivity.this);
        try {
            JSONObject obj = new JSONObject();
            obj.put("gsCount", data.get("shopCount"));
            obj.put("gsId", data.get("shopId"));
            HashMap<String, String> map = new HashMap<>();
            map.put("userId", userId);
            map.put("goodsVO", obj.toString());
            addBuyCarTask addBuyCarTask = new addBuyCarTask();
            addBuyCarTask.execute(map);
        } catch (JSONException e) {
            // If building the JSON fails, no request is sent.
            e.printStackTrace();
        }
    }


    private void setTask() {
        //首先获取保存的学校信息
        SharedHelper sharedHelper = new SharedHelper(NewShopActivity.this);
        // The school id comes from data saved earlier through SharedHelper. It is sent as schId to
        // filter the goods.
        Map<String, String> schoolMessage = sharedHelper.read();
        NewShopTask task = new NewShopTask();
        HashMap<String, String> map = new HashMap<>();
        //因为是新品上市，所以gsIsNew这个字段为Y
        map.put("gsIsNew", "Y");
        map.put("schId", schoolMessage.get("schoolId"));
        task.execute(map);
    }

    //获取商品数据的异步任务
    class NewShopTask extends AsyncTask<HashMap<String, String>, Void, Response<List<Shop>>> {
        private ProgressDialog pDialog;

        public NewShopTask() {
            // The dialog is created in the constructor, so the task must be built while the
            // activity is alive. It is shown in onPreExecute and dismissed in onPostExecute.
            pDialog = new ProgressDialog(NewShopActivity.this, R.style.dialong);
            pDialog.setMessage("加载中...");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected Response<List<Shop>> doInBackground(HashMap<String, String>... params) {
            // A null HTTP result or a JSONException sets errCode -1. Otherwise code and message
            // are copied from the reply, and the goods list is read from result.goods.
            Response<List<Shop>> response = new Response<List<Shop>>();
            List<Shop> list = new ArrayList<>();
            String url = "http://203.0.113.10:8080/xyo/goods/getGoods.do";
            String result = HttpHelper.post(url, params[0]);
            if (result == null) {
                response.errCode = -1;
            } else {
                try {
                    JSONObject obj = new JSONObject(result);
                    response.message = obj.optString("message");
                    response.errCode = obj.optInt("code");
                    // result is read with optString and parsed again. For a nested object,
                    // optString returns its JSON text, so both an object and a JSON-encoded string
                    // parse.
                    JSONObject resultObj = new JSONObject(obj.optString("result"));
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic type List<Shop>, so Gson
                    // builds Shop objects rather than maps.
                    TypeToken<List<Shop>> typeToken = new TypeToken<List<Shop>>() {
                    };
                    list = gson.fromJson(resultObj.optString("goods"), typeToken.getType());
                    response.result = list;
                } catch (JSONException e) {
                    response.errCode = -1;
                    e.printStackTrace();
                }

            }
            return response;

        }

        /**
         * Lint-only marker that this method expects API level 23 or higher.
         */
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        protected void onPostExecute(Response<List<Shop>> listResponse) {
            super.onPostExecute(listResponse);
            pDialog.dismiss();
            //对获取到的数据进行处理
            if (listResponse.errCode == -1) {
                MyToask.getMoask(NewShopActivity.this, "网络错误，请确认网络");
            }
            if (listResponse.errCode == 0) {
                final ViewPager vp = (ViewPager) findViewById(R.id.newShopTitle);
                final TextView newShopName = (TextView) findViewById(R.id.newShopName);
                final TextView newShopMoney = (TextView) findViewById(R.id.newShopMoney);
                final TextView newTitleNumber = (TextView) findViewById(R.id.newTitleNumber);
                final LinearLayout ll_point_group = (LinearLayout) findViewById(R.id.ll_point_group);

                final List<Shop> list = listResponse.result;
                // A null or empty goods list leaves the screen unfilled.
                if (list != null && list.size() > 0) {
                    List<String> imageString = new ArrayList<>();
                    final List<View> arr = new ArrayList<>();

                    for (int i = 0; i < list.size(); i++) {
                        imageString.add(list.get(i).getShopImageView());
                    }
                    ImageView iv = new ImageView(NewShopActivity.this);
                    // Each goods adds one entry to arr and one dot. Each dot starts disabled and
                    // is enabled when its page is selected.
                    for (int i = 0; i < imageString.size(); i++) {
                        Glide.with(NewShopActivity.this)
                                .load("http://203.0.113.10:8080" + imageString.get(i))
                                .into(iv);
                        arr.add(iv);

                        //创建点
                        View point = new View(NewShopActivity.this);
                        //设置背景
                        point.setBackgroundResource(R.drawable.point_background);
                        //设置点的大小
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(20, 20);
                        param.leftMargin = 10;
                        point.setEnabled(false);
                        point.setLayoutParams(param);
                        //将点设置给线性布局
                        ll_point_group.addView(point);
                    }
                    // The adapter receives the Shop list itself. arr is used only for its size in
                    // onPageSelected.
                    vp.setAdapter(new MyPagerAdapter(list));
                    // Page 0's details and id are shown and saved up front, so adding to the cart
                    // without swiping uses the first goods.
                    newShopName.setText(list.get(0).getShopName());
                    newShopMoney.setText("¥" + list.get(0).getShopPrice());
                    newTitleNumber.setText(list.get(0).getGsSellCount());
                    shopMessage.saveId(list.get(0).getGsId());
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    htmlFragment = new HtmlFragment(list.get(0).getGsComment());
                    // Each replace swaps the description in the desc container for a fragment
                    // built from the goods' gsComment.
                    ft.replace(R.id.desc, htmlFragment).commit();


                    vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


                            // onPageScrolled fires repeatedly during a swipe with position set to
                            // the leftmost visible page. The name, price, count, saved id and
                            // description therefore follow that page while it moves.
                            newShopName.setText(list.get(position).getShopName());
                            newShopMoney.setText("¥" + list.get(position).getShopPrice());
                            newTitleNumber.setText(list.get(position).getGsSellCount());
                            shopMessage.saveId(list.get(position).getGsId());
                            FragmentManager fm = getSupportFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            htmlFragment = new HtmlFragment(list.get(position).getGsComment());
                            ft.replace(R.id.desc, htmlFragment).commit();
                        }

                        @Override
                        public void onPageSelected(int position) {
                            // The modulo keeps the index within the number of dots, e.g. with 3
                            // goods position 4 maps to dot 1.
                            int newPositon = position % arr.size();
                            //把上个点设置为false
                            ll_point_group.getChildAt(preEnablePositon).setEnabled(false);
                            //把当前索引的点设置为true
                            ll_point_group.getChildAt(newPositon).setEnabled(true);
                            //重新赋值
                            preEnablePositon = newPositon;
                            // Changing page resets the quantity everywhere, so a count chosen for
                            // one goods is not carried over to another.
                            newShopNumber.setText("0");
                            newShopBuyNumber.setText("0");
                            buyShopNumber = 0;
                            shopMessage.saveCount("0");
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    });

                }
            }
        }
    }

    /**
     * Posts the cart entry and keeps the reply's code, message and result string in a raw
     * Response.
     */
    class addBuyCarTask extends AsyncTask<HashMap<String, String>, Void, Response> {
        @Override
        protected Response doInBackground(HashMap<String, String>... params) {
            Response response = new Response();
            String url = "http://203.0.113.10:8080/xyo/goods/addGoodsCar.do";
            String result = HttpHelper.post(url, params[0]);
            if (result == null) {
                response.errCode = -1;
            } else {
                try {
                    JSONObject obj = new JSONObject(result);
                    response.errCode = obj.optInt("code");
                    response.message = obj.optString("message");
                    response.result = obj.optString("result");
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
            //对获取到的数据进行处理
            if (response.errCode == -1) {
            }
            // Only code 0 shows the success toast and closes the activity. Other codes leave the
            // screen open.
            if (response.errCode == 0) {
                MyToask.getMoask(NewShopActivity.this, "添加购物车成功");
                NewShopActivity.this.finish();
            }
        }
    }
}
