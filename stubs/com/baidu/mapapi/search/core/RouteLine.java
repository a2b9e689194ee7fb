// Stand-in for the Baidu map SDK's route (not served by any registry): title, distance in metres, duration in seconds.
package com.baidu.mapapi.search.core;

public class RouteLine {

    private String title;
    private int distance;
    private int duration;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
