/*
 * Shows the signed-in user's orders with status 4, fetched from the server and reloaded by swiping
 * down on the list. onCreateView inflates the layout once and caches it in view, so bindsView
 * wires the list and refresh listener and starts the first request only once per fragment
 * instance. setTask builds the POST parameters and hands them to FinishTask, which parses the JSON
 * reply off the main thread. On code 0 it fills a new MyOrderAdapter and makes each row open
 * FinshOrderDetailsActivity; errCode -1 marks a network or parse failure and shows a toast, and
 * other codes only stop the spinner.
 */
package com.melnefen.oto.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melnefen.oto.R;
import com.melnefen.oto.activity.FinshOrderDetailsActivity;
import com.melnefen.oto.adapter.MyOrderAdapter;
import com.melnefen.oto.entity.MyOrder;
import com.melnefen.oto.net.HttpHelper;
import com.melnefen.oto.net.Response;
import com.melnefen.oto.tool.MyToask;
import com.melnefen.oto.tool.SessionManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已完成
 */
public class FinishOrderFragment extends MyMainFragment {
    /**
     * Root view, kept across onCreateView calls so the layout is inflated and wired only once even
     * when the fragment's view is recreated.
     */
    private View view;
    private ListView listView;
    private SwipeRefreshLayout refresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == view) {
            view = inflater.inflate(R.layout.fragment_finish_order, container, false);
            bindsView(view);
        }
        return view;
    }

    private void bindsView(View view) {
        listView = (ListView) view.findViewById(R.id.listView);
        refresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setTask();
            }
        });
        // Loads the list right away; every later reload comes from the swipe listener above.
        setTask();
    }

    private void setTask() {
        HashMap<String, String> map = new HashMap<>();
        // userId is the session id from SessionManager; status "4" and userType "0" are sent
        // unchanged on every request.
        map.put("userId", new SessionManager().getSessionId(getActivity()));
        map.put("status", "4");
        map.put("userType", "0");
        new FinishOrderFragment.FinishTask().execute(map);
    }

    class FinishTask extends AsyncTask<HashMap<String, String>, Void, Response<List<MyOrder>>> {

        @Override
        protected Response<List<MyOrder>> doInBackground(HashMap<String, String>... params) {
            Response<List<MyOrder>> response = new Response<>();
            List<MyOrder> arrayList = new ArrayList<>();

            String url = "http://203.0.113.10:8080/xyo/goods/getOrder.do";
            String json = HttpHelper.post(url, params[0]);
            // A null reply from HttpHelper.post is reported as errCode -1, which onPostExecute
            // turns into the network toast.
            if (json == null) {
                response.errCode = -1;
                response.message = "网络错误";
                return response;
            }
            try {
                JSONObject job = new JSONObject(json);
                // optInt gives 0 when "code" is missing, and onPostExecute treats 0 as success.
                response.errCode = job.optInt("code");
                response.message = job.optString("message");

                Gson gson = new Gson();
                // The result field is read as a JSON string and parsed by Gson into List<MyOrder>;
                // the TypeToken supplies the generic type that erasure would otherwise lose.
                arrayList = gson.fromJson(job.optString("result"), new TypeToken<List<MyOrder>>() {
                }.getType());
                response.result = arrayList;
            } catch (JSONException e) {
                e.printStackTrace();
                response.errCode = -1;
                response.message = "网络错误";
            }

            return response;
        }


        @Override
        protected void onPostExecute(Response<List<MyOrder>> myOrderResponse) {
            super.onPostExecute(myOrderResponse);
            // Runs on the main thread; if the fragment has been detached, getActivity is null and
            // the view is left alone.
            if (getActivity() == null) return;
            // The spinner is stopped before the code is checked, so it ends for success and
            // failure alike.
            refresh.setRefreshing(false);
            if (myOrderResponse.errCode == -1) {
                MyToask.getMoask(getActivity(), "网络错误,请确认网络");
            } else if (myOrderResponse.errCode == 0) {
                List<MyOrder> arrayList = myOrderResponse.result;
                // A new adapter is installed on each successful load, replacing the previous list
                // contents.
                MyOrderAdapter adapter = new MyOrderAdapter();
                listView.setAdapter(adapter);
                adapter.replaceList(arrayList);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The tapped order is serialized back to JSON and passed as the "order"
                        // extra, so the details screen receives the same MyOrder fields that were
                        // parsed here.
                        MyOrder myOrder = (MyOrder) parent.getItemAtPosition(position);
                        Intent intent = new Intent();
                        String json = new Gson().toJson(myOrder);
                        intent.putExtra("order", json);
                        intent.setClass(getActivity(), FinshOrderDetailsActivity.class);
                        startActivity(intent);
                    }
                });

            }

        }
    }
}
