/*
 * Shows a list of goods for the user's school, fetched from the server in the background each time
 * this fragment's view is created. onCreateView inflates the layout only once, but calls bindsView
 * every time; bindsView creates a fresh adapter and then calls init. init reads the saved schoolId
 * and starts RunTask. RunTask posts the query and parses the JSON reply by hand into a Response of
 * RunIng items. On success it fills the list, and tapping a row opens DetailsShopActivity with
 * that row's gsId.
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
import com.melnefen.oto.adapter.SixWoManAdapter;
import com.melnefen.oto.entity.RunIng;
import com.melnefen.oto.entity.Shop;
import com.melnefen.oto.net.HttpHelper;
import com.melnefen.oto.net.Response;
import com.melnefen.oto.tool.MyToask;
import com.melnefen.oto.tool.SharedHelper;
import com.melnefen.oto.tool.Use;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SixWomanFragment extends MyMainFragment {

	private View view;
	private ListView sixWoManListView;
	private SixWoManAdapter adapter;
	private List<Shop> arrayList;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in this field, so a later onCreateView after the view was
		// destroyed returns the same hierarchy instead of inflating again.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_six_woman, container, false);
		}
		// Runs on every call, not just the first, so each return to this fragment builds a new
		// adapter and sends a new request.
		bindsView(view);
		return view;
	}

	private void bindsView(View view) {
		sixWoManListView = (ListView) view.findViewById(R.id.sixWoManListView);
		adapter = new SixWoManAdapter();
		arrayList = new ArrayList<Shop>();
		init();
	}

	private void init() {
		SharedHelper sharedHelper = new SharedHelper(getActivity());
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// Both values are sent as POST form parameters; schId is the schoolId stored by
		// SharedHelper.save, or "" if it was never saved.
		hashMap.put("orderBy", "5");
		hashMap.put("schId",sharedHelper.read().get("schoolId"));
		new RunTask().execute(hashMap);
	}
	
	class RunTask extends AsyncTask<HashMap<String, String>, Void, Response<List<RunIng>>>
	{
		private ProgressDialog pDialog;
        public RunTask() {
			super();
			// The dialog is built in the constructor from getActivity(), so the task must be
			// created while the fragment is attached.
			pDialog = new ProgressDialog(getActivity(),R.style.dialong);
			pDialog.setMessage("加载中...");
		}
        
        @Override
        protected void onPreExecute() {
        	super.onPreExecute();
        	pDialog.show();
        }
		@Override
		protected Response<List<RunIng>> doInBackground(
				HashMap<String, String>... hashMaps) {
			Response<List<RunIng>> response = new Response<List<RunIng>>();
			List<RunIng> arrayList1 = new ArrayList<RunIng>();
			String url = Use.URL + "/goods/getGoods.do";
			String result = HttpHelper.post(url, hashMaps[0]);
			Log.e("tag","----"+result);
			// A null body from HttpHelper.post is recorded as -1, which onPostExecute reports as a
			// network error.
			if (result == null)
			{
				response.errCode = -1;
			} else
			{
				JSONObject jSonObject;
				try {
					jSonObject = new JSONObject(result);
					// The reply carries its status under "code" and is read by hand here, so
					// Response's Gson names do not apply; optInt gives 0 when "code" is missing,
					// and 0 is treated as success.
					response.errCode = jSonObject.optInt("code");
					response.message = jSonObject.optString("message");
					Gson gson = new Gson();
					// "result" must be a JSON object whose "goods" field holds the item array; if
					// "result" is absent, optString gives "" and new JSONObject("") throws, which
					// the catch turns into -1.
					JSONObject object = new JSONObject(jSonObject.optString("result"));
					List<RunIng> array = gson.fromJson(object.optString("goods"), new TypeToken<List<RunIng>>(){}.getType());
					response.result = array;
				} catch (JSONException e) {
					e.printStackTrace();
					response.errCode = -1;
				}
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(Response<List<RunIng>> result) {
			super.onPostExecute(result);
			// If the fragment was detached while the request ran, the method returns before
			// touching the dialog or the list.
			if (getActivity() == null) return;
			pDialog.dismiss();
			// Only -1 and 0 are handled; any other code from the server shows nothing.
			if (result.errCode == -1) {
				MyToask.getMoask(getActivity(), "网络错误,请确认网络");
			} else if (result.errCode == 0) {
				
				if (SixWomanFragment.this.getActivity() == null) {
					return;
				}
				final List<RunIng> array = result.result;
				if (array != null) {
					// The adapter is attached only once a non-null list has arrived, so a failed
					// load leaves the list view without an adapter.
					sixWoManListView.setAdapter(adapter);
					adapter.replaceList(array);
					sixWoManListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int pos, long id) {
							Intent intent = new Intent();
							// The row position indexes the same captured list that was handed to
							// the adapter, so the gsId matches the tapped row.
							intent.putExtra("gsId", array.get(pos).getGsId());
							intent.setClass(getActivity(), DetailsShopActivity.class);
							startActivity(intent);
						}});
				}
			}
		}
		
	}
	
}
