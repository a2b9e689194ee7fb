/*
 * Response for one event with a title, an image, and start and end times. The same EventEntity
 * serves as the data of ActivityBannerInfoEntityWrappter.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;

public class EventEntityWrapper extends EntityWrapper {
    private EventEntity data;

    public EventEntity getData() {
        return data;
    }

    public static class EventEntity implements Serializable {
        private String title;
        private String img;
        /**
         * Both times are kept as Strings in whatever format the response sends, so they must be
         * parsed before any comparison.
         */
        private String start_time;
        private String end_time;

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }
    }
}
