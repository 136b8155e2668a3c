/*
 * Base type for the adapters' row holders; neither constructor stores anything.
 */
package com.melnefen.oto.adapter;

import android.view.View;

public class ViewHolder{
    public ViewHolder(){
    }
    public ViewHolder(View view) {
    }
}
