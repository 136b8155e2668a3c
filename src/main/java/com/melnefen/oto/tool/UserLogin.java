/*
 * Saves and reads the login user and passwd strings in the private preferences file "userLogin".
 * read returns both keys with "" defaults, and clearData removes both. save and read use the
 * stored context, so they need the Context constructor. clearData uses its own argument instead,
 * so it also works on an instance built without one.
 */
package com.melnefen.oto.tool;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class UserLogin {

	private Context context;
	
	public UserLogin(){
		
	}
	public UserLogin(Context context) {
		super();
		this.context = context;
	}

	
	/**
	 * Uses the passed context rather than the field, then clears every key in "userLogin".
	 */
	public void clearData(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("userLogin", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

	public Map<String,String> read(){
		Map<String,String> map = new HashMap<String,String>();
		SharedPreferences xpreferences = context.getSharedPreferences("userLogin", Context.MODE_PRIVATE);
		map.put("user", xpreferences.getString("user", ""));
		map.put("passwd", xpreferences.getString("passwd", ""));
		return map;
		
	}
	
	/**
	 * Both values go into a single commit, so they are stored together.
	 */
	public void save(String user,String passwd){
		SharedPreferences xpreferences = context.getSharedPreferences("userLogin", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = xpreferences.edit();
		edit.putString("user", user);
		edit.putString("passwd", passwd);
		edit.commit();
	}
	
}
