/*
 * Shows a list of mixed BaseItem rows in a RecyclerView, using each item's concrete class as its
 * view type. addItem stores items in mData and records each new class in classList, so a view type
 * is an index into classList. getItemViewType maps a position to that index. onCreateViewHolder
 * maps the index back to a class, finds an item of that class, and builds its ViewHolder by
 * reflection from the item's layout. onBindViewHolder then passes the holder to the item's
 * bindData. Both lists stay null until the first addItem.
 */
package com.service.cmsh.common.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.service.cmsh.common.utils.DataUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

public class BaseAdapter extends RecyclerView.Adapter {
    /**
     * Row order; an item's index here is its adapter position.
     */
    private List<BaseItem> mData;
    /**
     * Distinct item classes in the order they were first added; the index of a class is its view
     * type.
     */
    private List<Class> classList;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Class clazz = classList.get(viewType);
        RecyclerView.ViewHolder holder = null;
        // Takes its layout and holder type from the first matching item; if none matches, holder
        // stays null.
        for (BaseItem item : mData) {
            if (clazz.isInstance(item)) {
                holder = createViewHolder(parent, item);
                break;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseItem baseItem = mData.get(position);
        baseItem.bindData(holder, position);
    }

    @Override
    public int getItemCount() {
        // Before the first addItem mData is null, so the list shows no rows.
        return mData != null ? mData.size() : 0;
    }

    public int indexOfItem(BaseItem baseItem) {
        if (mData != null) {
            return mData.indexOf(baseItem);
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        BaseItem item = mData.get(position);
        // Uses exact class equality. For example, adding items of classes A, B, A gives classList
        // [A, B], so positions 0, 1, 2 get view types 0, 1, 0.
        return classList.indexOf(item.getClass());
    }

    // Instantiates the item's ViewHolder type (second generic argument of BaseItem) via reflection
    private RecyclerView.ViewHolder createViewHolder(ViewGroup parent, BaseItem baseItem) {
        RecyclerView.ViewHolder viewHolder = null;
        // The item class must extend BaseItem directly with concrete type arguments; index 1
        // selects V.
        Class<RecyclerView.ViewHolder> clazz = (Class<RecyclerView.ViewHolder>) ((ParameterizedType) baseItem.getClass()
                .getGenericSuperclass())
                .getActualTypeArguments()[1];
        try {
            // V needs a public constructor that takes a single View.
            Constructor constructor = clazz.getConstructor(View.class);
            // attachToRoot is false because RecyclerView attaches the row view itself.
            viewHolder = (RecyclerView.ViewHolder) constructor.newInstance(LayoutInflater.from(parent.getContext())
                    .inflate(baseItem.getLayout(), parent, false));
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return viewHolder;
    }

    public void addItem(BaseItem mDatum) {
        if (mData == null) mData = new ArrayList<>();
        if (classList == null) classList = new ArrayList<>();
        mData.add(mDatum);
        if (!classList.contains(mDatum.getClass()))
            classList.add(mDatum.getClass());
        notifyDataSetChanged();
    }

    /**
     * Passing notify as false lets the caller add several items and refresh once.
     */
    public void addItem(BaseItem mDatum, boolean notify) {
        if (mData == null) mData = new ArrayList<>();
        if (classList == null) classList = new ArrayList<>();
        mData.add(mDatum);
        if (!classList.contains(mDatum.getClass()))
            classList.add(mDatum.getClass());
        if (notify)
            notifyDataSetChanged();
    }

    public void remove(int index) {
        // An index at or past the end is ignored, and classList is left unchanged.
        if (!DataUtil.listEmpty(mData) && mData.size() > index) {
            mData.remove(index);
            notifyDataSetChanged();
        }
    }

    public void remove(BaseItem obj) {
        if (!DataUtil.listEmpty(mData)) {
            mData.remove(obj);
            notifyDataSetChanged();
        }
    }

    public void remove(Class clazz) {
        if (!DataUtil.listEmpty(mData)) {
            // Removing a class shifts the view-type index of every class recorded after it.
            classList.remove(clazz);
            // Walks backwards so that each removal does not shift entries not yet visited.
            for (int i = mData.size() - 1; i >= 0; i--) {
                if (clazz.isInstance(mData.get(i))) {
                    mData.remove(mData.get(i));
                }
            }
            notifyDataSetChanged();
        }
    }

    public void removeAll() {
        if (!DataUtil.listEmpty(mData)) {
            // classList is kept, so later additions reuse the existing view-type indices.
            mData.clear();
            notifyDataSetChanged();
        }
    }
}
