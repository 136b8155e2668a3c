/*
 * Searches goods live as the user types. Every change that leaves the box non-empty sends the
 * text, with the school id kept in SharedHelper, to getGoods.do. SearchShopTask parses the reply
 * into a list of Shop objects and puts it into a fresh SearchShopAdapter. It also wires item taps
 * to open DetailsShopActivity with the tapped item's gsId. An emptied box only shows a toast and
 * leaves the last results on screen.
 */
package com.melnefen.oto.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melnefen.oto.R;
import com.melnefen.oto.adapter.SearchShopAdapter;
import com.melnefen.oto.entity.Shop;
import com.melnefen.oto.net.HttpHelper;
import com.melnefen.oto.net.Response;
import com.melnefen.oto.tool.MyToask;
import com.melnefen.oto.tool.SharedHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SeachShopActivity extends MyMainActivity implements View.OnClickListener{
    private RelativeLayout searchBack;
    private EditText searchEditText;
    private ListView searchListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seach_shop);
        bindsView();
    }

    private void bindsView(){
        searchEditText = (EditText) findViewById(R.id.searchEditText); //查找商品
        searchBack = (RelativeLayout) findViewById(R.id.searchBack);//返回
        searchListView = (ListView)findViewById(R.id.searchListView);

        searchBack.setOnClickListener(this);
        //搜索商品
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This runs on every keystroke, so typing "abc" starts three separate requests,
                // each with its own progress dialog. Deleting back to nothing reaches the toast
                // instead.
                if (s.length() == 0){
                    MyToask.getMoask(SeachShopActivity.this,"查找的商品不能为空");
                }else {
                    setSearchShopTask(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.searchBack:
                finish();
                break;
        }
    }

    //搜索商品接口连接
    private void setSearchShopTask(String gsName){
        SharedHelper sharedHelper = new SharedHelper(this);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("gsName", gsName);
        // schId comes from the "schoolId" entry of the map that SharedHelper.read returns.
        hashMap.put("schId",sharedHelper.read().get("schoolId"));
        new SearchShopTask().execute(hashMap);
    }

    //搜索商品异步请求
    class SearchShopTask extends AsyncTask<HashMap<String, String>, Void, Response<List<Shop>>> {
        private ProgressDialog pDialog = new ProgressDialog(
                SeachShopActivity.this,R.style.dialong);
        public SearchShopTask(){
            pDialog.setMessage("加载中...");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected Response<List<Shop>> doInBackground(HashMap<String, String>... params) {
            Response<List<Shop>> response = new Response<>();
            List<Shop> shops = new ArrayList<>();

            String url = "http://203.0.113.10:8080/xyo/goods/getGoods.do";
            String body = HttpHelper.post(url, params[0]);
            if (body == null) {
                response.errCode = -1;

            } else {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(body);
                    response.errCode = jsonObject.optInt("code");
                    response.message = jsonObject.optString("message");
                    if (response.errCode == 0){
                        Gson gson = new Gson();
                        // The "result" field is itself parsed as a JSON object whose "goods" entry
                        // holds the array, and Gson converts that array to Shop instances. A
                        // result that is not a JSON object throws JSONException and becomes -1. If
                        // "goods" is missing, optString gives an empty string, Gson returns null
                        // for it, and the not-found toast follows.
                        JSONObject jsonResult = new JSONObject(jsonObject.optString("result"));

                        String goods = jsonResult.optString("goods");
                        shops =  gson.fromJson(goods,new TypeToken<List<Shop>>(){}.getType());
                        response.result = shops;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    response.errCode = -1;
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(Response<List<Shop>> response) {
            super.onPostExecute(response);
            pDialog.dismiss();
            if (response.errCode == -1) {
                MyToask.getMoask(SeachShopActivity.this, "网络错误,请确认网络");
            }else if(response.errCode == 0){

                // A null list shows the not-found toast and keeps whatever adapter was set before.
                List<Shop> shopList = response.result;
                if (shopList != null){
                    SearchShopAdapter sa = new SearchShopAdapter(SeachShopActivity.this);
                    searchListView.setAdapter(sa);
                    sa.replaceList(shopList);
                }else {
                    MyToask.getMoask(SeachShopActivity.this, "该商品不存在");
                }
                //列表点击监听
                searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                        //parent点击的listView，position位置   id点击的id
                        Shop listShop = (Shop)parent.getItemAtPosition(position);
                        Intent shopIntent = new Intent();
                        shopIntent.putExtra("gsId",listShop.getGsId());
                        shopIntent.setClass(SeachShopActivity.this, DetailsShopActivity.class);
                        startActivity(shopIntent);
                    }

                });
            }
        }
    }
}
