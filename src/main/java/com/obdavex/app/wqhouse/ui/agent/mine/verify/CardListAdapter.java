/*
 * Adapts a list of verified cards to rows showing use time, title, card code and logo, reusing
 * inflated rows through a view holder kept in each row's tag.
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
import com.obdavex.app.wqhouse.model.entity.MyVerifyCardEntityWrapper;

import java.util.List;

public class CardListAdapter extends BaseAdapter {

  /**
   * Held as given, not copied; it must be non-null since getCount calls size on it.
   */
  private List<MyVerifyCardEntityWrapper.MyVerifyCardBean.CardlistBean> cards;

  public CardListAdapter(List<MyVerifyCardEntityWrapper.MyVerifyCardBean.CardlistBean> cards) {
    this.cards = cards;
  }

  @Override public int getCount() {
    return cards.size();
  }

  /**
   * Returns the CardlistBean at position, which the card fragment's click handler casts back.
   */
  @Override public Object getItem(int position) {
    return getCardItem(position);
  }

  public MyVerifyCardEntityWrapper.MyVerifyCardBean.CardlistBean getCardItem(int position) {
    return cards.get(position);
  }

  /**
   * The row position doubles as the id.
   */
  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    CardViewHolder viewHolder = null;
    // A new row is inflated and its holder stored as the tag; a recycled row returns its holder
    // from the tag, so the child views are looked up once per row.
    if (convertView == null) {
      convertView = View.inflate(parent.getContext(), R.layout.item_agent_verify_card, null);
      viewHolder = new CardViewHolder(convertView);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (CardViewHolder) convertView.getTag();
    }

    //设置值
    MyVerifyCardEntityWrapper.MyVerifyCardBean.CardlistBean cardBean = getCardItem(position);
    ViewUtils.setText(viewHolder.timeText, cardBean.getUse_time());
    ViewUtils.setText(viewHolder.nameText, cardBean.getTitle());
    ViewUtils.setText(viewHolder.orderNoText, "券号：" + cardBean.getCard_code());

    // The logo path goes through UrlUtils.getImageUrl and is loaded into the row's image with the
    // default options.
    ImageLoader.getInstance().displayImage(UrlUtils.getImageUrl(cardBean.getLogo_url()), viewHolder.picView,
        ImageOptions.defaultOptions());

    return convertView;
  }

  private class CardViewHolder {
    private TextView timeText;
    private TextView nameText;
    private ImageView picView;
    private TextView orderNoText;


    public CardViewHolder(View view) {
      orderNoText = (TextView) view.findViewById(R.id.txtOrderNo);
      nameText = (TextView) view.findViewById(R.id.txtName);
      picView = (ImageView) view.findViewById(R.id.ivPic);
      timeText = (TextView) view.findViewById(R.id.txtTime);
    }
  }
}
