/*
 * Fetches the user's shopping cart from the server and shows it as a list. It keeps the running
 * total and the select-all state in step with that list, and lets the user check out or delete the
 * selected items. BuyCarTask posts the session's userId and, on success, builds a fresh
 * BuyCarAdapter that is handed the handler; the handler turns what-10 messages into the price
 * label and what-11 messages into the two select-all boxes. Both select-all boxes write into the
 * position-keyed selection map returned by BuyCarAdapter.getSelected(). Deleting joins the
 * selected gslIds, asks for confirmation, posts them through DeleteTask and reloads the cart on
 * success.
 */
package com.melnefen.oto.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnefen.oto.R;
import com.melnefen.oto.activity.BuyDetailsActivity;
import com.melnefen.oto.adapter.BuyCarAdapter;
import com.melnefen.oto.entity.BuyCar;
import com.melnefen.oto.net.HttpHelper;
import com.melnefen.oto.net.Response;
import com.melnefen.oto.tool.MyToask;
import com.melnefen.oto.tool.SessionManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyCarTwoFragment extends MyMainFragment implements View.OnClickListener {
	private ListView buyCarListView;
	private View view;
	/**
	 * Holds the last total received with what 10; onResume resets only the label, not this field.
	 */
	private float price;
	private BuyCarAdapter adapter;
	private TextView allPrice;
	/**
	 * array is replaced by each successful load and its size bounds selectedAll; arrayBuy is
	 * overwritten with the current selection at every delete.
	 */
	private List<BuyCar> array,arrayBuy;//本地购物车数据数组
	private LinearLayout buyAddLayout;
	private RelativeLayout buyDeleShopLayout;
	private RelativeLayout fruitEdit;
	private ImageView titleTextImg;
	private TextView titleText;
	private Button allBuyCar;
	private CheckBox butCheck,deleteCheck;
	private Button deleteBtn;
	/**
	 * True while the checkout bar is shown and false while the delete bar is; only fruitEdit
	 * clicks flip it.
	 */
	private boolean isDown=true;
	/**
	 * Holds the last select-all value posted with what 11.
	 */
	private boolean flag = true;
	@SuppressWarnings("deprecation")
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 10) {
				price = (Float) msg.obj;
				if (price > 0) {
					// Locale.US fixes the decimal separator as a dot so that Float.valueOf can
					// parse the formatted text; for example 12.5f formats as 12.50, which parses
					// back to 12.5 and is shown as ￥12.5.
					DecimalFormat decimalFormat = new DecimalFormat("###.00", new DecimalFormatSymbols(Locale.US));
					allPrice.setText("￥" + Float.valueOf(decimalFormat.format(price)));
				} else {
					// A total of zero or below shows a plain 0 with no currency sign.
					allPrice.setText("0");
				}
			}
			
			else if(msg.what == 11){
				flag = (boolean) msg.obj;
				// Clearing both guards makes each box's listener swallow the change these
				// setChecked calls trigger and re-arm itself, so mirroring the adapter's state
				// does not loop back into selectedAll.
				isCusClick_but = false;
				isCusClick_del = false;
				butCheck.setChecked((boolean)msg.obj);
				deleteCheck.setChecked((boolean)msg.obj);
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached across view recreation, so the widgets are bound and the
		// first load is started only once per fragment instance.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_buy_car_two, container,
					false);
			bindsView(view);
		}
		return view;
	}

	private void bindsView(View view) {
		array = new ArrayList<BuyCar>();
		arrayBuy = new ArrayList<BuyCar>();
		buyCarListView = (ListView) view.findViewById(R.id.buyCarListView);
		fruitEdit = (RelativeLayout) view.findViewById(R.id.fruitEdit);
		buyAddLayout = (LinearLayout) view.findViewById(R.id.buyAddLayout);
		buyDeleShopLayout = (RelativeLayout) view.findViewById(R.id.buyDeleShopLayout);
		titleTextImg = (ImageView) view.findViewById(R.id.titleTextImg);
		titleText = (TextView) view.findViewById(R.id.titleText);
		allBuyCar = (Button) view.findViewById(R.id.allBuyCar);
		butCheck = (CheckBox) view.findViewById(R.id.butCheck);
		deleteBtn = (Button) view.findViewById(R.id.deleteBtn);
		deleteCheck = (CheckBox) view.findViewById(R.id.deleteCheck);
		
		// A user change selects or clears every row; a change that arrives while isCusClick_but is
		// false is the echo of the handler's setChecked and only resets the guard.
		butCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isCusClick_but) {
					selectedAll(isChecked);
					if (adapter != null) {
						adapter.setLastAllSelectState(isChecked);
					}
				}
				else{
					isCusClick_but=true;
				}
			}
		});
		
		
		// Same logic for the box on the delete bar, with its own guard so that each box absorbs
		// its own echo.
		deleteCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isCusClick_del) {
					selectedAll(isChecked);
					if (adapter != null) {
						adapter.setLastAllSelectState(isChecked);
					}
				}
				else{
					isCusClick_del=true;
				}
			}
		});
		
		
		butCheck.setOnClickListener(this);
		allPrice = (TextView) view.findViewById(R.id.price);
		titleTextImg.setOnClickListener(this);
		allBuyCar.setOnClickListener(this);
		fruitEdit.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		setBuyCarTask();
	}

	@Override
	public void onResume() {
		super.onResume();
		// With isCusClick_but true this counts as a user change, so if the box was checked, every
		// row is deselected before the fresh load arrives.
		butCheck.setChecked(false);
		allPrice.setText("0");
		setBuyCarTask();
	}

	/**
	 * One-shot guards: true means the next checked change came from the user; the handler sets
	 * them to false just before its own setChecked calls.
	 */
	boolean isCusClick_but=true;
	boolean isCusClick_del=true;
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.allBuyCar:
			// There is nothing to check out until the first successful load has created the
			// adapter.
			if (adapter == null) return;
			Intent intent = new Intent();
			List<BuyCar> arrayBuy = adapter.getSelectBuyCars();
			// The selected cars travel as a JSON array under the array extra.
			intent.putExtra("array", new Gson().toJson(arrayBuy));
			intent.setClass(getActivity(), BuyDetailsActivity.class);
			startActivity(intent);
			break;
		case R.id.fruitEdit:
			// Switches between checkout mode (add bar and title image) and delete mode (delete bar
			// and title text).
			if(isDown){
				buyAddLayout.setVisibility(View.GONE);
				buyDeleShopLayout.setVisibility(View.VISIBLE);
				titleTextImg.setVisibility(View.GONE);
				titleText.setVisibility(View.VISIBLE);
				isDown = false;
			}else if(!isDown){
				buyAddLayout.setVisibility(View.VISIBLE);
				buyDeleShopLayout.setVisibility(View.GONE);
				titleTextImg.setVisibility(View.VISIBLE);
				titleText.setVisibility(View.GONE);
				isDown = true;
			}
			break;
		case R.id.deleteBtn:
			if (adapter == null) return;
			setDeleteTask();
			break;
		}
	}

	private void setBuyCarTask() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		SessionManager manager = new SessionManager();
		// Each call starts a new task, so calls can overlap, and whichever response finishes last
		// installs the adapter.
		hashMap.put("userId", manager.getSessionId(getActivity()));
		new BuyCarTask().execute(hashMap);
	}

	// 选中的移除或者生成订单
	@SuppressWarnings("unused")
	private String deleteOrCheckOutShop() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < array.size(); i++) {
			if (BuyCarAdapter.getSelected().get(i)) {
				sb.append(i);
				sb.append(",");
			}
		}
		sb.deleteCharAt(sb.length() - 1);
		return sb.toString();
	}
	
	//全选
	private void selectedAll(boolean isCheck) {
		// Does nothing before the first load; otherwise it writes the same value for positions 0
		// to array.size()-1 and redraws the list.
		if(array!=null && adapter!=null){
			for (int i = 0; i < array.size(); i++) {
				BuyCarAdapter.getSelected().put(i, isCheck);
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	//批量删除
	private void setDeleteTask() {
		// The selection is taken from the adapter and replaces the arrayBuy field.
		arrayBuy = adapter.getSelectBuyCars();
		List<String> gslIds = new ArrayList<String>();
		for(int i=0;i<arrayBuy.size();i++){
			gslIds.add(arrayBuy.get(i).getGslId());
		}
		// nothing selected, nothing to delete
		if(gslIds.isEmpty()){
			return;
		}
		StringBuilder builder = new StringBuilder();
		
		for(int i=0;i<gslIds.size();i++){
			builder.append(gslIds.get(i));
			builder.append(",");
		}
		// Drops the trailing comma, so ids a1 and b2 give a1,b2; the empty check above guarantees
		// the builder is not empty here.
		builder.deleteCharAt(builder.length()-1);
		String ids = builder.toString();
		
		showDialogDelete(ids);
	}
	
	//点击删除提示确认
	private void showDialogDelete(final String ids){
		// Only the positive button sends the request, passing the joined ids under gsId;
		// cancelling leaves the selection as it was.
		new AlertDialog.Builder(getActivity())
		.setMessage("您确定删除商品吗？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				HashMap<String,String> params = new HashMap<String,String>();
				params.put("gsId",ids);
				new DeleteTask().execute(params);
			}
		})
		.setNegativeButton("取消", null)
		.create()
		.show();
	}
	
	//批量删除
	class DeleteTask extends AsyncTask<HashMap<String,String>,Void, Response>{
		@Override
		protected Response doInBackground(HashMap<String, String>... params) {
			// errCode -1 marks both a missing reply and unparseable JSON; optInt yields 0 when
			// code is absent, and onPostExecute treats 0 as success.
			Response response = new Response<>();
			String url = "http://203.0.113.10:8080/xyo/goods/deleteGoodsCar.do";
			String result = HttpHelper.post(url, params[0]);
			if(result ==null){
				response.errCode = -1;
			}else{
				try {
					JSONObject jsonObject = new JSONObject(result);
					response.errCode = jsonObject.optInt("code");
					response.result = jsonObject.optString("result");
					response.message = jsonObject.optString("message");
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
			// Skips the UI work if the fragment was detached while the request ran.
			if (getActivity() == null) return;
			if(result.errCode ==-1){
				MyToask.getMoask(getActivity(), "网络错误,请确认网络");
			}else if(result.errCode ==0){
				// On success the delete box is cleared, the checkout bar restored and the cart
				// reloaded; codes other than 0 and -1 are ignored with no message.
				deleteCheck.setChecked(false);
				buyAddLayout.setVisibility(View.VISIBLE);
				buyDeleShopLayout.setVisibility(View.GONE);
				titleTextImg.setVisibility(View.VISIBLE);
				titleText.setVisibility(View.GONE);
				setBuyCarTask();
			}
		}
	}
	
	class BuyCarTask extends
			AsyncTask<HashMap<String, String>, Void, Response<List<BuyCar>>> {

		@Override
		protected Response<List<BuyCar>> doInBackground(
				HashMap<String, String>... params) {
			Response<List<BuyCar>> response = new Response<List<BuyCar>>();

			List<BuyCar> array = new ArrayList<BuyCar>();
			String url = "http://203.0.113.10:8080/xyo/goods/getGoodsCar.do";
			String result = HttpHelper.post(url, params[0]);
			if (result == null) {
				response.errCode = -1;
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					response.errCode = jsonObject.optInt("code");
					response.message = jsonObject.optString("message");
					Gson gson = new Gson();
					// The result field is read as a string and parsed by Gson into a list of
					// BuyCar.
					array = gson.fromJson(
							jsonObject.optString("result"),
							new TypeToken<List<BuyCar>>() {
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
		protected void onPostExecute(Response<List<BuyCar>> result) {
			super.onPostExecute(result);
			if (getActivity() == null) return;
			if (result.errCode == -1) {
				MyToask.getMoask(getActivity(), "网络错误,请确认网络");
			} else if (result.errCode == 0) {
				// Each load replaces the field array and builds a new adapter around it, passing
				// it the handler that processes what 10 and 11.
				array = result.result;
				adapter = new BuyCarAdapter(array,handler);
				buyCarListView.setAdapter(adapter);
				adapter.replaceList(array);
			}
		}
	}

}
