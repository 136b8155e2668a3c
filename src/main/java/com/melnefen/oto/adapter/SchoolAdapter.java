/*
 * Shows a list of School entries, one row per school with its name, using a single layout and
 * holder for every row.
 */
package com.melnefen.oto.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnefen.oto.R;
import com.melnefen.oto.entity.School;

public class SchoolAdapter extends AdapterBase<School, SchoolAdapter.Holder> {
    @Override
    public Holder bindViewHolder(int position, View parent) {
        return new Holder(parent);
    }

    @Override
    public int getConvertView(int position) {
        return R.layout.list_school_item;
    }

    @Override
    public void setView(Holder holder, int position, ViewGroup parent) {
        School school = getItem(position);
        // Despite its name, the holder field shopName holds the view with id schoolName, which
        // shows the school name.
        holder.shopName.setText(school.getSchoolName());
    }

    class Holder extends ViewHolder {
        private TextView shopName;

        public Holder(View view) {
            shopName = (TextView) view.findViewById(R.id.schoolName);

        }
    }
}
