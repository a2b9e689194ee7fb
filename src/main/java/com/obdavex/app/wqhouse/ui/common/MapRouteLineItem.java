/*
 * Shows one route option in a list row, filled from a Baidu map route line. updateRoute first sets
 * the arrow's visibility. It then casts the route to the subclass named by routeType and hands it
 * to bindRouteInfo, which writes the title, duration, distance and walking text. bindRouteInfo
 * always hides the walking row and divider, so the BUS case must show them again after the call
 * returns.
 */
package com.obdavex.app.wqhouse.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.MassTransitRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.util.DateUtils;
import com.obdavex.app.wqhouse.util.ViewUtils;

import java.util.Date;

public class MapRouteLineItem extends FrameLayout {
	private TextView titleView;
	private TextView timeView;
	private TextView distanceView;
	private TextView walkDistanceView;
	private View lineView;
	private LinearLayout routeHeadLayout;
	private ImageView arrowView;

	public MapRouteLineItem(Context context) {
		super(context);
		initViews();
	}

	public MapRouteLineItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	/**
	 * Inflating with this as the root attaches the layout to this view, so every lookup below runs
	 * on the attached tree.
	 */
	private void initViews() {
		View convertView = View.inflate(getContext(), R.layout.item_map_route_line, this);
		routeHeadLayout = convertView.findViewById(R.id.viewMapHead);
		titleView = convertView.findViewById(R.id.txtMapTitle);
		timeView = convertView.findViewById(R.id.txtMapTime);
		distanceView = convertView.findViewById(R.id.txtMapDistance);
		lineView = convertView.findViewById(R.id.viewLine);
		walkDistanceView = convertView.findViewById(R.id.txtMapWalkDis);
		arrowView = convertView.findViewById(R.id.ivArrow);
	}

	/**
	 * routeType must not be null, since a String switch throws NullPointerException on null.
	 * routeLine must be the subclass matching the type, or the cast throws ClassCastException. An
	 * unknown type changes only the arrow.
	 */
	public void updateRoute(RouteLine routeLine, int walkDistance, String routeType, boolean hideArrow) {
		if (hideArrow) {
			arrowView.setVisibility(GONE);
		} else {
			arrowView.setVisibility(VISIBLE);
		}

		switch (routeType) {
		case "BUS": {
			MassTransitRouteLine transitRouteLine = (MassTransitRouteLine) routeLine;
			Date arrTime = DateUtils.parseDateTime(transitRouteLine.getArriveTime());
			DateUtils.formatDay(arrTime);
			new Date();
			// These visibility calls must come after bindRouteInfo, which sets both views to GONE.
			bindRouteInfo(routeLine, walkDistance, transitRouteLine.getDuration());
			walkDistanceView.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
		}
		break;
		case "CAR":
			DrivingRouteLine drivingRouteLine = (DrivingRouteLine) routeLine;
			bindRouteInfo(routeLine, walkDistance, drivingRouteLine.getDuration());
			break;
		case "WALK":
			WalkingRouteLine walkingRouteLine = (WalkingRouteLine) routeLine;
			bindRouteInfo(routeLine, walkDistance, walkingRouteLine.getDuration());
			break;
		default:
			break;
		}
	}

	private void bindRouteInfo(RouteLine routeLine, int walkDistance, long seconds) {
		String title = routeLine.getTitle();
		ViewUtils.setText(titleView, title);

		// Whole hours decide the format, e.g. 5400 s gives "1小时30分钟" and 150 s gives "2分钟";
		// leftover seconds under a minute are dropped.
		long hour = seconds / 3600;
		if (hour <= 0) {
			ViewUtils.setText(timeView, "" + (seconds / 60) + "分钟");
		} else {
			ViewUtils.setText(timeView, hour + "小时" + (seconds % 3600) / 60 + "分钟");
		}

		// Dividing by 1000.0 keeps the fraction, so a distance of 2500 becomes "2.5公里".
		ViewUtils.setText(distanceView, "" + routeLine.getDistance() / 1000.0 + "公里");
		ViewUtils.setText(walkDistanceView, "步行" + walkDistance + "米");
		walkDistanceView.setVisibility(View.GONE);
		lineView.setVisibility(View.GONE);
	}
}
