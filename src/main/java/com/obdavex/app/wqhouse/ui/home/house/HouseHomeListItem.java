/*
 * House row view. On construction it inflates the layout named by getLayoutId and keeps its
 * picture, title, info and price views. setData then chooses a picture, builds the title line, the
 * layout-and-area line and the price line from one house entity, and writes them.
 */
package com.obdavex.app.wqhouse.ui.home.house;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.model.entity.HouseDetailEntityWrapper;
import com.obdavex.app.wqhouse.util.ImageOptions;
import com.obdavex.app.wqhouse.util.UrlUtils;
import com.obdavex.app.wqhouse.util.ViewUtils;

/**
 * Row for one house: picture, building and house title, layout and area, total price.
 */
public class HouseHomeListItem extends FrameLayout {

    private ImageView picView;
    private TextView titleView;
    private TextView infoView;
    private TextView priceView;

    public HouseHomeListItem(Context context) {
        super(context);
        initViews();
    }

    public HouseHomeListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /** The layout inflated into this view; a smaller card may leave out the info line. */
    protected int getLayoutId() {
        return R.layout.view_house_home_list_item;
    }

    private void initViews() {
        inflate(getContext(), getLayoutId(), this);
        picView = (ImageView) findViewById(R.id.ivHousePic);
        titleView = (TextView) findViewById(R.id.txtHouseTitle);
        infoView = (TextView) findViewById(R.id.txtHouseInfo);
        priceView = (TextView) findViewById(R.id.txtHousePrice);
    }

    public void setData(HouseDetailEntityWrapper.HouseDetailEntity entity) {
        String url = entity.getMainPicUrl();
        // The first entry of the picture list wins over the main picture URL, which is used only
        // when that list is null or empty.
        if (entity.getPics() != null && entity.getPics().size() > 0) {
            url = entity.getPics().get(0).getUrl();
        }
        ImageLoader.getInstance().displayImage(UrlUtils.getImageUrl(url), picView, ImageOptions.defaultOptions());
        String title = entity.getTitle();
        // An empty building name leaves the house title alone; otherwise the name and a space go
        // in front of it.
        if (!TextUtils.isEmpty(entity.getBuilding_name())) {
            title = entity.getBuilding_name() + " " + title;
        }
        ViewUtils.setText(titleView, title);
        HouseDetailEntityWrapper.HouseDetailEntity.HouseTypeBean type = entity.getHouse_type();
        // For 3 bedrooms, 2 halls and 1 toilet with area "89" the line reads "3室2厅1卫 89㎡". Without
        // a house type only the area part remains, and an empty area adds nothing.
        String info = type == null ? "" : type.getBedroom() + "室" + type.getHall() + "厅" + type.getToilet() + "卫 ";
        ViewUtils.setText(infoView, info + (TextUtils.isEmpty(entity.getArea()) ? "" : entity.getArea() + "㎡"));
        // An empty total price shows "-". Otherwise price "300" with money type "万" reads
        // "总价300万", and a null money type adds nothing.
        ViewUtils.setText(priceView, TextUtils.isEmpty(entity.getTotal_price()) ? "-"
                : "总价" + entity.getTotal_price() + (entity.getMoney_type() == null ? "" : entity.getMoney_type()));
    }
}
