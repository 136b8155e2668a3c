/*
 * Shows the given text as a short Toast through the static getMoask, with no instance needed.
 */
package com.melnefen.oto.tool;

import android.content.Context;
import android.widget.Toast;

public class MyToask {
	
	private String string;
	private Context context;

	public static void getMoask(Context context,String string){
		Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
	}

}
