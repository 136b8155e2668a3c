/*
 * Lists the cart items passed in as JSON under the user's saved name, phone and address, keeps the
 * total that the list adapter reports, and submits them as an order. The adapter gets the handler
 * and posts messages with what 10 and a Float total, which update price and its label. The order
 * button turns arrayBuy into a goodsList JSON with the current price and runs AddOrder. On success
 * AddOrder opens PayActivity with the returned order number and the price.
 */
package com.melnefen.oto.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnefen.oto.R;
import com.melnefen.oto.adapter.NextBuyCarDetailsAdapter;
import com.melnefen.oto.entity.BuyCar;
import com.melnefen.oto.net.HttpHelper;
import com.melnefen.oto.net.Response;
import com.melnefen.oto.tool.MyToask;
import com.melnefen.oto.tool.SessionManager;
import com.melnefen.oto.tool.SharedHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NextBuyShopDetailsActivity extends MyMainActivity implements View.OnClickListener{
	private RelativeLayout detailsEmailBack;
	private ListView listView;
	private NextBuyCarDetailsAdapter adapter;
	private Button allBuyCar;
	private List<BuyCar> arrayBuy;
	/**
	 * Last total received from the adapter; 0 until the first message and sent as orderAmount.
	 */
	private float price;
	private TextView priceText;
	private boolean flag=true;
	@SuppressLint("HandlerLeak") private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only message 10 carries the total, as a Float in obj.
			if (msg.what==10) {
				price=(Float) msg.obj;
				// A total of 0 or less updates price but leaves the label as it was. For 12.5,
				// format gives "12.50", Float.valueOf turns it back to 12.5, so the label reads
				// "￥12.5"; Locale.US keeps a dot as the separator so parsing succeeds.
				if (price>0) {
					DecimalFormat df=new DecimalFormat("###.00", new DecimalFormatSymbols(Locale.US));
					priceText.setText("￥"+Float.valueOf(df.format(price)));					
				}			
			}
			
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_next_buy_shop_details);
		bindsView();
	}

	private void bindsView() {
		detailsEmailBack = (RelativeLayout) findViewById(R.id.detailsEmailBack);
		listView=(ListView) findViewById(R.id.listView);
		detailsEmailBack.setOnClickListener(this);
		initView();
		
	}

	private void initView() {
		arrayBuy= new ArrayList<BuyCar>();
		allBuyCar=(Button) findViewById(R.id.allBuyCar);
		priceText = (TextView) findViewById(R.id.price);
		// Header layout filled from the keys userAdress, userName and userPhone in SharedHelper.
		View headView=LayoutInflater.from(this).inflate(R.layout.buy_title, null);
		TextView address=(TextView) headView.findViewById(R.id.buyAddress);
		TextView phone=(TextView) headView.findViewById(R.id.buyPhone);
		TextView name=(TextView) headView.findViewById(R.id.buyName);
		allBuyCar.setOnClickListener(this);
		SharedHelper helper=new SharedHelper(this);
		Map<String, String> map = helper.read();
		address.setText(map.get("userAdress"));
		name.setText(map.get("userName"));
		phone.setText(map.get("userPhone"));
		// The header is added before the real adapter is set.
		listView.addHeaderView(headView);
		listView.setAdapter(null);
		Intent intent=getIntent();
		String string=intent.getStringExtra("arrayBuy");
		// The list arrives as JSON in the "arrayBuy" extra and is parsed into BuyCar objects.
		arrayBuy=new Gson().fromJson(string,new TypeToken<List<BuyCar>>(){}.getType());
		Log.e("tag", "----------"+new Gson().toJson(arrayBuy));
		// The adapter gets the handler so it can post total updates back to this activity.
		adapter=new NextBuyCarDetailsAdapter(handler);
		listView.setAdapter(adapter);
		adapter.replaceList(arrayBuy);
		adapter.notifyDataSetChanged();	
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detailsEmailBack:
			// finish only schedules closing, so the list is still cleared right after.
			finish();
			arrayBuy.clear();
			break;
		case R.id.allBuyCar:
			setAddBuyOrder();
			break;

		default:
			break;
		}
		
		
	}
	private void setAddBuyOrder() {
		HashMap<String,String> params=new HashMap<String, String>();
		SessionManager manager= new SessionManager();
		 String userId = manager.getSessionId(this);
		List<HashMap<String, String>> ids= new ArrayList<HashMap<String,String>>();
		// Each item becomes a map of gsCount and gsId; the whole list is sent as one JSON string
		// under goodsList.
		for (int i = 0; i < arrayBuy.size(); i++) {
			HashMap<String, String> map=new HashMap<String, String>();
			map.put("gsCount", arrayBuy.get(i).getGsSellCount());	
			map.put("gsId", arrayBuy.get(i).getGsId());
			ids.add(map);
		}
		String jsonString = new Gson().toJson(ids);
		params.put("goodsList", jsonString);	
		params.put("userId", userId);
		// price is a float, so 12.5 is sent as "12.5".
		params.put("orderAmount", String.valueOf(price));
		new AddOrder().execute(params);		
		
	}
	
	/**
	 * Submits the order; -1 marks no response or bad JSON.
	 */
	class AddOrder extends AsyncTask<HashMap<String, String>, Void, Response> {

		@Override
		protected Response doInBackground(HashMap<String, String>... params) {
			Response response=new Response();
			String result=HttpHelper.post("http://203.0.113.20:8080/xyo/goods/addOrder.do", params[0]);
			if (result==null) {
				response.errCode=-1;
				return response;
			}
			try {
				JSONObject object=new JSONObject(result);
				response.errCode=object.optInt("code");
				response.message=object.optString("message");
				response.result=object.optString("result");
				
				
			} catch (JSONException e) {
				e.printStackTrace();
				response.errCode=-1;
			}
			
			return response;
		}

		@Override
		protected void onPostExecute(Response response) {
			super.onPostExecute(response);
			if (response.errCode==-1) {
				MyToask.getMoask(NextBuyShopDetailsActivity.this, "网络错误,请确认网络");
			}else if (response.errCode==0) {			
				// On success "result" holds the order number, handed to PayActivity with the same
				// price that was sent to the server.
				String string=(String) response.result;
				Intent intent=new Intent(NextBuyShopDetailsActivity.this,PayActivity.class);
				intent.putExtra("orderNumber", string);
				intent.putExtra("price", String.valueOf(price));
				startActivity(intent);
			}
	
		}
	}

}
