/*
 * Base for one list row: holds data of type T and names V, the ViewHolder type that BaseAdapter
 * builds by reflection.
 */
package com.service.cmsh.common.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseItem<T, V extends RecyclerView.ViewHolder> {
    public T mData;
    public V mViewHolder;
    public View root;

    public BaseItem(T item) {
        this.mData = item;
    }


    public abstract void bindData(V holder, int position);

    public abstract int getLayout();

}
