/*
 * Checks whether the signed-in user's shopping cart is empty and swaps one of two child fragments
 * into a FrameLayout to match. BuyCarTask posts the session user id, and its result string chooses
 * BuyCarOneFragment for an empty cart and BuyCarTwoFragment otherwise. The choice is made by
 * simulating a tap on the matching button, so the switch runs through onClick. The check starts
 * from bindsView on first creation and again from every onResume.
 */
package com.melnefen.oto.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.melnefen.oto.R;
import com.melnefen.oto.net.HttpHelper;
import com.melnefen.oto.net.Response;
import com.melnefen.oto.tool.MyToask;
import com.melnefen.oto.tool.SessionManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyCarFragment extends MyMainFragment implements View.OnClickListener {
	private View view;
	private Button buyOne;
	private Button buyTwo;
	private FrameLayout buyCarFragment;
	/**
	 * Child fragments are created lazily in onClick and kept, so switching back reuses the same
	 * instance.
	 */
	private BuyCarOneFragment oneFragment;
	private BuyCarTwoFragment twoFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation and binding happen only once; the cached view is returned afterwards.
		if (view == null) {
			view = inflater
					.inflate(R.layout.fragment_buy_car, container, false);
			bindsView(view);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		SessionManager sessionManager = new SessionManager();
		setBuyCarTask(sessionManager.getSessionId(getActivity()));
	}

	private void bindsView(View view) {
		SessionManager sessionManager = new SessionManager();
		setBuyCarTask(sessionManager.getSessionId(getActivity()));
		buyOne = (Button) view.findViewById(R.id.buyOne);
		buyTwo = (Button) view.findViewById(R.id.buyTwo);
		buyCarFragment = (FrameLayout) view.findViewById(R.id.buyCarFragment);
		buyOne.setOnClickListener(this);
		buyTwo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each tap opens its own transaction on the activity's fragment manager, and replace swaps
		// out whatever child currently fills R.id.buyCarFragment.
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		switch (v.getId()) {
		case R.id.buyOne:
			if (oneFragment == null) {
				oneFragment = new BuyCarOneFragment();
			}
			ft.replace(R.id.buyCarFragment, oneFragment).commit();
			break;
		case R.id.buyTwo:
			if (twoFragment == null) {
				twoFragment = new BuyCarTwoFragment();
			}
			ft.replace(R.id.buyCarFragment, twoFragment).commit();
			break;

		default:
			break;
		}
	}

	/**
	 * 查询购物车商品
	 */
	class BuyCarTask extends
			AsyncTask<HashMap<String, String>, Void, Response> {
		private ProgressDialog pDialog;

		public BuyCarTask() {
			// Built in the constructor so the dialog exists before onPreExecute shows it.
			pDialog = new ProgressDialog(getActivity(), R.style.dialong);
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
			String url = "http://203.0.113.1:8080/xyo/goods/getGoodsCar.do";
			String str = HttpHelper.post(url, params[0]);
			Log.e("tag", "--------111" + str);
			// A null body from HttpHelper.post is treated as a network error, as is JSON that
			// fails to parse.
			if (str == null) {
				response.errCode = -1;
			} else {
				try {
					JSONObject object = new JSONObject(str);
					response.errCode = object.optInt("code");
					response.message = object.optString("message");
					// The cart contents are kept as raw text; only onPostExecute inspects them.
					response.result = object.optString("result");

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
			// Skips the UI work once the fragment is no longer attached to an activity.
			if (getActivity() == null) return;
			pDialog.dismiss();
			if (response.errCode == -1) {
				MyToask.getMoask(getActivity(), "网络错误,请确认网络");
			} else if (response.errCode == 0) {
				// The comparison is on exact text. "[]" selects the first page, while any other
				// text, for example "[ ]" with a space or a non-empty array, selects the second.
				Object result = response.result;
				// an empty cart shows the first page, otherwise the cart list
				if (result.equals("[]")) {
					buyOne.performClick();
				} else {
					buyTwo.performClick();
				}
			}
		}
	}

	/**
	 * 初始化网络请求集合
	 */
	private void setBuyCarTask(String userId) {
		// Each call starts a new BuyCarTask with only the user id in the request.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		new BuyCarTask().execute(map);
	}
}
