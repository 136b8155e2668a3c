/*
 * Reply envelope that Gson fills by the JSON names errorCode, token, message, count and result; T
 * gives result's type.
 */
package com.melnefen.oto.net;

import com.google.gson.annotations.SerializedName;

public class Response<T> {
	/**
	 * Stays 0 when the reply has no errorCode field.
	 */
	@SerializedName("errorCode")
    public int errCode;

    @SerializedName("token")
    public String sessionId;
    
    @SerializedName("message")
    public String message;
    
    @SerializedName("count")
    public int count;

    @SerializedName("result")
    public T result;
    
    
}
