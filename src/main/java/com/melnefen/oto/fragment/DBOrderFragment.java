/*
 * Lists the user's orders fetched with status 2 and userType 0, and reloads them on
 * pull-to-refresh. DbOrderTask posts the query, parses the result with Gson and, on success,
 * installs a fresh MyOrderAdapter together with its item-click and confirm callbacks. Tapping an
 * order that has goods opens DbOrderDetailsActivity with the order as JSON. The adapter's
 * onCheckComment callback sends OrderTask to set that order's status to 3, and a successful reply
 * requests the list again.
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
import com.melnefen.oto.activity.DbOrderDetailsActivity;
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

public class DBOrderFragment extends MyMainFragment {
	
	private ListView allOrderListView;
	private SwipeRefreshLayout refresh;
	private View view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view recreation, so binding and the first request
		// happen once per fragment instance.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_all_order, container, false);
			bindsView(view);
		}
		return view;
	}

	private void bindsView(View view) {
		allOrderListView = (ListView) view.findViewById(R.id.allOrderListView);
		refresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
		// A pull reruns the same query; the spinner is stopped in DbOrderTask.onPostExecute.
		refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				setTask();
			}
		});
		setTask();
	}
	
	private void setTask() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		SessionManager manager = new SessionManager();
		hashMap.put("userId", manager.getSessionId(getActivity()));
		// status 2 and userType 0 choose which orders the server returns; EvaluateOrderFragment
		// sends the same request with status 3.
		hashMap.put("status", "2");
		hashMap.put("userType", "0");
		new DbOrderTask().execute(hashMap);
	}

	class DbOrderTask extends AsyncTask<HashMap<String, String>, Void, Response<List<MyOrder>>> {
		@Override
		protected Response<List<MyOrder>> doInBackground(
				HashMap<String,String>... params) {
			Response<List<MyOrder>> response = new Response<List<MyOrder>>();
			List<MyOrder> array = new ArrayList<MyOrder>();
			String url = "http://203.0.113.10:8080/xyo/goods/getOrder.do";
			String result = HttpHelper.post(url, params[0]);
			
			// A null reply and a JSONException both set errCode -1 along with a message; a missing
			// code field reads as 0 through optInt.
			if(result == null){
				response.errCode = -1;
				response.message = "网络错误";
			}else{
				try {
					JSONObject jsonObject = new JSONObject(result);
					response.errCode = jsonObject.optInt("code");
					response.message = jsonObject.optString("message");
					Gson gson = new Gson();
					array = gson.fromJson(jsonObject.optString("result"),new TypeToken<List<MyOrder>>(){}.getType());
					response.result = array;
				} catch (JSONException e) {
					e.printStackTrace();
					response.errCode = -1;
					response.message = "网络错误";
				}
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(final Response<List<MyOrder>> result) {
			super.onPostExecute(result);
			if (getActivity() == null) return;
			// This runs before errCode is checked, so the spinner stops on failure as well as on
			// success.
			refresh.setRefreshing(false);
			if(result.errCode==-1){
				MyToask.getMoask(getActivity(), "网络错误,请确认网络");
			}else if(result.errCode==0){
				List<MyOrder> array = result.result;
				// Each successful load builds a new adapter and registers both listeners again, so
				// the callbacks act on the list just loaded.
				MyOrderAdapter adapter = new MyOrderAdapter();
				allOrderListView.setAdapter(adapter);
				adapter.replaceList(array);
				allOrderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View itemView, int position,
							long id) {
						MyOrder order = (MyOrder) parent.getItemAtPosition(position);
						// Orders whose goods list is empty are not opened.
						if(order.getGoodsList().size()>0){
							Intent intent = new Intent();
							intent.putExtra("order", new Gson().toJson(order));
							intent.setClass(getActivity(), DbOrderDetailsActivity.class);
							startActivity(intent);
						}
					}
				});
				adapter.setOnCheck(new MyOrderAdapter.OnOrderOperationListener() {
					@Override
					public void onCheckComment(String orderNumber) {
						// Confirming sends the order number with target status 3 to the update
						// endpoint.
						HashMap<String, String> hashMap = new HashMap<String, String>();
						hashMap.put("orderNumber", orderNumber);
						hashMap.put("status","3");
						new OrderTask().execute(hashMap);
					}
				});
			}
		}
	}
	
	class OrderTask extends AsyncTask<HashMap<String, String>, Void, Response>{
		public OrderTask() {
		}

		@Override
		protected Response doInBackground(HashMap<String, String>... params) {
			Response response = new Response<>();
			String url = "http://203.0.113.10:8080/xyo/goods/updateOrder.do";
			String result = HttpHelper.post(url, params[0]);
			// As in DbOrderTask, -1 means no reply or unparseable JSON.
			if(result ==null){
				response.errCode = -1;
			}else{
				try {
					JSONObject jsonObject = new JSONObject(result);
					response.errCode = jsonObject.optInt("code");
					response.message = jsonObject.optString("message");
					response.result = jsonObject.optString("result");
				} catch (JSONException e) {
					e.printStackTrace();
					response.errCode = -1;
				}
			}
			return response;
		}

		@Override
		protected void onPostExecute(Response result) {
			super.onPostExecute(result);
			if (getActivity() == null) return;
			if(result.errCode ==-1){
				MyToask.getMoask(getActivity(), "网络错误,请确认网络");
			}else if(result.errCode ==0){
				// After success the order list is requested again, which reruns the status 2
				// query.
				MyToask.getMoask(getActivity(), "收货成功");
				setTask();
			}
		}
	}
}
