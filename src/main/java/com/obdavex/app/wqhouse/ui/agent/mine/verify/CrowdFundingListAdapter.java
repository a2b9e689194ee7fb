/*
 * Adapts crowdfunding orders to list rows with consume time, title, issue number, order number and
 * image. Rows are recycled with a holder kept in each view's tag, so their child views are found
 * once.
 */
package com.obdavex.app.wqhouse.ui.agent.mine.verify;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.util.ImageOptions;
import com.obdavex.app.wqhouse.util.ViewUtils;
import com.obdavex.app.wqhouse.util.UrlUtils;
import com.obdavex.app.wqhouse.model.entity.MyVerifyCrowdFundingEntityWrapper;

import java.util.List;

public class CrowdFundingListAdapter extends BaseAdapter {

  /**
   * Kept by reference; getCount and getOrderItem read it directly, so it must be non-null, and
   * index access throws past its end.
   */
  private List<MyVerifyCrowdFundingEntityWrapper.MyVerifyCrowdFundingEntity.OrderListsBean> orderLists;

  public CrowdFundingListAdapter(
      List<MyVerifyCrowdFundingEntityWrapper.MyVerifyCrowdFundingEntity.OrderListsBean>
          orderLists) {
    this.orderLists = orderLists;
  }

  @Override public int getCount() {
    return orderLists.size();
  }

  /**
   * Returns the OrderListsBean that the crowdfunding fragment casts on tap.
   */
  @Override public Object getItem(int position) {
    return getOrderItem(position);
  }

  public MyVerifyCrowdFundingEntityWrapper.MyVerifyCrowdFundingEntity.OrderListsBean getOrderItem(
      int position) {
    return orderLists.get(position);
  }

  /**
   * Ids are simply row positions.
   */
  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    CrowdFundingViewHolder viewHolder = null;
    // Inflates and tags a holder only for a fresh row; recycled rows reuse the tagged holder.
    if (convertView == null) {
      convertView = View.inflate(parent.getContext(), R.layout.item_agent_crowd_funding, null);
      viewHolder = new CrowdFundingViewHolder(convertView);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (CrowdFundingViewHolder) convertView.getTag();
    }

    //设置值
    MyVerifyCrowdFundingEntityWrapper.MyVerifyCrowdFundingEntity.OrderListsBean orderBean =
        getOrderItem(position);
    // Consume time fills two views: raw in the time view and after the "兑奖时间：" prefix in the order
    // time view. The issue text uses the order id and the order number text uses the pay number.
    ViewUtils.setText(viewHolder.timeText, orderBean.getConsume_time());
    ViewUtils.setText(viewHolder.orderTimeText, "兑奖时间：" + orderBean.getConsume_time());
    ViewUtils.setText(viewHolder.actNoText, "期号：" + orderBean.getId());
    ViewUtils.setText(viewHolder.nameText, orderBean.getTitle());
    ViewUtils.setText(viewHolder.orderNoText, "订单号：" + orderBean.getPay_no());

    // The image path is resolved through UrlUtils.getImageUrl before ImageLoader loads it with the
    // default options.
    ImageLoader.getInstance().displayImage(UrlUtils.getImageUrl(orderBean.getImg()), viewHolder.picView,
        ImageOptions.defaultOptions());

    return convertView;
  }

  private class CrowdFundingViewHolder {
    private TextView timeText;
    private ImageView picView;
    private TextView nameText;
    private TextView actNoText;
    private TextView orderNoText;
    private TextView orderTimeText;


    public CrowdFundingViewHolder(View view) {
      timeText = (TextView) view.findViewById(R.id.txtTime);
      picView = (ImageView) view.findViewById(R.id.ivPic);
      nameText = (TextView) view.findViewById(R.id.txtName);
      actNoText = (TextView) view.findViewById(R.id.txtActNo);
      orderNoText = (TextView) view.findViewById(R.id.txtOrderNo);
      orderTimeText = (TextView) view.findViewById(R.id.txtOrderTime);
    }
  }
}
