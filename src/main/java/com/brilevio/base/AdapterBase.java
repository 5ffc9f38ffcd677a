/*
 * Base list adapter that serves items from a caller-supplied list, uses each row's position as its
 * id, and leaves getView to subclasses. obtainViewFromViewHolder lets those getView
 * implementations cache child-view lookups on each recycled row.
 */
package com.brilevio.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类，子类只需实现getView
 */
public abstract class AdapterBase<T> extends BaseAdapter {

    /**
     * The list is stored by reference, so the caller's later changes show up after
     * notifyDataSetChanged. A null list counts as empty.
     */
    private List<T> mItems;
    private Context mContext;

    public AdapterBase(List<T> items, Context context) {
        mItems = items;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are only stable while the list order stays the same.
        return position;
    }

    /**
     * Finds the child view with the given id, caching it in the row's tag so each row is searched
     * only once.
     */
    @SuppressWarnings("unchecked")
    protected View obtainViewFromViewHolder(View convertView, int id) {
        // The row's tag must hold nothing but this cache. The first call on a fresh row creates an
        // empty cache and attaches it.
        SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
        if (holder == null) {
            holder = new SparseArray<View>();
            convertView.setTag(holder);
        }
        View view = holder.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            holder.put(id, view);
        }
        return view;
    }
}
