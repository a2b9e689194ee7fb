/*
 * Binds a list of house entities to a RecyclerView, one SmallHouseHomeListItem card per entry.
 * onCreateViewHolder builds a fresh card from the parent's context. onBindViewHolder pushes the
 * entity into the card and attaches a click handler. That handler forwards the view, the current
 * adapter position and the entity to whatever listener is set when the tap happens. The list is
 * stored as given, not copied, so later changes to it show only after the caller notifies the
 * adapter.
 */
package com.obdavex.app.wqhouse.ui.home.house;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.obdavex.app.wqhouse.model.entity.HouseDetailEntityWrapper;

import java.util.List;

/**
 * A horizontal list of small house cards; a tap hands the house to the listener.
 */
public class HouseListAdapter extends RecyclerView.Adapter<HouseListAdapter.HouseViewHolder> {

    /**
     * Receives taps on a card; data is the bound HouseDetailEntity, typed as Object.
     */
    public interface OnHouseItemClickListener {
        void onItemClick(View view, int position, Object data);
    }

    /**
     * May be null, in which case getItemCount reports zero items.
     */
    private final List<HouseDetailEntityWrapper.HouseDetailEntity> houses;
    /**
     * May stay null or be replaced at any time; the click handler reads it only when the tap
     * happens.
     */
    private OnHouseItemClickListener listener;

    public HouseListAdapter(List<HouseDetailEntityWrapper.HouseDetailEntity> houses) {
        this.houses = houses;
    }

    public void setOnHouseItemClickListener(OnHouseItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public HouseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HouseViewHolder(new SmallHouseHomeListItem(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(final HouseViewHolder holder, int position) {
        final HouseDetailEntityWrapper.HouseDetailEntity house = houses.get(position);
        holder.item.setData(house);
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition rather than the bind-time position, so the index is still
                    // current if items moved after binding.
                    listener.onItemClick(v, holder.getAdapterPosition(), house);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return houses == null ? 0 : houses.size();
    }

    static class HouseViewHolder extends RecyclerView.ViewHolder {
        final SmallHouseHomeListItem item;

        HouseViewHolder(SmallHouseHomeListItem item) {
            super(item);
            this.item = item;
        }
    }
}
