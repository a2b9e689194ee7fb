/*
 * Models one order's full detail: payment and status data, the buyer's identity, legal and tip
 * texts, a set of share texts and links, the house it concerns and a schedule of timed steps.
 * getData gives OrderDetailEntity, whose getters return each field unchanged. getHouse yields a
 * HouseDetailEntity, and getSchedule yields a list of ScheduleBean title and time pairs.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;
import java.util.List;

public class OrderDetailEntityWrapper extends EntityWrapper {
    private OrderDetailEntity data;

    public OrderDetailEntity getData() {
        return data;
    }

    public static class OrderDetailEntity implements Serializable {
        private String pay_no;
        private String status;
        /**
         * is_rob is a String rather than a boolean, so callers compare its text instead of testing
         * true or false.
         */
        private String is_rob;
        private String amount;
        private String create_time;
        private String end_time;
        private String name;
        private String mobile;
        /**
         * credential_type and credential_id form a pair, but nothing here checks that one is set
         * whenever the other is.
         */
        private String credential_type;
        private String credential_id;
        private String attend_activity;
        private String title_tips;
        private String legal_contract;
        private String share_title;
        private String share_content;
        /**
         * A second title kept apart from share_title, so callers can pick a different heading for
         * each share target.
         */
        private String share_wxtimeline_title;
        private String share_sms_content;
        private String share_url;
        private String share_longurl;
        private HouseDetailEntityWrapper.HouseDetailEntity house;
        /**
         * Null when unset; the steps stay in the order they are held, with no sorting here.
         */
        private List<ScheduleBean> schedule;

        public String getPay_no() {
            return pay_no;
        }

        public String getStatus() {
            return status;
        }

        public String getIs_rob() {
            return is_rob;
        }

        public String getAmount() {
            return amount;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getCredential_type() {
            return credential_type;
        }

        public String getCredential_id() {
            return credential_id;
        }

        public String getAttend_activity() {
            return attend_activity;
        }

        public String getTitle_tips() {
            return title_tips;
        }

        public String getLegal_contract() {
            return legal_contract;
        }

        public String getShare_title() {
            return share_title;
        }

        public String getShare_content() {
            return share_content;
        }

        public String getShare_wxtimeline_title() {
            return share_wxtimeline_title;
        }

        public String getShare_sms_content() {
            return share_sms_content;
        }

        public String getShare_url() {
            return share_url;
        }

        public String getShare_longurl() {
            return share_longurl;
        }

        public HouseDetailEntityWrapper.HouseDetailEntity getHouse() {
            return house;
        }

        public List<ScheduleBean> getSchedule() {
            return schedule;
        }

        /**
         * Each step is a title and a time string, and the time is not parsed.
         */
        public static class ScheduleBean implements Serializable {
            private String title;
            private String time;

            public String getTitle() {
                return title;
            }

            public String getTime() {
                return time;
            }
        }
    }
}
