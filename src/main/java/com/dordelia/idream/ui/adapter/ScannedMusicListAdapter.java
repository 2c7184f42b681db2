/*
 * Lists scanned songs with a check box per row, and CommomAdapter's selected map records which
 * positions are ticked. setData replaces the rows and resets every position to unticked. That also
 * creates the map entries that convert and getSelected unbox.
 */
package com.dordelia.idream.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.dordelia.idream.R;
import com.dordelia.idream.music.model.MusicInfo;
import com.dordelia.idream.ui.holder.CommomViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描到的本地歌曲列表：歌名、歌手和勾选框，点击一行切换选中
 */
public class ScannedMusicListAdapter extends CommomAdapter<MusicInfo> {

    public ScannedMusicListAdapter(Context context) {
        // Starts with an empty list, so the base constructor adds no map entries until setData.
        super(context, new ArrayList<MusicInfo>(), R.layout.list_item_add_list_detail);
    }

    public void setData(List<MusicInfo> list) {
        mDatas.clear();
        mDatas.addAll(list);
        // Writes false for each new position before the rows redraw.
        unSelectAll();
    }

    @Override
    public void convert(CommomViewHolder holder, MusicInfo item, final int position) {
        holder.setText(R.id.list_item_add_music_list_name, item.getName());
        holder.setText(R.id.list_item_add_music_list_singer, item.getAuthor());
        final CheckBox checkBox = holder.getView(R.id.list_item_add_check);
        // Reused row views take their checked state from the map, not from the recycled box.
        checkBox.setChecked(getSelectedMap().get(position));
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag for this position and sets this row's box directly, without
                // redrawing the list.
                getSelectedMap().put(position, !getSelectedMap().get(position));
                checkBox.setChecked(getSelectedMap().get(position));
            }
        });
    }

    /**
     * @return 选中的歌曲
     */
    public ArrayList<MusicInfo> getSelected() {
        ArrayList<MusicInfo> selected = new ArrayList<MusicInfo>();
        for (int i = 0; i < mDatas.size(); i++) {
            // Walks positions in list order, so the result keeps the displayed order.
            if (getSelectedMap().get(i)) {
                selected.add(mDatas.get(i));
            }
        }
        return selected;
    }

    public void unSelectAll() {
        for (int i = 0; i < mDatas.size(); i++) {
            getSelectedMap().put(i, false);
        }
        notifyDataSetChanged();
    }
}
