/*
 * Supplies list rows for verified clients. Each row shows the client's avatar, name, get time,
 * phone and the title of their card. getView inflates a row only when no recycled view is given
 * and keeps a ClientViewHolder in the view's tag, so later calls reuse the looked-up child views.
 */
package com.obdavex.app.wqhouse.ui.agent.promotion;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.model.entity.VerifyClientCListEntityWrapper;
import com.obdavex.app.wqhouse.util.ImageOptions;
import com.obdavex.app.wqhouse.util.UrlUtils;
import com.obdavex.app.wqhouse.util.ViewUtils;

import java.util.List;

public class VerifyClientAdapter extends BaseAdapter {
    /**
     * The list passed to the constructor is kept as is, so changes made by the caller show up in
     * getCount and getView.
     */
    private List<VerifyClientCListEntityWrapper.VerifyClientCListEntity> entities;

    public VerifyClientAdapter(List<VerifyClientCListEntityWrapper.VerifyClientCListEntity> entities) {
        this.entities = entities;
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntity(position);
    }

    public VerifyClientCListEntityWrapper.VerifyClientCListEntity getEntity(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, since the entities carry no id used here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // A fresh row and its holder are created only when there is no recycled view; a recycled
        // view already carries its holder in the tag.
        if(convertView==null){
            convertView=View.inflate(viewGroup.getContext(),R.layout.item_agent_promotion_detail,null);
            ClientViewHolder clientViewHolder=new ClientViewHolder(convertView);
            convertView.setTag(clientViewHolder);
        }
        ClientViewHolder clientViewHolder=(ClientViewHolder)convertView.getTag();
        VerifyClientCListEntityWrapper.VerifyClientCListEntity entity=getEntity(position);
        ImageLoader.getInstance().displayImage(UrlUtils.getFullUrl(entity.getAvatars()),clientViewHolder.avatarView, ImageOptions.defaultOptions());
        String nameStr=entity.getName();
        // An empty or missing name falls back to the phone number, so the phone can appear both as
        // the name and on its own line.
        if(TextUtils.isEmpty(nameStr)){
            nameStr=entity.getPhone();
        }
        ViewUtils.setText(clientViewHolder.nameView,nameStr);
        ViewUtils.setText(clientViewHolder.timeView,entity.getGet_time());
        ViewUtils.setText(clientViewHolder.phoneView,entity.getPhone());
        // Reads the card info of each entity, which must therefore be present for every row.
        ViewUtils.setText(clientViewHolder.promotionNameView,entity.getCard_info().getTitle());
        return convertView;
    }
    /**
     * Holds the looked-up child views of one row so getView does not search the row again each
     * time it is reused.
     */
    private class ClientViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView timeView;
        private TextView phoneView;
        private TextView promotionNameView;

        public ClientViewHolder(View convertView) {
            phoneView=(TextView) convertView.findViewById(R.id.txtPhone);
            nameView = (TextView) convertView.findViewById(R.id.txtName);
            avatarView = (ImageView) convertView.findViewById(R.id.ivHeader);
            timeView = (TextView) convertView.findViewById(R.id.txtTime);
            promotionNameView=(TextView) convertView.findViewById(R.id.txtPromotionName);
        }
    }
}
