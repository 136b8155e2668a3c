/*
 * Shows the empty-cart page with two buttons. One opens a dialog where the user types and submits
 * an order text; the other opens SupermarketActivity. Submitting posts the session user id and the
 * typed text through flowTask; on a success code the dialog is closed and a CustomerPopWindow is
 * shown anchored to the first button. The dialog field is shared by setDialog, the cancel button
 * and flowTask, so a flowTask may only finish after setDialog has assigned it.
 */
package com.melnefen.oto.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.melnefen.oto.R;
import com.melnefen.oto.activity.SupermarketActivity;
import com.melnefen.oto.net.HttpHelper;
import com.melnefen.oto.net.Response;
import com.melnefen.oto.tool.CustomerPopWindow;
import com.melnefen.oto.tool.MyToask;
import com.melnefen.oto.tool.SessionManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyCarOneFragment extends MyMainFragment implements
		View.OnClickListener {

	private View view;
	private Button buyCarOne;
	private Button buyCarTwo;
	private CustomerPopWindow popWindow;
	private AlertDialog.Builder builder;
	/**
	 * Assigned by setDialog each time it runs. The cancel button and a successful flowTask both
	 * dismiss whatever dialog it holds at that moment.
	 */
	private AlertDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once, but bindsView runs on every call and re-attaches the same
		// listeners to the reused buttons.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_buy_car_one, container,
					false);
		}
		bindsView(view);
		return view;
	}

	private void bindsView(View view) {
		buyCarOne = (Button) view.findViewById(R.id.buyCarOne);
		buyCarTwo = (Button) view.findViewById(R.id.buyCarTwo);
		buyCarOne.setOnClickListener(this);
		buyCarTwo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buyCarOne:
			setDialog();
			break;
		case R.id.buyCarTwo:
			Intent tntentCarTwo = new Intent();
			tntentCarTwo.setClass(getActivity(), SupermarketActivity.class);
			startActivity(tntentCarTwo);
			break;
		default:
			break;
		}
	}

	/**
	 * 发起任务
	 */
	class flowTask extends AsyncTask<HashMap<String, String>, Void, Response> {

		@Override
		protected Response doInBackground(HashMap<String, String>... params) {
			Response response = new Response();
			String url = "http://203.0.113.1:8080/xyo/goods/addOneOrder.do";
			String str = HttpHelper.post(url, params[0]);
			if (str == null) {
				response.errCode = -1;
			} else {
				try {
					JSONObject object = new JSONObject(str);
					// Only the code and message are read; no result payload is taken from this
					// reply.
					response.errCode = object.optInt("code");
					response.message = object.optString("message");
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
			// On a network error the dialog stays open, so the typed text remains for another try.
			if (response.errCode == -1) {
				MyToask.getMoask(getActivity(), " 网络错误,请确认网络");
			} else if (response.errCode == 0) {
				// Closes the input dialog before showing the success popup.
				dialog.dismiss();
				setFruitDialog();
			}
		}
	}

	/**
	 * 下单成功后弹出提示
	 */
	private void setFruitDialog() {
		// Built with match-parent width and wrap-content height, centred and anchored to
		// buyCarOne. The remaining numeric arguments are passed to CustomerPopWindow as they
		// stand.
		popWindow = new CustomerPopWindow(getActivity(), LayoutInflater.from(
				getActivity()).inflate(R.layout.pop_flow, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, buyCarOne,
				Gravity.CENTER, 2, 0, 0);
	}

	/**
	 * 购物车一的dialog
	 */
	private void setDialog() {
		builder = new AlertDialog.Builder(getActivity());
		Window win = builder.create().getWindow();
		WindowManager.LayoutParams attr = win.getAttributes();
		// Sizes come from the system resources, that is the full display, not the activity window.
		int width = Resources.getSystem().getDisplayMetrics().widthPixels;
		int height = Resources.getSystem().getDisplayMetrics().heightPixels;
		// Offsets are derived from the display size: on a 1080x1920 screen x becomes 540 and y
		// becomes 960 - 500 = 460.
		attr.x = width / 2;
		attr.y = height / 2 - 500;
		builder.create().onWindowAttributesChanged(attr);
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.pop, null);
		// show() builds and displays the dialog holding the inflated R.layout.pop view, and the
		// returned dialog is stored for later dismissal.
		dialog = builder.setView(createPopView(view)).show();

	}

	private View createPopView(View view) {
		// Declared final so the ensure-button listener can read the text when it is tapped.
		final EditText popEditText = (EditText) view
				.findViewById(R.id.popEditText);
		Button popEnsure = (Button) view.findViewById(R.id.popEnsure);
		Button popCancel = (Button) view.findViewById(R.id.popCancel);
		popCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		popEnsure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, String> map = new HashMap<String, String>();
				SessionManager sessionManager = new SessionManager();
				map.put("userId", sessionManager.getSessionId(getActivity()));
				// Whatever text the field holds at tap time is sent, including an empty string.
				map.put("orderContent", popEditText.getText().toString());
				// Each tap starts a new flowTask.
				new flowTask().execute(map);
				Log.e("tag", "111111");
			}
		});
		return view;
	}

}
