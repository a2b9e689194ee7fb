// Stand-in for the Baidu map SDK's public-transport route (not served by any registry): the arrival time is text, "yyyy-MM-dd HH:mm:ss".
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;

public class MassTransitRouteLine extends RouteLine {

    private String arriveTime;

    public String getArriveTime() {
        return arriveTime;
    }

    public void setArriveTime(String arriveTime) {
        this.arriveTime = arriveTime;
    }
}
