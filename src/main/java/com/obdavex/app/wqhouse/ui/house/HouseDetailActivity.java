/*
 * Loads one house by the "houseId" extra, renders its summary as text and then reveals a button
 * that starts an earnest-money order. The request starts in onCreate. show runs on a successful
 * response: it retitles the page with the building name and fills the content. On failure the
 * server message replaces the content and the order button stays hidden.
 */
package com.obdavex.app.wqhouse.ui.house;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obdavex.app.wqhouse.BaseActivity;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.model.AppManager;
import com.obdavex.app.wqhouse.model.api.callback.ApiCallback;
import com.obdavex.app.wqhouse.model.entity.HouseDetailEntityWrapper;
import com.obdavex.app.wqhouse.ui.order.CreateOrderNewActivity;
import com.obdavex.app.wqhouse.util.MoneyUtils;
import com.obdavex.app.wqhouse.util.ViewUtils;
import com.obdavex.app.wqhouse.widget.NormalTitleBar;

/**
 * A house ("houseId"): its building, title, layout, area and prices, and the button that books it
 * with earnest money (CreateOrderNewActivity).
 */
public class HouseDetailActivity extends BaseActivity {
    /**
     * Comes from the launching intent and is sent to the request and to the order page unchanged.
     */
    private String houseId;
    private NormalTitleBar titleBar;
    private TextView contentText;
    private TextView orderText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_detail);
        houseId = getIntent().getStringExtra("houseId");
        titleBar = (NormalTitleBar) findViewById(R.id.titleBar);
        contentText = (TextView) findViewById(R.id.txtContent);
        orderText = (TextView) findViewById(R.id.txtOrder);
        titleBar.setTitle("房源详情");
        // Hidden until show has a loaded house to book against, so the button cannot be tapped
        // before data arrives.
        orderText.setVisibility(View.GONE);
        AppManager.getInstance().getSettings().getHouseDetail("1", houseId, new ApiCallback<HouseDetailEntityWrapper>() {
            @Override
            public void onResponse(HouseDetailEntityWrapper response) {
                show(response.getData());
            }

            @Override
            public void onErrorResponse(String code, String msg) {
                ViewUtils.setText(contentText, msg);
            }
        }, getSelfActivity());
    }

    private void show(final HouseDetailEntityWrapper.HouseDetailEntity house) {
        // Replaces the generic title set in onCreate with the building name.
        titleBar.setTitle(house.getBuilding_name());
        HouseDetailEntityWrapper.HouseDetailEntity.HouseTypeBean type = house.getHouse_type();
        // Total price and earnest money pass through MoneyUtils.parse then format, while the unit
        // price is printed as received. money_type is appended to both prices, and the earnest
        // money always ends in 元. For example, bedroom 3, hall 2, toilet 1 and area 89 give 3室2厅1卫
        // · 89㎡.
        ViewUtils.setText(contentText, house.getTitle() + "\n"
                + type.getBedroom() + "室" + type.getHall() + "厅" + type.getToilet() + "卫 · " + house.getArea() + "㎡\n"
                + "总价：" + MoneyUtils.format(MoneyUtils.parse(house.getTotal_price())) + house.getMoney_type() + "\n"
                + "单价：" + house.getAverage_price() + house.getMoney_type() + "/㎡\n"
                + "诚意金：" + MoneyUtils.format(MoneyUtils.parse(type.getEarnest_money())) + "元");
        // Shown only now that house is loaded and its building id is known.
        orderText.setVisibility(View.VISIBLE);
        orderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Combines the houseId from the intent with the building id from the response.
                CreateOrderNewActivity.start(getSelfActivity(), houseId, house.getBuilding_id());
            }
        });
    }

    /**
     * Only houseId travels in the intent; everything else is fetched.
     */
    public static void start(Context context, String houseId) {
        Intent intent = new Intent(context, HouseDetailActivity.class);
        intent.putExtra("houseId", houseId);
        context.startActivity(intent);
    }
}
