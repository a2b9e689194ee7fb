/*
 * Binds verified orders to rows of item_agent_verify_order. getView reuses a recycled row when
 * given one, taking its views from the OrderViewHolder stored in the row's tag, and otherwise
 * inflates a new row and attaches a holder. Each row shows creation time, building and house
 * title, pay number, amount and the house's main picture.
 */
package com.obdavex.app.wqhouse.ui.agent.mine.verify;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.model.entity.HouseDetailEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.MyVerifyOrderEntityWrapper;
import com.obdavex.app.wqhouse.util.ImageOptions;
import com.obdavex.app.wqhouse.util.UrlUtils;
import com.obdavex.app.wqhouse.util.ViewUtils;

import java.util.List;

/**
 * Same pattern as CardListAdapter: one row per verified earnest-money order of the list handed in
 * by the paging view (kept, not copied).
 */
public class OrderListAdapter extends BaseAdapter {

  /**
   * The caller's list itself; rows follow any change to it once the adapter is notified.
   */
  private List<MyVerifyOrderEntityWrapper.MyVerifyOrderBean.OrderlistBean> orders;

  public OrderListAdapter(List<MyVerifyOrderEntityWrapper.MyVerifyOrderBean.OrderlistBean> orders) {
    this.orders = orders;
  }

  @Override public int getCount() {
    // The list must not be null; an empty list gives zero rows.
    return orders.size();
  }

  @Override public Object getItem(int position) {
    return getOrderItem(position);
  }

  public MyVerifyOrderEntityWrapper.MyVerifyOrderBean.OrderlistBean getOrderItem(int position) {
    return orders.get(position);
  }

  /**
   * Positions double as ids, so an id is not stable across changes to the list.
   */
  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    OrderViewHolder viewHolder = null;
    if (convertView == null) {
      convertView = View.inflate(parent.getContext(), R.layout.item_agent_verify_order, null);
      viewHolder = new OrderViewHolder(convertView);
      // The tag carries the holder, so a recycled row skips the findViewById lookups.
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (OrderViewHolder) convertView.getTag();
    }

    //设置值
    MyVerifyOrderEntityWrapper.MyVerifyOrderBean.OrderlistBean orderBean = getOrderItem(position);
    HouseDetailEntityWrapper.HouseDetailEntity house = orderBean.getHouse();
    ViewUtils.setText(viewHolder.timeText, orderBean.getCreate_time());
    // Building name and house title are joined by one space, e.g. "Sun Court" and "3B" give "Sun
    // Court 3B".
    ViewUtils.setText(viewHolder.nameText, house.getBuilding_name() + " " + house.getHouseTilte());
    ViewUtils.setText(viewHolder.orderNoText, "订单号：" + orderBean.getPay_no());
    // The amount is printed as returned, between the 诚意金 label and 元, e.g. 2000 gives 诚意金：2000元.
    ViewUtils.setText(viewHolder.priceText, "诚意金：" + orderBean.getAmount() + "元");

    ImageLoader.getInstance().displayImage(UrlUtils.getImageUrl(house.getMainPicUrl()), viewHolder.picView,
        ImageOptions.defaultOptions());

    return convertView;
  }

  /**
   * Holds the row's views, looked up once at inflation.
   */
  private class OrderViewHolder {
    private TextView timeText;
    private TextView nameText;
    private ImageView picView;
    private TextView orderNoText;
    private TextView priceText;

    public OrderViewHolder(View view) {
      orderNoText = (TextView) view.findViewById(R.id.txtOrderNo);
      nameText = (TextView) view.findViewById(R.id.txtName);
      picView = (ImageView) view.findViewById(R.id.ivPic);
      timeText = (TextView) view.findViewById(R.id.txtTime);
      priceText = (TextView) view.findViewById(R.id.txtPrice);
    }
  }
}
