/*
 * Inflates a list row once and caches the views found in it by id, so an adapter can reuse
 * recycled rows: get builds a new holder when convertView is null and otherwise takes the holder
 * stored in the row's tag, getView fills the id cache on first lookup, and setText chains on top
 * of getView.
 */
package com.dordelia.idream.ui.holder;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 通用 ViewHolder：缓存一行里找过的控件
 */
public class CommomViewHolder {
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;

    private CommomViewHolder(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get depends on this tag to recover the holder from a recycled row; a convertView
        // inflated elsewhere has no such tag.
        mConvertView.setTag(this);
    }

    public static CommomViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new CommomViewHolder(context, parent, layoutId);
        }
        // layoutId is not checked here, so a recycled row keeps whatever layout it was built with.
        return (CommomViewHolder) convertView.getTag();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // A null result is cached too, but mViews.get returns null for it, so the next call
            // searches again.
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public CommomViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public View getConvertView() {
        return mConvertView;
    }
}
