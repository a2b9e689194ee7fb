/*
 * Returns a list of promotion activities directly as data. Each row gives the activity's id,
 * title, image, place, sign code, start and end time, and two head counts.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;
import java.util.List;

public class PromotionListEntityWrapper extends EntityWrapper {
    private List<PromotionListEntity> data;

    public List<PromotionListEntity> getData() {
        return data;
    }

    public static class PromotionListEntity implements Serializable {
        private String id;
        private String title;
        private String img;
        private String place;
        private String sign_code;
        /**
         * start_time and end_time are raw Strings, with no check that the end comes after the
         * start.
         */
        private String start_time;
        private String end_time;
        /**
         * signin_usernum and checkin_usernum are separate ints that default to 0, and nothing here
         * keeps the check-in count at or below the sign-in count.
         */
        private int signin_usernum;
        private int checkin_usernum;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public String getPlace() {
            return place;
        }

        public String getSign_code() {
            return sign_code;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public int getSignin_usernum() {
            return signin_usernum;
        }

        public int getCheckin_usernum() {
            return checkin_usernum;
        }
    }
}
