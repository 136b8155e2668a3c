package com.melnefen.oto.net;

import android.os.AsyncTask;

import com.google.gson.Gson;

import java.util.HashMap;

public abstract class MyTask<T> extends AsyncTask<HashMap<String, String>, Void, T>{

	@Override
	protected T doInBackground(HashMap<String, String>... params) {
		String url = "";
		String json = HttpHelper.post(url, params[0]);
		Gson gson = new Gson();
		Response<T> res = gson.fromJson(json, Response.class);
		return res.result;
	}

	@Override
	protected void onPostExecute(T result) {
		doResult(result);
	}
	
	protected abstract void doResult(T result);

}
