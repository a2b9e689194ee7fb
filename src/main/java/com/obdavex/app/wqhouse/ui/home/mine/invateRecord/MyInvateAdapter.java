/*
 * Feeds a list of invited-user entries into a ListView, one row per entry. Each row layout holds a
 * MyInvateItem. getView inflates that layout once per recycled view and caches the item in an
 * ItemHolder stored as the view's tag. On every call it rebinds the item with the entry at that
 * position and the adapter's single type string, which decides what the row shows.
 */
package com.obdavex.app.wqhouse.ui.home.mine.invateRecord;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.model.entity.GetInvitedDataListEntityWrapper;

import java.util.List;

public class MyInvateAdapter extends BaseAdapter {

    private List<GetInvitedDataListEntityWrapper.GetInvitedDataListEntity.ListBean> items;
    /**
     * The tab type is passed unchanged to every row. Rows show the wallet-time section only when
     * it is "4".
     */
    private String type;

    public MyInvateAdapter(List<GetInvitedDataListEntityWrapper.GetInvitedDataListEntity.ListBean> items, String type) {
        this.items = items;
        this.type = type;
    }

    @Override
    public int getCount() {
        // The list must be non-null because its size is read directly. An empty list gives zero
        // rows.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public GetInvitedDataListEntityWrapper.GetInvitedDataListEntity.ListBean getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id follows the slot, not the entry, if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_my_invate_adapter, null);
            holder = new ItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        holder.itemView.bindData(getItemAt(position), type);

        return convertView;
    }

    private class ItemHolder {

        private MyInvateItem itemView;

        public ItemHolder(View view) {
            itemView = (MyInvateItem) view.findViewById(R.id.myInvateItem);
        }
    }
}
