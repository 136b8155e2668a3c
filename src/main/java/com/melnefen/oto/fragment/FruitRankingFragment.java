/*
 * Lists ranked goods for the user's school and opens a product screen when a row is tapped.
 * onCreateView reuses the cached root view but calls bindsView on every call, which creates a
 * fresh FruitAdapter and starts a new request through init. RunTask shows a progress dialog while
 * it posts orderBy "6" and the stored schoolId. It then unwraps the nested result.goods array into
 * RunIng items and, on code 0 with a non-null list, fills the ListView. Code -1 means a network or
 * parse failure and gives a toast.
 */
package com.melnefen.oto.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melnefen.oto.R;
import com.melnefen.oto.activity.DetailsShopActivity;
import com.melnefen.oto.adapter.FruitAdapter;
import com.melnefen.oto.entity.RunIng;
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

public class FruitRankingFragment extends MyMainFragment {
    private View view;
    /**
     * Created in bindsView and installed on the list by RunTask after each successful load.
     */
    private FruitAdapter adapter;
    private List<Shop> arrayList;
    private ListView fruitListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == view) {
            view = inflater.inflate(R.layout.fragment_fruit_ranking, container, false);
        }
        // Called on every onCreateView, including when the cached view is reused, so each
        // recreation of the view refetches the ranking.
        bindsView(view);
        return view;
    }

    private void bindsView(View view) {
        fruitListView = (ListView) view.findViewById(R.id.fruitListView);

        adapter = new FruitAdapter();
        arrayList = new ArrayList<>();

        init();
    }

    private void init() {
        SharedHelper sharedHelper = new SharedHelper(getActivity());
        HashMap<String, String> map = new HashMap<>();
        map.put("orderBy", "6");
        // schoolId is read from the values kept by SharedHelper; orderBy "6" is sent as a fixed
        // value.
        map.put("schId", sharedHelper.read().get("schoolId"));
        new FruitRankingFragment.RunTask().execute(map);
    }

    class RunTask extends AsyncTask<HashMap<String, String>, Void, Response<List<RunIng>>> {
        /**
         * The dialog is built from getActivity() when the task is constructed, so the task has to
         * be created while the fragment is attached.
         */
        private ProgressDialog pDialog = new ProgressDialog(getActivity(), R.style.dialong);// 进度条

        public RunTask() {
            pDialog.setMessage("加载中...");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected Response<List<RunIng>> doInBackground(HashMap<String, String>... params) {
            Response<List<RunIng>> response = new Response<>();
            List<RunIng> arrayList = new ArrayList<>();

            String url = "http://203.0.113.10:8080/xyo/goods/getGoods.do";
            String json = HttpHelper.post(url, params[0]);

            // Logs the raw reply, including a null when the request failed.
            Log.e("tag", "----" + json);

            // A null reply sets only errCode; the toast text shown for -1 is fixed in
            // onPostExecute.
            if (json == null) {
                response.errCode = -1;
                return response;
            }
            try {
                JSONObject obj = new JSONObject(json);
                response.errCode = obj.optInt("code");
                response.message = obj.optString("message");
                Gson gson = new Gson();
                //处理嵌套数据
                JSONObject job = new JSONObject(obj.optString("result"));
                // The list is nested one level deeper than in other replies: result is itself a
                // JSON object string whose goods field holds the array, for example
                // {"code":0,"result":{"goods":[...]}}.
                arrayList = gson.fromJson(job.optString("goods"), new TypeToken<List<RunIng>>() {
                }.getType());
                response.result = arrayList;
            } catch (JSONException e) {
                // Also reached when result is not a JSON object, which gives the same -1 outcome
                // as a network failure.
                e.printStackTrace();
                response.errCode = -1;
            }

            return response;
        }


        @Override
        protected void onPostExecute(Response<List<RunIng>> runResponse) {
            super.onPostExecute(runResponse);
            // When the fragment has detached, it returns before touching the dialog or the list.
            if (getActivity() == null) return;

            pDialog.dismiss();

            if (runResponse.errCode == -1) {
                MyToask.getMoask(getActivity(), "网络错误,请确认网络");
            } else if (runResponse.errCode == 0) {
                if (getActivity() == null) {
                    return;
                }
                // Kept final so the click listener can index this exact list by position instead
                // of asking the adapter.
                final List<RunIng> arrayList = runResponse.result;
                // A null list leaves whatever the ListView showed before.
                if (arrayList != null) {
                    fruitListView.setAdapter(adapter);
                    adapter.replaceList(arrayList);

                    fruitListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent();
                            intent.putExtra("gsId", arrayList.get(position).getGsId());
                            intent.setClass(getActivity(), DetailsShopActivity.class);
                            startActivity(intent);
                        }
                    });
                }
            }

        }
    }
}
