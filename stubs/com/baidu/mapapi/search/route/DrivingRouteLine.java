// Stand-in for the Baidu map SDK's driving route (not served by any registry).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;

public class DrivingRouteLine extends RouteLine {
}
