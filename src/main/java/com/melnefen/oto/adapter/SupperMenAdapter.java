/*
 * Supplies the supermarket's left-side category menu. Each list_supper_menu row holds one
 * TextView, which setView sets to the category name of the SupperMenuName at that position.
 */
package com.melnefen.oto.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnefen.oto.R;
import com.melnefen.oto.entity.SupperMenuName;

/**
 * Description: 超市左侧菜单适配器 <br>
 */
public class SupperMenAdapter extends AdapterBase<SupperMenuName, SupperMenAdapter.Holder> {

    @Override
    public Holder bindViewHolder(int convertViewId, View convertView) {
        return new Holder(convertView);
    }

    @Override
    public int getConvertView(int position) {
        return R.layout.list_supper_menu;
    }

    @Override
    public void setView(Holder h, int position, ViewGroup parent) {
        SupperMenuName stay = getItem(position);
        // Only the name is shown; no other field of the menu entry is used here.
        h.supperMenu.setText(stay.getGstName());
    }

    class Holder extends ViewHolder {
        private TextView supperMenu;

        public Holder(View view) {
            super(view);
            supperMenu = (TextView) view.findViewById(R.id.supperMenu);
        }
    }
}
