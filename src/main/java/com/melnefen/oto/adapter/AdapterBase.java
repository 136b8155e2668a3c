/*
 * ListView adapter base that keeps rows in a list and recycles row views. getView inflates the
 * subclass's layout only when no view is recycled, builds a holder with bindViewHolder and stores
 * it as the view's tag, then calls setView to fill the row. Subclasses supply the layout id, the
 * holder and the binding. replaceList swaps in the given list and triggers a redraw.
 */
package com.melnefen.oto.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 适配器基类
 */
public abstract class AdapterBase<T, V extends ViewHolder> extends BaseAdapter {
    protected List<T> list = new ArrayList<T>();

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        V holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(getConvertView(position), null);
            holder = bindViewHolder(position, convertView);
            convertView.setTag(holder);
        } else {
            // A recycled view already carries the holder stored when it was inflated, so its
            // findViewById lookups are not repeated.
            holder = (V) convertView.getTag();
        }
        setView(holder, position, parent);
        return convertView;
    }

    /**
     * 设置布局文件
     */
    public abstract int getConvertView(int position);

    /**
     * 给每个item设置数据
     */
    public abstract void setView(V holder, int position, ViewGroup parent);

    /**
     * 实例化ViewHolder
     */
    public abstract V bindViewHolder(int position, View view);

    /**
     * 更新数据
     */
    public void replaceList(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
