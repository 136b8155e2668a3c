/*
 * Saves and reads the user profile as eleven strings in the private preferences file "user". The
 * no-argument constructor leaves context null, so save and read need an instance built with a
 * Context. read always returns a map containing all eleven keys, with "" for anything never saved;
 * SixWomanFragment uses its schoolId.
 */
package com.melnefen.oto.tool;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class SharedHelper {
	
	private Context context;
	
	public SharedHelper(){
		
	}
	public SharedHelper(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Arguments are stored by position, and the fifth argument, adress, is stored under
	 * userAdress, so the argument order must match the key each value belongs in.
	 */
	public void save(String name,String phone,String userSex,String userSchoolNumber,String adress,String userSchool,String userQqEmail,String userHeadIcm,String userNickName,String userLike,String schoolId){
		SharedPreferences xpreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = xpreferences.edit();
		edit.putString("userName", name);
		edit.putString("userPhone", phone);
		edit.putString("userAdress", adress);
		edit.putString("userSex", userSex);
		edit.putString("userSchoolNumber", userSchoolNumber);
		edit.putString("userSchool", userSchool);
		edit.putString("userQqEmail", userQqEmail);
		edit.putString("userHeadIcm", userHeadIcm);
		edit.putString("userNickName", userNickName);
		edit.putString("userLike", userLike);
		edit.putString("schoolId", schoolId);
		
		
		// All eleven values are written together in one commit, which finishes before save
		// returns.
		edit.commit();
	}
	/**
	 * Builds a new map on each call, so changing the returned map does not change what is stored.
	 */
	public Map<String,String> read(){
		Map<String,String> map = new HashMap<String,String>();
		SharedPreferences xpreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		map.put("userName", xpreferences.getString("userName", ""));
		map.put("userPhone", xpreferences.getString("userPhone", ""));
		
		map.put("userAdress", xpreferences.getString("userAdress", ""));
		map.put("userSex", xpreferences.getString("userSex", ""));
		map.put("userSchoolNumber", xpreferences.getString("userSchoolNumber", ""));
		map.put("userSchool", xpreferences.getString("userSchool", ""));
		map.put("userQqEmail", xpreferences.getString("userQqEmail", ""));
		map.put("userHeadIcm", xpreferences.getString("userHeadIcm", ""));
		map.put("userNickName", xpreferences.getString("userNickName", ""));
		map.put("userLike", xpreferences.getString("userLike", ""));
		map.put("schoolId", xpreferences.getString("schoolId", ""));
		
		return map;
		
	}
	
	
	
}
