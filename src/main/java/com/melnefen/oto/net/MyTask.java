/*
 * Base class for a background POST whose JSON reply is parsed with Gson into Response<T>, then its
 * result field is passed to doResult on the UI thread. T is found by reflection, so a subclass
 * must name T directly, for example an anonymous new MyTask<List<Shop>>(){...}.
 */
package com.melnefen.oto.net;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;

public abstract class MyTask<T> extends AsyncTask<HashMap<String, String>, Void, T>{

	@Override
	protected T doInBackground(HashMap<String, String>... params) {
		String url = "";
		String json = HttpHelper.post(url, params[0]);
		Gson gson = new Gson();
		// Reads the type argument from the direct superclass; a subclass that is itself generic or
		// extends another subclass would not expose a ParameterizedType here.
		Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		Response<T> res = gson.fromJson(json, TypeToken.getParameterized(Response.class, type).getType());
		// Gson returns null for a null body, so doResult then receives null rather than an
		// exception.
		return res == null ? null : res.result;
	}

	@Override
	protected void onPostExecute(T result) {
		doResult(result);
	}
	
	protected abstract void doResult(T result);

}
