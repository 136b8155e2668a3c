/*
 * Stores one session id string in the private preferences file "PhpId" under the key "userPhpId".
 * It is separate from NetBuff's "net" file, so clearing one leaves the other intact. getSessionId
 * returns "" when nothing is stored, and commit writes before returning.
 */
package com.melnefen.oto.tool;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {

    public void saveSessionId(Context context, String sessionId)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("PhpId", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("userPhpId", sessionId);
        editor.commit();
    }

    public String getSessionId(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("PhpId", Context.MODE_PRIVATE);
        String sessionId = sharedPreferences.getString("userPhpId", "");
        return sessionId;
    }
    public void clearData(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("PhpId", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Removes every key in "PhpId", not only userPhpId.
        editor.clear();
        editor.commit();
    }
}
