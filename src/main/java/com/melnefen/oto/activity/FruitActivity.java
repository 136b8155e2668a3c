/*
 * Hosts three ranking tabs, a cart badge and a free-text order dialog. init pairs a TabLayout with
 * a ViewPager whose fragments and titles sit at matching indices. ShopNumberTask posts the session
 * id as userId to fetch the cart and writes the item count to the badge, once at creation and
 * again on each restart. The dialog from setDialog sends its text through flowTask, and only a
 * success code closes it and builds the follow-up popup with setFruitDialog. The other clickable
 * views open the search, new, hot, supermarket and main screens.
 */
package com.melnefen.oto.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnefen.oto.R;
import com.melnefen.oto.adapter.VpAdapter;
import com.melnefen.oto.entity.BuyCar;
import com.melnefen.oto.fragment.FruitRankingFragment;
import com.melnefen.oto.fragment.SixManFragment;
import com.melnefen.oto.fragment.SixWomanFragment;
import com.melnefen.oto.net.HttpHelper;
import com.melnefen.oto.net.Response;
import com.melnefen.oto.tool.CustomerPopWindow;
import com.melnefen.oto.tool.MyToask;
import com.melnefen.oto.tool.SessionManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FruitActivity extends MyMainActivity implements View.OnClickListener{

    private RelativeLayout fruitBack;
    private TextView fruitEditText;
    private ImageView fruitNewImage;
    private ImageView fruitHotImage;
    private TabLayout fruittablayout;
    private ViewPager fruitViewPager;
    private List<Fragment> fragmentList;
    private List<String> listTitles;
    private SixManFragment sixManFragment;
    private SixWomanFragment sixWomanFragment;
    private FruitRankingFragment fruitRankingFragment;
    private TextView towerRushTextView;
    private TextView textBigShop;
    private TextView shopNumber;
    private ImageView fruitBuyShop;
    /**
     * Reassigned on each setDialog call.
     */
    private AlertDialog.Builder builder;
    /**
     * The latest dialog shown by setDialog; the cancel button and a successful flowTask dismiss
     * it, and it is set before either can run.
     */
    private AlertDialog dialog;
    /**
     * Holds the popup built after an order post succeeds.
     */
    private CustomerPopWindow popWindow;
    private AlertDialog dialogFlow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fruit);
        bindsView();
    }

    /**
     * reStart时刷新购物车数量
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        HashMap<String,String> shopMap = new HashMap<String, String>();
        SessionManager helper = new SessionManager();
        // The session id is what the cart request sends as userId.
        String sessionId = helper.getSessionId(FruitActivity.this);
        shopMap.put("userId",sessionId);
        new ShopNumberTask().execute(shopMap);
    }

    /**
     *  实例化视图类
     */
    private void bindsView() {
        towerRushTextView = (TextView) findViewById(R.id.towerRushTextView);
        fruitBack = (RelativeLayout) findViewById(R.id.FruitBack);
        fruitEditText = (TextView) findViewById(R.id.FruitEditText);
        fruitNewImage = (ImageView) findViewById(R.id.FruitNewImage);
        fruitHotImage = (ImageView) findViewById(R.id.FruitHotImage);
        fruittablayout = (TabLayout) findViewById(R.id.Fruittablayout);
        fruitViewPager = (ViewPager) findViewById(R.id.FruitViewPager);
        textBigShop = (TextView) findViewById(R.id.textBigShop);
        shopNumber = (TextView) findViewById(R.id.shopNumber);
        fruitBuyShop = (ImageView) findViewById(R.id.fruitBuyShop);
        fruitBack.setOnClickListener(this);
        fruitNewImage.setOnClickListener(this);
        fruitHotImage.setOnClickListener(this);
        towerRushTextView.setOnClickListener(this);
        textBigShop.setOnClickListener(this);
        fruitBuyShop.setOnClickListener(this);
        init();
        fruitEditText.setOnClickListener(this);
        // The cart count is fetched here at creation; onRestart repeats the same request when the
        // activity returns from the stopped state.
        HashMap<String,String> shopMap = new HashMap<String, String>();
        SessionManager helper = new SessionManager();
        String sessionId = helper.getSessionId(FruitActivity.this);
        shopMap.put("userId",sessionId);
        new ShopNumberTask().execute(shopMap);
    }

    /**
     * 设置fragment
     */
    private void init() {
        listTitles = new ArrayList<String>();
        fragmentList = new ArrayList<Fragment>();
        // Titles and fragments are added in the same order, so title 0, 1 and 2 names the fragment
        // at the same index.
        listTitles.add("男生排名");listTitles.add("女生排名");listTitles.add("水果排名");

        sixManFragment = new SixManFragment();
        sixWomanFragment = new SixWomanFragment();
        fruitRankingFragment = new FruitRankingFragment();

        fragmentList.add(sixManFragment);
        fragmentList.add(sixWomanFragment);
        fragmentList.add(fruitRankingFragment);

        // The tabs added by hand here are replaced when setupWithViewPager below rebuilds the tab
        // strip from the pager's adapter.
        fruittablayout.addTab(fruittablayout.newTab().setText(listTitles.get(0)));
        fruittablayout.addTab(fruittablayout.newTab().setText(listTitles.get(1)));
        fruittablayout.addTab(fruittablayout.newTab().setText(listTitles.get(2)));

        VpAdapter vpAdapter = new VpAdapter(getSupportFragmentManager(),fragmentList,listTitles);

        fruitViewPager.setAdapter(vpAdapter);
        // Links tab selection and page swipes in both directions.
        fruittablayout.setupWithViewPager(fruitViewPager);
        fruittablayout.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_RIGHT);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.FruitBack:
                finish();
                break;
            case R.id.FruitEditText:
                intent.setClass(FruitActivity.this,SeachShopActivity.class);
                startActivity(intent);
                break;
            case R.id.FruitNewImage:
                intent.setClass(FruitActivity.this,NewShopActivity.class);
                startActivity(intent);
                break;
            case R.id.FruitHotImage:
                intent.setClass(FruitActivity.this,HotShopActivity.class);
                startActivity(intent);
                break;
            case R.id.towerRushTextView:
                setDialog();
                break;
            case R.id.textBigShop:
                intent.setClass(FruitActivity.this,SupermarketActivity.class);
                startActivity(intent);

                break;
            case R.id.fruitBuyShop:
                Intent buyShop = new Intent();
                buyShop.setClass(FruitActivity.this, MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP brings back an existing MainActivity in the task and
                // finishes the activities above it, including this one; "id" is passed as "1".
                buyShop.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                buyShop.putExtra("id","1");
                startActivity(buyShop);
                break;
        }
    }
    private void setDialog(){
        builder = new AlertDialog.Builder(FruitActivity.this);
        Window window = builder.create().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Size of the whole display from system resources; e.g. 1080 by 1920 pixels gives x = 540
        // and y = 960 - 500 = 460.
        int wight = Resources.getSystem().getDisplayMetrics().widthPixels;
        int heith = Resources.getSystem().getDisplayMetrics().heightPixels;
        int x = wight / 2;
        int y = heith / 2;
        lp.x = x;
        lp.y = y - 500;
        builder.create().onWindowAttributesChanged(lp);
        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.pop, null);
        // show() creates and displays a new dialog from the builder, and that reference is kept in
        // dialog so it can be dismissed later.
        dialog = builder.setView(createPopView(view)).show();
    }

    private View createPopView(View view) {
        // final so the click listener below can read the text when the button is pressed.
        final EditText popEditText = (EditText) view.findViewById(R.id.popEditText);
        Button popEnsure = (Button) view.findViewById(R.id.popEnsure);
        Button popCancel = (Button) view.findViewById(R.id.popCancel);
        popEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String,String> flowMap = new HashMap<String, String>();
                SessionManager helper = new SessionManager();
                flowMap.put("userId",helper.getSessionId(FruitActivity.this));
                flowMap.put("orderContent", popEditText.getText().toString());
                // The dialog stays open here; flowTask closes it only when the server answers with
                // code 0, so a failed post keeps the typed text.
                new flowTask().execute(flowMap);
            }
        });
        popCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return view;
    }
    /**
     * pop
     */
    private void setFruitDialog(){
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_flow,null);
        // The popup is anchored to towerRushTextView with centered gravity; the trailing numeric
        // arguments go to CustomerPopWindow as they stand.
        popWindow = new CustomerPopWindow(this,popView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,towerRushTextView, Gravity.CENTER,2,0,0);
    }


    /**
     *  去购物车获取
     */
    class ShopNumberTask extends AsyncTask<HashMap<String,String>,Void,Response<List<BuyCar>>>{

        @Override
        protected Response<List<BuyCar>> doInBackground(HashMap<String, String>... params) {
            // Unlike the other tasks, no list is created beforehand, so result is whatever Gson
            // returns.
            Response<List<BuyCar>> response = new Response<List<BuyCar>>();
            String uri = "http://203.0.113.10:8080/xyo/goods/getGoodsCar.do";
            String str = HttpHelper.post(uri,params[0]);
            if(str ==null){
                response.errCode = -1;
            }else {
                try {
                    JSONObject json = new JSONObject(str);
                    response.errCode = json.optInt("code");
                    response.message = json.optString("message");
                    Gson gson = new Gson();
                    List<BuyCar> array = gson.fromJson(json.optString("result"),new TypeToken<List<BuyCar>>(){}.getType());
                    response.result = array;
                } catch (JSONException e) {
                    response.errCode = -1;
                    e.printStackTrace();
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(Response<List<BuyCar>> buyCar) {
            super.onPostExecute(buyCar);
            // -1 means no body or unparsable JSON and shows a network error toast; codes other
            // than 0 and -1 leave the badge unchanged.
            if(buyCar.errCode == -1){
                MyToask.getMoask(FruitActivity.this,"网络错误,请确认网络");
            }else if(buyCar.errCode == 0 && buyCar.result != null){
                List<BuyCar> array = buyCar.result;
                // The badge caps at 99+: 98 items show "98", while 99 or more show "99+".
                if(array.size()>=99){
                    shopNumber.setText("99+");
                }else {
                    shopNumber.setText(String.valueOf(array.size()));
                }
            }
        }
    }

    /**
     * Posts the dialog's text as a single order; only code and message are parsed, so this
     * Response carries no result.
     */
    class flowTask extends AsyncTask<HashMap<String,String>,Void,Response>{

        @Override
        protected Response doInBackground(HashMap<String, String>... params) {
            Response response = new Response();
            String uri = "http://203.0.113.10:8080/xyo/goods/addOneOrder.do";
            String str = HttpHelper.post(uri,params[0]);
            if(str == null){
                response.errCode = -1;
            }else {
                try {
                    JSONObject json = new JSONObject(str);
                    response.errCode = json.optInt("code");
                    response.message = json.optString("message");
                } catch (JSONException e) {
                    response.errCode = -1;
                    e.printStackTrace();
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(Response buyCar) {
            super.onPostExecute(buyCar);
            if(buyCar.errCode == -1){
                MyToask.getMoask(FruitActivity.this," 网络错误,请确认网络");
            }else if(buyCar.errCode == 0){
                // Success closes the input dialog first, then builds the follow-up popup; any code
                // other than 0 or -1 does nothing and leaves the dialog open.
                dialog.dismiss();
                setFruitDialog();
            }
        }
    }
}
