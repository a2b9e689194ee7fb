/*
 * Binds each live activity entry to a grid cell that shows a cover image, a title and a status
 * badge, plus a begin time for entries that have not started. Status 0 gives a blue "not started"
 * badge, status 2 a gray "ended" badge, and any other value a red "live" badge. Cells are reused
 * through a ViewHolder stored in the view tag, and the holder sizes the cover once, when the cell
 * is inflated.
 */
package com.obdavex.app.wqhouse.live.demo.liveon;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.model.entity.VideoLiveActListEntityWrapper;
import com.obdavex.app.wqhouse.util.DisplayUtils;
import com.obdavex.app.wqhouse.util.ImageOptions;
import com.obdavex.app.wqhouse.util.UrlUtils;
import com.obdavex.app.wqhouse.util.ViewUtils;

import java.util.List;

public class LiveRoomListAdapter extends BaseAdapter {

    /**
     * Holds the list passed in as it is, without copying it.
     */
    private List<VideoLiveActListEntityWrapper.VideoLiveActListEntity.ListBean> datas;

    public LiveRoomListAdapter(List<VideoLiveActListEntityWrapper.VideoLiveActListEntity.ListBean> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public VideoLiveActListEntityWrapper.VideoLiveActListEntity.ListBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates and builds a holder only for a new cell; a reused cell already carries its
        // holder in its tag.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_live_room_list, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        VideoLiveActListEntityWrapper.VideoLiveActListEntity.ListBean itemData = getItem(position);
        ImageLoader.getInstance().displayImage(UrlUtils.getImageUrl(itemData.getCover_url()), viewHolder.coverImage, ImageOptions.defaultOptions());
        ViewUtils.setText(viewHolder.titleView, itemData.getTitle());
        // Hidden first, so that a recycled cell last used for a not-started entry does not keep
        // showing a stale time.
        viewHolder.beginTimeView.setVisibility(View.GONE);
        if (itemData.getStatus() == 0) {
            ViewUtils.setText(viewHolder.stateView, "未开始");
            try {
                // Takes characters 5 to 15 and turns dashes into slashes; a null time or one
                // shorter than 16 characters throws, the throw is caught, and the view stays
                // hidden because it is made visible only after this step.
                ViewUtils.setText(viewHolder.beginTimeView, itemData.getBegin_time().substring(5, 16).replace("-", "/"));
                viewHolder.beginTimeView.setVisibility(View.VISIBLE);
            } catch (Exception e) {

            }
            viewHolder.stateView.setBackgroundColor(parent.getContext().getResources().getColor(R.color.normal_blue));
        } else if (itemData.getStatus() == 2) {
            ViewUtils.setText(viewHolder.stateView, "已结束");
            viewHolder.stateView.setBackgroundColor(parent.getContext().getResources().getColor(R.color.mormal_gray));
        } else {
            ViewUtils.setText(viewHolder.stateView, "直播中");
            viewHolder.stateView.setBackgroundColor(parent.getContext().getResources().getColor(R.color.normal_red));
        }
        return convertView;
    }

    private class ViewHolder {
        private ImageView coverImage;
        private TextView titleView;
        private TextView stateView;
        private TextView beginTimeView;

        public ViewHolder(View convertView) {
            coverImage = convertView.findViewById(R.id.ivImg);
            titleView = convertView.findViewById(R.id.txtTitle);
            stateView = convertView.findViewById(R.id.txtState);
            beginTimeView = convertView.findViewById(R.id.txtBeginTime);
            // two columns sharing the screen width minus the spacing
            int imageWidth = (DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(30.0F)) / 2;
            coverImage.getLayoutParams().width = imageWidth;
            // Height is a fixed fraction of the width, rounded to the nearest pixel by adding 0.5
            // before the int cast: if dpToPx(30) is 90 on a 1080 screen, the width is 495 and the
            // height is 278.
            coverImage.getLayoutParams().height = (int) (0.5614035087719298 * imageWidth + 0.5);
        }
    }
}
