/*
 * Stores one session id string in the private preferences file "net" under the key "net".
 * getSessionId returns "" when nothing was saved or after clearData, and each write uses commit,
 * which writes before returning.
 */
package com.melnefen.oto.tool;

import android.content.Context;
import android.content.SharedPreferences;

public class NetBuff {
	
	public void clearData(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("net", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        // Empties the whole "net" file; the other preference files are separate and unaffected.
        editor.commit();
    }
	
	public String getSessionId(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("net", Context.MODE_PRIVATE);
        String sessionId = sharedPreferences.getString("net", "");
        return sessionId;
    }
    public void saveSessionId(Context context, String sessionId)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("net", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("net", sessionId);
        editor.commit();
    }
}
