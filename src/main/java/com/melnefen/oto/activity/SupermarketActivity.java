/*
 * Shows a goods list for the user's school, with a category list beside it. On start, SupperMenu
 * loads the categories and a simulated tap on textDefault starts SupperShopTask for the default
 * goods list. Tapping a category runs MenuShopTask, and the two sort controls run PaixuTask with
 * an orderBy value. Each AsyncTask posts through HttpHelper and maps a null reply or a JSON error
 * to errCode -1, which shows a network-error toast. On success the task replaces the adapter of
 * bigShopRuningListView. Goods requests take the school id from SharedHelper's "schoolId" entry.
 */
package com.melnefen.oto.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnefen.oto.R;
import com.melnefen.oto.adapter.SupperMenAdapter;
import com.melnefen.oto.adapter.SupperRunAdapter;
import com.melnefen.oto.entity.Shop;
import com.melnefen.oto.entity.SupperMenuName;
import com.melnefen.oto.net.HttpHelper;
import com.melnefen.oto.net.Response;
import com.melnefen.oto.tool.MenuGoPop;
import com.melnefen.oto.tool.MyToask;
import com.melnefen.oto.tool.SharedHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//超市
public class SupermarketActivity extends MyMainActivity implements View.OnClickListener {

    private RelativeLayout bigShopBack, BigShopMenuBtn;
    private TextView textDefault, textPic, textSales;
    private ListView bigShopNameListView, bigShopRuningListView;//类型,主体类型
    private boolean isDown = true;
    /**
     * This list is written on a background thread by MenuShopTask and SupperShopTask and read
     * again in their onPostExecute. Each onPostExecute shows whatever list the field holds at that
     * moment.
     */
    private List<Shop> arrayShop;
    private List<SupperMenuName> arrayShopName;
    /**
     * This value toggles between 0 and 1. Each textPic tap sends the current value as orderBy and
     * then flips it, so the first tap sends 0, the second sends 1, and the third sends 0 again.
     */
    private int number = 0;
    /**
     * This value toggles between 2 and 3 in the same way for textSales: the first tap sends 2, the
     * next sends 3, then 2 again.
     */
    private int sales = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supermarket);
        bindsView();
    }

    private void bindsView() {
        arrayShop = new ArrayList<Shop>();
        arrayShopName = new ArrayList<SupperMenuName>();
        textDefault = (TextView) this.findViewById(R.id.textDefault);
        textPic = (TextView) this.findViewById(R.id.textPic);
        textSales = (TextView) this.findViewById(R.id.textSales);
        bigShopNameListView = (ListView) this.findViewById(R.id.bigShopNameListView);
        bigShopRuningListView = (ListView) this.findViewById(R.id.bigShopRuningListView);
        bigShopBack = (RelativeLayout) this.findViewById(R.id.BigShopBack);
        BigShopMenuBtn = (RelativeLayout) this.findViewById(R.id.BigShopMenuBtn);
        bigShopBack.setOnClickListener(this);
        // The category request starts before the simulated default tap, so both requests run at
        // the same time. They fill different ListViews.
        setTask();
        BigShopMenuBtn.setOnClickListener(this);
        textDefault.setOnClickListener(this);
        textPic.setOnClickListener(this);
        // performClick runs onClick for textDefault, which marks that tab selected and starts the
        // default goods request. This works because the textDefault listener is already set at
        // this point.
        textDefault.performClick();
        textSales.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A new SharedHelper is created on each click; only the three tab cases read from it.
        SharedHelper sharedHelper = new SharedHelper(this);
        switch (v.getId()) {
            case R.id.BigShopBack:
                this.finish();
                break;
            case R.id.BigShopMenuBtn:
                MenuGoPop.goPopCheek(this, v);
                break;
            case R.id.textDefault:
                // setSelected clears all three tab states first, so exactly one of the three shows
                // as selected after each tap.
                setSelected();
                textDefault.setSelected(true);
                // The default list sends only schId, with no orderBy parameter.
                HashMap<String, String> map = new HashMap<String, String>();
                Map<String, String> maps = sharedHelper.read();
                map.put("schId", maps.get("schoolId"));
                new SupperShopTask().execute(map);
                break;
            case R.id.textPic:
                setSelected();
                textPic.setSelected(true);
                // Only the values 0 and 1 are handled. number never leaves that range because each
                // branch moves it back toward the other value.
                if (number == 1) {
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("orderBy", String.valueOf(number));
                    hashMap.put("schId", sharedHelper.read().get("schoolId"));
                    new PaixuTask().execute(hashMap);
                    number--;
                } else if (number == 0) {
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("orderBy", String.valueOf(number));
                    hashMap.put("schId", sharedHelper.read().get("schoolId"));
                    new PaixuTask().execute(hashMap);
                    number++;
                }
                break;
            case R.id.textSales:
                setSelected();
                textSales.setSelected(true);
                // As with number, each branch sends the current value and then moves sales to the
                // other value, keeping it within 2 and 3.
                if (sales == 2) {
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("orderBy", String.valueOf(sales));
                    hashMap.put("schId", sharedHelper.read().get("schoolId"));
                    new PaixuTask().execute(hashMap);
                    sales++;
                } else if (sales == 3) {
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("orderBy", String.valueOf(sales));
                    hashMap.put("schId", sharedHelper.read().get("schoolId"));
                    new PaixuTask().execute(hashMap);
                    sales--;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears the selected state of the three tab labels; each caller then selects the tab that was
     * tapped.
     */
    private void setSelected() {
        textDefault.setSelected(false);
        textPic.setSelected(false);
        textSales.setSelected(false);
    }

    private void setTask() {
        new SupperMenu().execute();
    }

    //排序
    class PaixuTask extends AsyncTask<HashMap<String, String>, Void, Response<List<Shop>>> {

        /**
         * Posts the orderBy and schId parameters, then parses the reply's "result" object, whose
         * "goods" field holds the Shop list returned in the Response.
         */
        @Override
        protected Response<List<Shop>> doInBackground(HashMap<String, String>... params) {
            String url = "http://203.0.113.10:8080/xyo/goods/getGoods.do";
            Response<List<Shop>> response = new Response<List<Shop>>();
            String jsonStr = HttpHelper.post(url, params[0]);
            // A null reply from HttpHelper is treated the same as a network failure.
            if (jsonStr == null) {
                response.errCode = -1;
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // optInt gives 0 when "code" is absent, so a reply without a code counts as
                    // success here.
                    response.errCode = jsonObject.optInt("code");
                    response.message = jsonObject.optString("message");
                    Gson gson = new Gson();
                    // The "result" field is parsed as a JSON object in its own right. If it is not
                    // one, the JSONException sets errCode to -1.
                    List<Shop> shops = gson.fromJson(new JSONObject(jsonObject.optString("result")).optString("goods"), new TypeToken<List<Shop>>() {
                    }.getType());
                    response.result = shops;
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
            // Only code 0 refreshes the list. Any other server code leaves the current list in
            // place with no message.
            if (response.errCode == -1) {
                MyToask.getMoask(SupermarketActivity.this, "网络错误,请确认网络");
            } else if (response.errCode == 0) {
                List<Shop> shops = response.result;
                // A new adapter replaces the old one each time. An item click listener already set
                // on the ListView stays in place, because it belongs to the view and not to the
                // adapter.
                SupperRunAdapter workShopAdapter = new SupperRunAdapter(SupermarketActivity.this);
                bigShopRuningListView.setAdapter(workShopAdapter);
                workShopAdapter.replaceList(shops);

            }

        }
    }

    //请求分类
    class SupperMenu extends AsyncTask<HashMap<String, String>, Void, Response<List<SupperMenuName>>> {
        @Override
        protected Response<List<SupperMenuName>> doInBackground(HashMap<String, String>... params) {
            String url = "http://203.0.113.10:8080/xyo/goods/getGoodsType.do";
            Response<List<SupperMenuName>> response = new Response<List<SupperMenuName>>();
            // The category request is posted with no parameters.
            String str = HttpHelper.post(url, null);
            if (str == null) {
                response.errCode = -1;
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    response.errCode = jsonObject.optInt("code");
                    response.message = jsonObject.optString("message");
                    Gson gson = new Gson();
                    List<SupperMenuName> menuNames = gson.fromJson(jsonObject.optString("result"), new TypeToken<List<SupperMenuName>>() {
                    }.getType());
                    response.result = menuNames;
                } catch (JSONException e) {
                    e.printStackTrace();
                    response.errCode = -1;
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(Response<List<SupperMenuName>> response) {
            super.onPostExecute(response);
            // Unlike the goods tasks, this one treats every code other than -1 as success and
            // shows the category list.
            if (response.errCode == -1) {
                MyToask.getMoask(SupermarketActivity.this, "网络错误,请确认网络");
            } else {
                List<SupperMenuName> result = response.result;
                final SupperMenAdapter adapter = new SupperMenAdapter();
                bigShopNameListView.setAdapter(adapter);
                // Tapping a category fetches that category's goods, filtered by its gstId (sent as
                // gsType) and by the school id.
                bigShopNameListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        SupperMenuName name = (SupperMenuName) parent.getItemAtPosition(position);
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("gsType", name.getGstId());
                        hashMap.put("schId", new SharedHelper(SupermarketActivity.this).read().get("schoolId"));
                        new MenuShopTask().execute(hashMap);
                    }
                });
                adapter.replaceList(result);
            }
        }
    }

    /**
     * Loads the goods for one category while a progress dialog is shown. Unlike PaixuTask, it
     * stores the parsed list in the shared arrayShop field rather than in the Response.
     */
    class MenuShopTask extends AsyncTask<HashMap<String, String>, Void, Response> {
        /**
         * The dialog is shown in onPreExecute and dismissed first in onPostExecute, so it closes
         * on both success and failure.
         */
        private ProgressDialog pDialog = new ProgressDialog(SupermarketActivity.this, R.style.dialong);

        public MenuShopTask() {
            pDialog.setMessage("加载中...");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected Response doInBackground(HashMap<String, String>... params) {
            Response response = new Response();
            String url = "http://203.0.113.10:8080/xyo/goods/getGoods.do";
            String str = HttpHelper.post(url, params[0]);
            if (str == null) {
                response.errCode = -1;
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    response.errCode = jsonObject.optInt("code");
                    response.message = jsonObject.optString("message");
                    // The goods list is parsed only for code 0, so arrayShop keeps its previous
                    // contents for any other code.
                    if (response.errCode == 0) {
                        Gson gson = new Gson();
                        JSONObject json = new JSONObject(jsonObject.optString("result"));
                        arrayShop = gson.fromJson(json.optString("goods"), new TypeToken<List<Shop>>() {
                        }.getType());
                    }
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
            pDialog.dismiss();
            if (response.errCode == -1) {
                MyToask.getMoask(SupermarketActivity.this, "网络错误,请确认网络");
            } else if (response.errCode == 0) {
                final SupperRunAdapter workShopAdapter = new SupperRunAdapter(SupermarketActivity.this);
                bigShopRuningListView.setAdapter(workShopAdapter);
                workShopAdapter.replaceList(arrayShop);
            }
        }
    }


    /**
     * Loads the default goods list for the school when textDefault is tapped. It uses the same
     * dialog and the same arrayShop parsing as MenuShopTask.
     */
    class SupperShopTask extends AsyncTask<HashMap<String, String>, Void, Response> {

        private ProgressDialog pDialog = new ProgressDialog(SupermarketActivity.this, R.style.dialong);

        public SupperShopTask() {
            pDialog.setMessage("加载中...");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected Response doInBackground(HashMap<String, String>... params) {
            Response response = new Response();
            String url = "http://203.0.113.10:8080/xyo/goods/getGoods.do";
            String str = HttpHelper.post(url, params[0]);
            if (str == null) {
                response.errCode = -1;
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    response.errCode = jsonObject.optInt("code");
                    response.message = jsonObject.optString("message");
                    // As in MenuShopTask, a nonzero code skips parsing, and the earlier arrayShop
                    // contents would be shown only if the code were 0.
                    if (response.errCode == 0) {
                        Gson gson = new Gson();
                        JSONObject json = new JSONObject(jsonObject.optString("result"));
                        arrayShop = gson.fromJson(json.optString("goods"), new TypeToken<List<Shop>>() {
                        }.getType());
                    }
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
            pDialog.dismiss();
            if (response.errCode == -1) {
                MyToask.getMoask(SupermarketActivity.this, "网络错误,请确认网络");
            } else if (response.errCode == 0) {
                final SupperRunAdapter workShopAdapter = new SupperRunAdapter(SupermarketActivity.this);
                bigShopRuningListView.setAdapter(workShopAdapter);
                workShopAdapter.replaceList(arrayShop);
            }
            // The goods item click listener is installed here, after a default load returns,
            // whether or not it succeeded. Tapping a goods row opens DetailsShopActivity with that
            // row's gsId as the "gsId" extra.
            bigShopRuningListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Shop shop = (Shop) parent.getItemAtPosition(position);
                    Intent intent = new Intent();
                    intent.putExtra("gsId", shop.getGsId());
                    intent.setClass(SupermarketActivity.this, DetailsShopActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

}
