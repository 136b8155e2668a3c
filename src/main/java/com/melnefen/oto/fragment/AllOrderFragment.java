/*
 * Loads the signed-in user's orders from the server and shows them in a pull-to-refresh list.
 * MyAllOrder posts the session user id, parses the JSON reply with Gson into MyOrder objects and,
 * on success, installs a fresh MyOrderAdapter. Tapping a row that has goods opens
 * DbOrderDetailsActivity with the order serialized as JSON. The adapter's check callback sends a
 * status update through DbOrderTask, which reloads the list after a success reply. Both tasks
 * treat a null HTTP reply or JSON that fails to parse as errCode -1.
 */
package com.melnefen.oto.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melnefen.oto.R;
import com.melnefen.oto.activity.DbOrderDetailsActivity;
import com.melnefen.oto.adapter.DbOrderAdapter;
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

public class AllOrderFragment extends MyMainFragment implements DbOrderAdapter.OnOrderOperationListener {

	private View view;
	private ListView allOrederListView;
	private SwipeRefreshLayout refresh;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached in the field, so later calls return the same view and
		// bindsView, with its initial load, runs only once per fragment instance.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_all_order, container,
					false);
			bindsView(view);
		}
		return view;
	}

	private void bindsView(View view) {
		allOrederListView = (ListView) view.findViewById(R.id.allOrderListView);

		refresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
		// A swipe reruns the same load; MyAllOrder.onPostExecute turns the spinner off.
		refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				setMyAllOrder();
			}
		});

		setMyAllOrder();
	}

	/**
	 * Builds the request from the session user id with userType fixed at "0", and starts a new
	 * MyAllOrder task on each call.
	 */
	private void setMyAllOrder() {
		HashMap<String, String> map = new HashMap<String, String>();
		SessionManager sm = new SessionManager();
		map.put("userId", sm.getSessionId(getActivity()));
		map.put("userType", "0");
		new MyAllOrder().execute(map);
	}

	class MyAllOrder extends
			AsyncTask<HashMap<String, String>, Void, Response<List<MyOrder>>> {

		private ProgressDialog pDialog;

		public MyAllOrder() {
			// Created in the constructor, which runs on the thread calling setMyAllOrder, so the
			// dialog exists before onPreExecute shows it.
			pDialog = new ProgressDialog(getActivity(), R.style.dialong);
			pDialog.setMessage("加载中...");
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog.show();
		}

		@Override
		protected Response<List<MyOrder>> doInBackground(
				HashMap<String, String>... params) {
			Response<List<MyOrder>> response = new Response<List<MyOrder>>();
			List<MyOrder> result = new ArrayList<MyOrder>();
			String url = "http://203.0.113.1:8080/xyo/goods/getOrder.do";
			String str = HttpHelper.post(url, params[0]);
			// HttpHelper.post returning null counts as a network failure.
			if (str == null) {
				response.errCode = -1;
			} else {
				try {
					JSONObject obj = new JSONObject(str);
					// optInt yields 0 when "code" is absent, so a reply without that key is
					// handled as success.
					response.errCode = obj.optInt("code");
					response.message = obj.optString("message");
					Gson gson = new Gson();
					// "result" is read back as text and parsed by Gson through a TypeToken,
					// because a plain List.class would lose the MyOrder element type.
					List<MyOrder> array = gson.fromJson(obj.optString("result"),
							new TypeToken<List<MyOrder>>() {
							}.getType());
					response.result = array;
				} catch (JSONException e) {
					e.printStackTrace();
					response.errCode = -1;
				}
			}
			return response;
		}

		@Override
		protected void onPostExecute(Response<List<MyOrder>> response) {
			super.onPostExecute(response);
			// Once the fragment is detached getActivity() is null, so the UI updates are skipped.
			if (getActivity() == null) return;
			// The swipe spinner and the dialog both stop before the code is checked, so they end
			// on every reply code. Codes other than -1 and 0 show nothing further.
			refresh.setRefreshing(false);
			pDialog.dismiss();
			if (response.errCode == -1) {
				MyToask.getMoask(getActivity(), "网络错误,请确认网络");
			} else if (response.errCode == 0) {
				List<MyOrder> array = response.result;
				// A new adapter and new listeners are installed on each successful load, replacing
				// those from the previous load.
				MyOrderAdapter adapter = new MyOrderAdapter();
				allOrederListView.setAdapter(adapter);
				adapter.replaceList(array);
				allOrederListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								MyOrder order = (MyOrder) parent
										.getItemAtPosition(position);
								// Orders with an empty goods list do not open the details screen.
								if (order.getGoodsList().size() > 0) {
									Intent intent = new Intent();
									Gson gson = new Gson();
									// The whole order travels as a JSON string under "order" for
									// the details activity to decode.
									intent.putExtra("order", gson.toJson(order));
									intent.setClass(getActivity(),
											DbOrderDetailsActivity.class);
									startActivity(intent);
								}
							}

						});
				adapter.setOnCheck(new MyOrderAdapter.OnOrderOperationListener() {

					@Override
					public void onCheckComment(String orderNumber) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("orderNumber", orderNumber);
						// Requests status "3" for the given order number; on success DbOrderTask
						// reloads the list.
						map.put("status", "3");
						Log.e("tag", "-----------" + orderNumber);
						new DbOrderTask().execute(map);
					}

				});
			}
		}

	}

	@Override
	public void onShopping(MyOrder order) {

	}

	@Override
	public void onComment(MyOrder order) {

	}

	@Override
	public void onConfirm(MyOrder order) {

	}

	@Override
	public void onCheckComment(MyOrder order) {

	}

	/**
	 * Sends an order status change, using a raw Response whose result is kept as a plain string.
	 * Unlike MyAllOrder, it shows no progress dialog.
	 */
	class DbOrderTask extends
			AsyncTask<HashMap<String, String>, Void, Response> {

		@Override
		protected Response doInBackground(HashMap<String, String>... params) {
			Response response = new Response();
			String url = "http://203.0.113.1:8080/xyo/goods/updateOrder.do";
			String str = HttpHelper.post(url, params[0]);
			if (str == null) {
				response.errCode = -1;
			} else {
				try {
					JSONObject obj = new JSONObject(str);
					response.errCode = obj.optInt("code");
					response.message = obj.optString("message");
					response.result = obj.optString("result");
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
			if (getActivity() == null) return;
			if (response.errCode == -1) {
				MyToask.getMoask(getActivity(), "网络错误,请确认网络");

			} else if (response.errCode == 0) {
				MyToask.getMoask(getActivity(), "收货成功");
				// Reloading after success makes the list show the order's new status.
				setMyAllOrder();
			}
		}

	}

}
