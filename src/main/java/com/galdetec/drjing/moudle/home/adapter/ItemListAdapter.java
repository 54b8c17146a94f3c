package com.galdetec.drjing.moudle.home.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the @EBean list adapters whose rows are @EViewGroup items: the rows show the caller's
 * list, held by reference, and each row is bound with the activity that shows it.
 */
public abstract class ItemListAdapter<T> extends BaseAdapter {

    protected Activity activity;

    protected List<T> list = new ArrayList<>();

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    /**
     * Empties the rows without touching the list the caller handed in.
     */
    public void clear() {
        list = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
