package com.galdetec.drjing.moudle.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a growing list: setList appends a page, clear empties it. Subclasses
 * build the rows in getView with the protected context and inflater.
 */
public abstract class BaseArrayListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    private final List<T> list = new ArrayList<T>();

    public BaseArrayListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /** Appends items after the rows already shown; notify redraws the list at once. */
    public void setList(List<T> items, boolean notify) {
        list.addAll(items);
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public List<T> getList() {
        return list;
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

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
        return position;
    }
}
