/*
 * Keeps a shop id and a shop count as strings in the private preferences file "Shop". Each value
 * is saved on its own, so saving one leaves the other unchanged. read returns both keys with ""
 * for any value never saved. Like SharedHelper, it needs the Context constructor before use.
 */
package com.melnefen.oto.tool;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class ShopMessage {
	
	private Context context;
	
	public ShopMessage(){
		
	}
	public ShopMessage(Context context) {
		super();
		this.context = context;
	}

	public void saveId(String shopId){
		SharedPreferences xpreferences = context.getSharedPreferences("Shop", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = xpreferences.edit();
		edit.putString("shopId", shopId);
		edit.commit();
		
	}
	
/**
 * The count is stored as text, so callers convert it to a number themselves and must handle ""
 * when nothing was saved.
 */
public void saveCount(String shopCount){
		
		SharedPreferences xpreferences = context.getSharedPreferences("Shop", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = xpreferences.edit();
		edit.putString("shopCount", shopCount);
		edit.commit();
	}
	/**
	 * Always holds both keys, shopId and shopCount.
	 */
	public Map<String,String> read(){
		Map<String,String> map = new HashMap<String,String>();
		SharedPreferences xpreferences = context.getSharedPreferences("Shop", Context.MODE_PRIVATE);
		map.put("shopId", xpreferences.getString("shopId", ""));
		map.put("shopCount", xpreferences.getString("shopCount", ""));
		
		
		return map;
		
	}
	
	
	
}
