/*
 * Lists goods for the user's school in a ListView and opens the shop detail screen for the tapped
 * row. bindsView creates a new SixManAdapter, and init starts RunTask with orderBy and the stored
 * schoolId. RunTask shows a progress dialog while loading and parses result.goods into RunIng
 * items. It then attaches the adapter, fills it and sets the row click listener.
 */
package com.melnefen.oto.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melnefen.oto.R;
import com.melnefen.oto.activity.DetailsShopActivity;
import com.melnefen.oto.adapter.SixManAdapter;
import com.melnefen.oto.entity.RunIng;
import com.melnefen.oto.net.HttpHelper;
import com.melnefen.oto.net.Response;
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

public class SixManFragment extends  MyMainFragment{

    private View view;
    private ListView sixManListView;
    private SixManAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once; each later call reuses it but still creates a new
        // adapter and starts a new request.
        if(view == null){
            view = inflater.inflate(R.layout.fragment_six_man, container, false);
        }
        bindsView(view);
        return view;
    }

    private void bindsView(View view){
        sixManListView = (ListView) view.findViewById(R.id.sixManListView);
        // The adapter is attached to the list only after data arrives in RunTask.
        adapter = new SixManAdapter();
        init();
    }

    private void init(){
        //开启子线程
        SharedHelper sharedHelper = new SharedHelper(getActivity());
        Map<String,String> datasoure = sharedHelper.read();
        HashMap<String,String> stringHashMap = new HashMap<String, String>();
        // orderBy is always sent as 4, and schId comes from the schoolId in the stored profile.
        stringHashMap.put("orderBy","4");
        stringHashMap.put("schId",datasoure.get("schoolId"));
        new RunTask().execute(stringHashMap);
    }




    class RunTask extends AsyncTask<HashMap<String,String>,Void,Response<List<RunIng>>>{

        private ProgressDialog pDialog;

        /**
         * The progress dialog is built when the task is constructed, so the task has to be created
         * while the fragment is attached to an activity.
         */
        public RunTask() {
            pDialog = new ProgressDialog(getActivity(), R.style.dialong);
            pDialog.setMessage("加载中...");
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected Response<List<RunIng>> doInBackground(HashMap<String, String>... params) {
            Response<List<RunIng>> response = new Response<List<RunIng>>();
            List<RunIng> array = new ArrayList<RunIng>();
            String url = "http://203.0.113.10:8080/xyo/goods/getGoods.do";

            String result = HttpHelper.post(url,params[0]);
            if(result == null){
                response.errCode = -1;
            }else{
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    response.errCode = jsonObject.optInt("code");
                    response.message = jsonObject.optString("message");
                    //json集合
                    Gson gson = new Gson();
                    JSONObject object = new JSONObject(jsonObject.optString("result"));
                    array  = gson.fromJson(object.optString("goods"),new TypeToken<List<RunIng>>(){}.getType());
                    response.result = array;
                } catch (JSONException e) {
                    e.printStackTrace();
                    response.errCode = -1;
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(Response<List<RunIng>> listResponse) {
            super.onPostExecute(listResponse);
            if(getActivity() == null) return;
            pDialog.dismiss();
            if(listResponse.errCode == -1){
                MyToask.getMoask(getActivity(),"网络错误,请确认网络");
            }else if(listResponse.errCode == 0){
                if(getActivity() != null) {
                    // The list is final so that the click listener can map a row position to its
                    // RunIng and send that item's gsId to DetailsShopActivity.
                    final List<RunIng> array = listResponse.result;
                    if (array != null) {
                        sixManListView.setAdapter(adapter);
                        adapter.replaceList(array);
                        sixManListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent();
                                intent.putExtra("gsId",array.get(position).getGsId());
                                intent.setClass(getActivity(), DetailsShopActivity.class);
                                startActivity(intent);
                            }
                        });
                    }
                }
            }
        }
    }


}
