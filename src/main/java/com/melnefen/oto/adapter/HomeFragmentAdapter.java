/*
 * Binds ListHome goods into list_item_home rows, reusing the home-item view ids. The goods name
 * goes into the name view and the remark into the text view. The picture is loaded from the
 * server, or replaced by a placeholder, depending on network state.
 */
package com.melnefen.oto.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnefen.oto.R;
import com.melnefen.oto.entity.ListHome;
import com.melnefen.oto.tool.NetBuff;
import com.melnefen.oto.tool.NetTool;
import com.bumptech.glide.Glide;

public class HomeFragmentAdapter extends AdapterBase<ListHome, HomeFragmentAdapter.Holder> {

    @Override
    public Holder bindViewHolder(int position, View view) {
        return new Holder(view);
    }

    @Override
    public int getConvertView(int position) {
        return R.layout.list_item_home;
    }

    @Override
    public void setView(Holder holder, int position, ViewGroup parent) {
        ListHome item = getItem(position);
        NetBuff netBuff = new NetBuff();
        NetTool netTool = new NetTool();
        // Wi-Fi, or a stored session value of "1", loads the picture. Off Wi-Fi with "2", the
        // placeholder is set. Any other value leaves the view as it was.
        if (netTool.isWifiConnected(parent.getContext()) || netBuff.getSessionId(parent.getContext()).equals("1")) {
            Glide.with(parent.getContext()).load("http://203.0.113.10:8080" + item.getGsPicture()).into(holder.homeItemImageView);
        } else if (!netTool.isWifiConnected(parent.getContext()) && netBuff.getSessionId(parent.getContext()).equals("2")) {
            holder.homeItemImageView.setImageResource(R.mipmap.pic);
        }

        holder.homeName.setText(item.getGsName());
        // The remark fills the view that ExAdapter uses for its show text.
        holder.homeShow.setText(item.getGsRemark());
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
