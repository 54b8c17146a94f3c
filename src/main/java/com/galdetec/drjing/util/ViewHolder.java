/*
 * Row holder for adapters. getViewHolder either inflates a new row, which tags itself with its
 * holder, or recovers the holder from a recycled row's tag. getView finds child views once per id
 * and then serves them from a cache.
 */
package com.galdetec.drjing.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 通用 ViewHolder：一行视图及其已查找过的子视图，保存在行视图的 tag 中
 */
public class ViewHolder {

	/**
	 * Child views keyed by id, so findViewById runs at most once per id per row.
	 */
	private final SparseArray<View> views = new SparseArray<View>();
	private final View convertView;

	private ViewHolder(Context context, int layoutId, ViewGroup parent) {
		// Inflating with the parent but attachToRoot false applies the parent's layout params
		// without adding the row to it. The adapter returns the row instead.
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag is how getViewHolder recovers this holder when the row is recycled.
		convertView.setTag(this);
	}

	/** The holder of a recycled row, or a new row inflated from layoutId. */
	public static ViewHolder getViewHolder(Context context, int layoutId, int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			return new ViewHolder(context, layoutId, parent);
		}
		// Assumes every recycled row was created by this class. A row tagged with anything else
		// makes this cast fail.
		return (ViewHolder) convertView.getTag();
	}

	public View getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			// A lookup that finds nothing stores null, which reads back as a miss, so that id is
			// searched again on the next call.
			views.put(viewId, view);
		}
		return view;
	}

	public View getConvertView() {
		return convertView;
	}
}
