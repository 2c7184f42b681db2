/*
 * Base list adapter over a caller's List. It fills each row view through CommomViewHolder and
 * leaves the contents to convert. It also keeps a position-to-selected map that subclasses and
 * callers read and update.
 */
package com.dordelia.idream.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dordelia.idream.ui.holder.CommomViewHolder;

import java.util.HashMap;
import java.util.List;

/**
 * 通用列表适配器：子类只需实现 convert
 */
public abstract class CommomAdapter<T> extends BaseAdapter {
    protected final Context mContext;
    protected final List<T> mDatas;
    private final int mLayoutId;
    /**
     * Keys are positions, not items. Entries exist only for positions filled by the constructor,
     * selectAll or a subclass, so get on any other position returns null.
     */
    private final HashMap<Integer, Boolean> mSelectedMap = new HashMap<Integer, Boolean>();

    public CommomAdapter(Context context, List<T> datas, int layoutId) {
        mContext = context;
        // Stored by reference; later changes to the list show after notifyDataSetChanged.
        mDatas = datas;
        mLayoutId = layoutId;
        for (int i = 0; i < datas.size(); i++) {
            mSelectedMap.put(i, false);
        }
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommomViewHolder holder = CommomViewHolder.get(mContext, convertView, parent, mLayoutId);
        // convert runs for every row, reused or new, so it must set every view it uses.
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    public abstract void convert(CommomViewHolder mHolder, T item, int position);

    /**
     * @return 每一行是否选中
     */
    public HashMap<Integer, Boolean> getSelectedMap() {
        return mSelectedMap;
    }

    public void selectAll() {
        for (int i = 0; i < mDatas.size(); i++) {
            mSelectedMap.put(i, true);
        }
        // Marks every current position selected and redraws.
        notifyDataSetChanged();
    }
}
