/*
 * Loads the hot goods for the user's school into a swipeable pager and lets the user pick a
 * quantity, add the shown item to the cart, or go on to checkout. onCreate binds the views and
 * starts HothopTask, whose result fills the pager. The pager's scroll callbacks then set shopId
 * and detailsShop, which addBuyTask and the checkout branch of onClick read. The quantity is kept
 * in buyShopNumber and mirrored into ShopMessage, and addBuyTask reads the count back from
 * ShopMessage rather than from the field. The popup from GoPopCheek moves to other screens and
 * finishes this one.
 */
package com.melnefen.oto.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnefen.oto.R;
import com.melnefen.oto.adapter.MyPagerAdapter;
import com.melnefen.oto.entity.Shop;
import com.melnefen.oto.fragment.HtmlFragment;
import com.melnefen.oto.net.HttpHelper;
import com.melnefen.oto.net.Response;
import com.melnefen.oto.tool.MyToask;
import com.melnefen.oto.tool.SessionManager;
import com.melnefen.oto.tool.SharedHelper;
import com.melnefen.oto.tool.ShopMessage;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewShopTActivity extends MyMainActivity implements View.OnClickListener {

	private RelativeLayout hotShopBack;
	private RelativeLayout hotShopMenuBtn;
	private Button hotShopMinus;
	private Button hotShopAdd;
	private TextView hotShopBuyCar;
	private TextView hotBuyNumber;
	private FrameLayout desc;
	private Button addBuyShopBtn;
	private Button detailsShopBuy;
	/**
	 * Reused as a one-item list: checkout clears it, adds detailsShop and sends it as JSON.
	 */
	private List<Shop> array;
	/**
	 * Starts as an empty Shop and is replaced by the shop of the page being scrolled, so checkout
	 * sends whatever page last fired a scroll callback.
	 */
	private Shop detailsShop;
	private ShopMessage shopMessage;
	/**
	 * Null until the pager reports a scroll; addBuyTask sends it as gsId.
	 */
	private String shopId;
	private HtmlFragment htmlFragment;
	/**
	 * Starts at 0; the minus button is guarded so it never goes below 0.
	 */
	private int buyShopNumber;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_shop);
		bindView();

	}

	private void bindView() {
		array= new ArrayList<Shop>();
		detailsShop = new Shop();
		shopMessage = new ShopMessage(this);
		// Resets the stored count to "0" so addBuyTask sends 0 until the user changes the quantity
		// on this screen.
		shopMessage.saveCount("0");
		addBuyShopBtn = (Button) findViewById(R.id.addBuyShopBtn);
		detailsShopBuy = (Button) findViewById(R.id.detailsShopBuy);
		desc = (FrameLayout) findViewById(R.id.desc);
		hotShopAdd = (Button) findViewById(R.id.detailsShopAdd);
		hotShopMinus = (Button) findViewById(R.id.detailsShopMinus);
		hotBuyNumber = (TextView) findViewById(R.id.detailsShopNumber);
		hotShopBuyCar = (TextView) findViewById(R.id.hotShopBuyCar);
		hotShopBack = (RelativeLayout) findViewById(R.id.hotShopBack);
		hotShopMenuBtn = (RelativeLayout) findViewById(R.id.hotShopMenuBtn);
		hotShopMinus = (Button) findViewById(R.id.detailsShopMinus);
		hotShopBack.setOnClickListener(this);
		hotShopMenuBtn.setOnClickListener(this);
		hotShopAdd.setOnClickListener(this);
		hotShopMinus.setOnClickListener(this);
		addBuyShopBtn.setOnClickListener(this);
		detailsShopBuy.setOnClickListener(this);
		setTask();

	}

	private void setTask() {
		HothopTask hothopTask = new HothopTask();
		SharedHelper sharedHelper = new SharedHelper(this);
		// The school id comes from SharedHelper's stored map; gsIsHot "Y" asks the server for hot
		// goods only.
		Map<String, String> map = sharedHelper.read();
		String schId = map.get("schoolId");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("gsIsHot", "Y");
		params.put("schId", schId);
		hothopTask.execute(params);

	}

	/**
	 * Fetches the hot goods off the main thread, shows a loading dialog meanwhile, and on success
	 * builds the pager, its dot indicators and the page listener.
	 */
	class HothopTask extends AsyncTask<HashMap<String, String>, Void, Response<List<Shop>>> {

		public HothopTask() {
			// The field initializer below runs before this constructor body, so pDialog already
			// exists here.
			pDialog.setMessage("加载中...");
		}

		private ProgressDialog pDialog = new ProgressDialog(NewShopTActivity.this,R.style.dialong);
		@Override
		protected Response<List<Shop>> doInBackground(
				HashMap<String, String>... params) {
			Response<List<Shop>> response = new Response<List<Shop>>();
			List<Shop> array = new ArrayList<Shop>();
			// params[0] is the map built in setTask.
			String result = HttpHelper.post("http://203.0.113.20:8080/xyo/goods/getGoods.do",
					params[0]);
			if (result == null) {
				// errCode -1 marks "no response or unparsable reply" and is shown as a network
				// error toast.
				response.errCode = -1;
				return response;
			}
			try {
				JSONObject json = new JSONObject(result);
				response.message = json.optString("message");
				response.errCode = json.optInt("code");
				// The reply's "result" member is itself a JSON string, and the goods list sits
				// under its "goods" key, which Gson turns into Shop objects.
				json = new JSONObject(json.optString("result"));
				array = new Gson().fromJson(json.optString("goods"),
						new TypeToken<List<Shop>>() {
						}.getType());
				response.result = array;
			} catch (JSONException e) {
				response.errCode = -1;
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(Response<List<Shop>> response) {
			super.onPostExecute(response);
			pDialog.dismiss();
			// Codes other than -1 and 0 only dismiss the dialog and leave the screen unchanged.
			if (response.errCode == -1) {
				MyToask.getMoask(NewShopTActivity.this, "网络错误，请确认网络");
			} else if (response.errCode == 0) {

				/**
				 * 播放广告
				 */
				final ViewPager viewPager = (ViewPager) findViewById(R.id.newShopTitle);
				final TextView newShopName=(TextView) findViewById(R.id.newShopName);
				final TextView newShopMoney=(TextView) findViewById(R.id.newShopMoney);
				final TextView newShopSold=(TextView) findViewById(R.id.newTitleNumber);
				final LinearLayout ll_point_group=(LinearLayout) findViewById(R.id.ll_point_group);
				final List<Shop> shops = response.result;
				final List<String> urls = new ArrayList<String>();
				final List<ImageView> list = new ArrayList<ImageView>();
				// Collects the image path of each shop; each path is appended to the server base
				// when loaded.
				for (int i = 0; i < shops.size(); i++) {
					urls.add(shops.get(i).getShopImageView());
				}
				
				ImageView oImageView= new ImageView(NewShopTActivity.this);
				// For each image a 20x20 dot with a 10 px left margin is added to the indicator
				// group, disabled at first; the enabled dot marks the current page.
				for (int i = 0; i < urls.size(); i++) {
					Glide.with(NewShopTActivity.this)
					.load("http://203.0.113.10:8080"+urls.get(i)).into(oImageView);
					list.add(oImageView);
					
					View point = new View(NewShopTActivity.this);
					point.setBackgroundResource(R.drawable.point_background);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( 20, 20);
					layoutParams.leftMargin = 10;
					point.setEnabled(false);
					point.setLayoutParams(layoutParams);
					
					ll_point_group.addView(point);
					
				}
				// The pager's pages come from the shop list itself, not from the image views
				// gathered above.
				viewPager.setAdapter(new MyPagerAdapter(shops));
				viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// The modulo maps the position onto a dot: with 3 dots, position 4 gives
						// index 1. The dot stored in preEnablePositon is disabled before the new
						// one is enabled.
						int index = position % list.size();
						ll_point_group.getChildAt(preEnablePositon).setEnabled(false);
						ll_point_group.getChildAt(index).setEnabled(true);
						preEnablePositon = position;
					}
					@Override
					public void onPageScrolled(int position, float positionOffset,
							int positionOffsetPixels) {
						// Runs repeatedly during a swipe with position being the leftmost visible
						// page, so the name, price, sold count, shopId and detailsShop follow the
						// latest callback. Each call also replaces the description fragment in the
						// desc container.
						newShopName.setText(shops.get(position).getShopName());
						newShopMoney.setText("¥"+shops.get(position).getShopPrice());
						newShopSold.setText("已售:"+shops.get(position).getGsSellCount());
						shopId = shops.get(position).getGsId();
						detailsShop = shops.get(position);
						
						FragmentManager manager = getSupportFragmentManager();
						FragmentTransaction transaction = manager.beginTransaction();
						htmlFragment = new HtmlFragment(shops.get(position).getGsComment());
						transaction.replace(R.id.desc, htmlFragment).commit();
						
					}
					@Override
					public void onPageScrollStateChanged(int arg0) {
						
						
					}
				});

			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog.show();
		}

	}
	
	/**
	 * Shared with the page listener; starts at 0 to match the first dot.
	 */
	private int preEnablePositon=0;

	// 弹出框;
	public void GoPopCheek(final Context context, View view) {
		View pop = LayoutInflater.from(context).inflate(R.layout.item_pop, null);
		TextView goHome = (TextView) pop.findViewById(R.id.goHome);
		TextView goMessage = (TextView) pop.findViewById(R.id.goMessage);
		TextView goBuyCar = (TextView) pop.findViewById(R.id.goBuyCar);
		// Sized to its content and focusable, so the popup takes focus while shown.
		PopupWindow popupWindow = new PopupWindow(pop, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// popupWindow的动画样式
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		popupWindow.setTouchable(true);
		// Returning false leaves every touch to the popup's normal handling.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// A fully transparent background.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		// Drops below the menu button, shifted 50 px to the right.
		popupWindow.showAsDropDown(view, 50, 0);

		goHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(context, MainActivity.class);
				context.startActivity(intent);
				finish();

			}
		});

		goMessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, MessageHomeActivity.class);
				context.startActivity(intent);
				finish();

			}
		});

		goBuyCar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, MainActivity.class);
				// Clears activities above MainActivity and passes "id" = "1" to it, then closes
				// this screen like the other two entries.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("id", "1");
				context.startActivity(intent);
				finish();

			}
		});

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.hotShopMenuBtn:
			GoPopCheek(this, v);
			break;
		case R.id.detailsShopMinus:
			// Guarded so the count stays non-negative; both labels and the stored count are
			// updated together so they stay equal.
			if (buyShopNumber > 0) {
				buyShopNumber -= 1;
				hotShopBuyCar.setText(String.valueOf(buyShopNumber));
				hotBuyNumber.setText(String.valueOf(buyShopNumber));
				shopMessage.saveCount(String.valueOf(buyShopNumber));
			}
			break;
		case R.id.detailsShopAdd:
			// No upper bound: each tap adds 1.
			buyShopNumber += 1;
			hotShopBuyCar.setText(String.valueOf(buyShopNumber));
			hotBuyNumber.setText(String.valueOf(buyShopNumber));
			shopMessage.saveCount(String.valueOf(buyShopNumber));
			break;
		case R.id.addBuyShopBtn:
			addBuyTask();
			break;
		case R.id.detailsShopBuy:
			// Checkout needs at least one item; the current shop gets the chosen count and is sent
			// as a JSON array under "array".
			if (buyShopNumber>0) {
				Intent intent=new Intent();
				array.clear();
				detailsShop.setGsNumber(String.valueOf(buyShopNumber));
				array.add(detailsShop);
				intent.putExtra("array",new Gson().toJson(array));
				intent.setClass(this, HotConfirmDetailsActivity.class);
				startActivity(intent);
			}else {
				MyToask.getMoask(this, "商品数不能为空");
			}
			break;

		case R.id.hotShopBack:
			// Back button simply closes the screen.
			finish();
			break;

		}
	}

	private void addBuyTask() {
		// Reads "shopCount" from ShopMessage, which onClick keeps equal to buyShopNumber; without
		// taps it is the "0" saved in bindView.
		Map<String, String> map = shopMessage.read();
		SessionManager manager = new SessionManager();
		String userId = manager.getSessionId(this);
		try {
			JSONObject object = new JSONObject();
			object.put("gsCount", map.get("shopCount"));
			// gsId is whatever page the pager last scrolled to, or null before any scroll.
			object.put("gsId", shopId);
			HashMap<String, String> map2 = new HashMap<String, String>();
			map2.put("userId", userId);
			map2.put("goodsVO", object.toString());
			// The server gets userId from the session plus goodsVO, a JSON string holding gsCount
			// and gsId.
			new addBuyCarTask().execute(map2);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}


	/**
	 * Posts the cart addition; unlike HothopTask it shows no progress dialog.
	 */
	class addBuyCarTask extends
			AsyncTask<HashMap<String, String>, Void, Response> {

		@Override
		protected Response doInBackground(HashMap<String, String>... params) {
			Response response = new Response();
			String result = HttpHelper.post("http://203.0.113.10:8080/xyo/goods/addGoodsCar.do", params[0]);

			if (result == null) {
				response.errCode = -1;
				return response;
			} else {
				try {
					JSONObject json = new JSONObject(result);
					response.errCode = json.optInt("code");
					response.message = json.optString("message");
					// The "result" member is kept as a plain string.
					response.result = json.optString("result");

				} catch (JSONException e) {
					response.errCode = -1;
					e.printStackTrace();
				}
			}
			return response;
		}

		@Override
		protected void onPostExecute(Response response) {
			super.onPostExecute(response);
			// Only success gives feedback; -1 and other codes are silent.
			if (response.errCode == 0) {
				MyToask.getMoask(NewShopTActivity.this, "添加购物车成功");
			} 
		}
	}


}
