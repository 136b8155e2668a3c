/*
 * Shows a list of shop categories under an advertising banner, both filled by background HTTP
 * requests keyed by the stored school id. setTask starts ExTitleShopTask for the banner and ExTask
 * for the list. Each task posts a form map, parses a JSON envelope of code, message and result
 * with org.json and Gson, and hands a Response back to the UI thread. The banner lives in a list
 * header inflated in bindsView, so that header must exist before the adverts task reaches
 * localView. Tapping a list row opens DetailsShopActivity with that row's gsId.
 */
package com.melnefen.oto.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melnefen.oto.R;
import com.melnefen.oto.adapter.HomeFragmentAdapter;
import com.melnefen.oto.entity.Adverts;
import com.melnefen.oto.entity.HomeItem;
import com.melnefen.oto.entity.ListHome;
import com.melnefen.oto.net.HttpHelper;
import com.melnefen.oto.net.Response;
import com.melnefen.oto.tool.NetBuff;
import com.melnefen.oto.tool.NetTool;
import com.melnefen.oto.tool.SharedHelper;
import com.melnefen.oto.widget.ADViewPager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExperienceShopActivity extends MyMainActivity implements View.OnClickListener{

    private RelativeLayout exBack;
    private ListView exListView;
    /**
     * Header inflated once in bindsView; it holds the ADViewPager that ExTitleShopTask fills after
     * its request returns.
     */
    private View localView;
    /**
     * Replaced as a whole by the result list of ExTask; the row click handler reads rows through
     * the adapter, not through this field.
     */
    private List<ListHome> array;
    private List<HomeItem> arrayList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experience_shop);
        bindsView();
    }

    /**
     * 实例化布局
     */
    private void bindsView() {
        arrayList = new ArrayList<>();
        array = new ArrayList<>();
        // Inflated without a parent because ListView.addHeaderView attaches the view itself.
        localView = LayoutInflater.from(this).inflate(R.layout.activity_view_pager_exper, null);
        exBack = (RelativeLayout) findViewById(R.id.exBack);
        exListView = (ListView) findViewById(R.id.exListView);
        exBack.setOnClickListener(this);
        // The header is added before any adapter is set, which ListView on older Android versions
        // requires; the real adapter only arrives later from ExTask.
        exListView.addHeaderView(localView);
        exListView.setAdapter(null);
        // Called last so that both tasks find the views and lists created above.
        setTask();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.exBack:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 设置任务类
     */
    private void setTask(){
        SharedHelper sharedHelper = new SharedHelper(this);
        HashMap<String,String> hashMap = new HashMap<String, String>();
        // type "2" and gsClass "1" are sent as given; schId is the school id read through
        // SharedHelper under the key "schoolId".
        hashMap.put("type","2");
        hashMap.put("schId",sharedHelper.read().get("schoolId"));
        // With the default serial executor of AsyncTask, the banner request runs before the list
        // request on one background thread.
        new ExTitleShopTask().execute(hashMap);
        HashMap<String,String> gsMap = new HashMap<String, String>();
        gsMap.put("gsClass","1");
        gsMap.put("schId",sharedHelper.read().get("schoolId"));
        new ExTask().execute(gsMap);
    }
    /**
     *  获取ViewPager的图片
     */
    class ExTitleShopTask extends AsyncTask<HashMap<String,String>,Void,Response<List<Adverts>>>{

        @Override
        protected Response<List<Adverts>> doInBackground(HashMap<String, String>... params) {
            // errCode -1 marks both a missing HTTP body and unparsable JSON, so onPostExecute
            // cannot tell them apart; optInt gives 0 when "code" is absent, the same value treated
            // as success.
            Response<List<Adverts>> response = new Response<List<Adverts>>();
            List<Adverts> array = new ArrayList<Adverts>();
            String uri = "http://203.0.113.10:8080/xyo/goods/getAdverts.do";
            String str = HttpHelper.post(uri,params[0]);
            if(str ==null){
                response.errCode = -1;
            }else {
                try {
                    JSONObject json = new JSONObject(str);
                    response.errCode = json.optInt("code");
                    response.message = json.optString("message");
                    Gson gson = new Gson();
                    // Gson maps the "result" text to a list of Adverts, replacing the empty list
                    // created above.
                    array = gson.fromJson(json.optString("result"),new TypeToken<List<Adverts>>(){}.getType());
                    response.result = array;
                } catch (JSONException e) {
                    response.errCode = -1;
                    e.printStackTrace();
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(Response<List<Adverts>> adv) {
            super.onPostExecute(adv);
            // Nothing is shown for -1 or for any code other than 0; the banner then stays as
            // inflated.
            if(adv.errCode != -1){
                if(adv.errCode == 0){
                    List<Adverts> array = adv.result;
                    // str and hrefs are parallel arrays: index i holds the picture URL and the
                    // link of the same advert, e.g. a picture path "/img/a.jpg" becomes the server
                    // base address followed by "/img/a.jpg".
                    String[] str = new String[array.size()];
                    String[] hrefs = new String[array.size()];
                    ADViewPager adViewPager = (ADViewPager) localView.findViewById(R.id.homeViewPager);
                    for(int i=0;i<array.size();i++){
                        str[i]="http://203.0.113.10:8080"+array.get(i).getAdvPicture();
                        hrefs[i] = array.get(i).getAdvLink();
                    }
                    NetTool netTool = new NetTool();
                    NetBuff netBuff = new NetBuff();
                    boolean wifi = netTool.isWifiConnected(ExperienceShopActivity.this);
                    // Images reach the pager and autoplay starts only when NetTool reports Wi-Fi
                    // or the value returned by NetBuff.getSessionId equals "1".
                    if(wifi || netBuff.getSessionId(ExperienceShopActivity.this).equals("1")){
                        adViewPager.setIndicatorDrawableChecked(R.drawable.shape_dot_checked)
                                .setIndicatorDrawableUnchecked(R.drawable.shape_dot_unchecked)
                                .setAutoPlay(true).setDisplayIndicator(true).setIndicatorGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL)
                                .setImageUri(str)
                                .startPlay();
                    }
                    // Links and the target activity are set in every success case, even when
                    // playback was skipped above.
                    adViewPager.setBannerHref(hrefs).setTargetActivity(AdDateilsActivity.class);
                }
            }
        }
    }

    /**
     *  体验店铺
     */
    class ExTask extends AsyncTask<HashMap<String,String>,Void,Response<List<ListHome>>>{
        /**
         * Built in the constructor, so the task has to be created on the UI thread; it is shown in
         * onPreExecute and dismissed when the result arrives.
         */
        private ProgressDialog pDialog;
        public ExTask(){
            pDialog = new ProgressDialog(ExperienceShopActivity.this,R.style.dialong);
            pDialog.setMessage("加载中...");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected Response<List<ListHome>> doInBackground(HashMap<String, String>... params) {
            Response<List<ListHome>> response = new Response<List<ListHome>>();
            // This local list shadows the activity field array; only onPostExecute writes the
            // field.
            List<ListHome> array = new ArrayList<ListHome>();
            String uri = "http://203.0.113.10:8080/xyo/goods/getGoodClass.do";
            String str = HttpHelper.post(uri,params[0]);
            if(str == null ){
                response.errCode = -1;
            }else {
                try {
                    JSONObject json = new JSONObject(str);
                    response.errCode = json.optInt("code");
                    response.message = json.optString("message");
                    Gson gson = new Gson();
                    array = gson.fromJson(json.optString("result"),new TypeToken<List<ListHome>>(){}.getType());
                    response.result = array;
                } catch (JSONException e) {
                    response.errCode = -1;
                    e.printStackTrace();
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(Response<List<ListHome>> exList) {
            super.onPostExecute(exList);
            // Dismissed before the code is checked, so the dialog also closes on failure.
            pDialog.dismiss();
            if(exList.errCode == 0){
                array = exList.result;
                // An empty result leaves the list with no adapter and no click listener.
                if(array.size()>0){
                    HomeFragmentAdapter adapter = new HomeFragmentAdapter();
                    exListView.setAdapter(adapter);
                    adapter.replaceList(array);
                    exListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent();
                            // getItemAtPosition on the parent counts the header, so position 1 is
                            // the first ListHome row and no manual offset is needed.
                            ListHome item = (ListHome) parent.getItemAtPosition(position);
                            intent.putExtra("gsId",item.getGsId());
                            intent.setClass(ExperienceShopActivity.this,DetailsShopActivity.class);
                            startActivity(intent);
                        }
                    });
                }

            }
        }
    }
}
