/*
 * Fills list_item_home rows from HomeItem entries: a picture, a name and a short text. The picture
 * is either loaded by Glide from the server path or set to a placeholder, depending on Wi-Fi and a
 * value read through NetBuff.
 */
package com.melnefen.oto.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnefen.oto.R;
import com.melnefen.oto.entity.HomeItem;
import com.melnefen.oto.tool.NetBuff;
import com.melnefen.oto.tool.NetTool;
import com.bumptech.glide.Glide;

public class ExAdapter extends AdapterBase<HomeItem, ExAdapter.Holder> {

    @Override
    public ExAdapter.Holder bindViewHolder(int position, View view) {
        return new ExAdapter.Holder(view);
    }

    @Override
    public int getConvertView(int position) {
        // Uses the same layout as HomeFragmentAdapter, so both bind the same view ids.
        return R.layout.list_item_home;
    }

    @Override
    public void setView(ExAdapter.Holder holder, int position, ViewGroup parent) {
        HomeItem item = getItem(position);
        NetBuff netBuff = new NetBuff();
        NetTool netTool = new NetTool();
        // Wi-Fi, or a stored session value of "1", loads the picture. Off Wi-Fi with "2", the
        // placeholder is used. Any other value leaves the view untouched, so a reused row keeps
        // its earlier picture.
        if (netTool.isWifiConnected(parent.getContext()) || netBuff.getSessionId(parent.getContext()).equals("1")) {
            Glide.with(parent.getContext()).load("http://203.0.113.10:8080" + item.getHomeItemImage()).into(holder.homeItemImageView);
        } else if (!netTool.isWifiConnected(parent.getContext()) && netBuff.getSessionId(parent.getContext()).equals("2")) {
            holder.homeItemImageView.setImageResource(R.mipmap.pic);
        }

        holder.homeName.setText(item.getHomeItemName());
        holder.homeShow.setText(item.getHomeItemShow());
    }

    class Holder extends ViewHolder {
        private ImageView homeItemImageView;
        private TextView homeName, homeShow;

        public Holder(View itemView) {
            super(itemView);
            homeItemImageView = (ImageView) itemView.findViewById(R.id.homeItemImageView);
            homeName = (TextView) itemView.findViewById(R.id.homeItemName);
            homeShow = (TextView) itemView.findViewById(R.id.homeItemShow);
        }


    }
}
