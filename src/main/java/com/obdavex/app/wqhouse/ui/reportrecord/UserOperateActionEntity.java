/*
 * Defines the bean that one reported event is built from. Every field is a string set through a
 * setter, and there are no getters, so ReportRecordHelper serializes it field by field. The JSON
 * keys are therefore the field names, such as page and page_action_code, and renaming a field
 * changes the key that is sent.
 */
package com.obdavex.app.wqhouse.ui.reportrecord;

import java.io.Serializable;

/** 用户行为上报 */
public class UserOperateActionEntity implements Serializable {

    /** 一条用户行为，按字段名序列化为 JSON */
    public static class UserOperateActionBean implements Serializable {
        /**
         * Expected to hold a PAGE_ value from ReportConfigs.
         */
        private String page;
        /**
         * Expected to hold an EVENT_ value from ReportConfigs.
         */
        private String page_action_code;
        private String broker_user_id;
        private String building_id;
        private String invite_id;
        private String business_id;
        private String act_id;
        /**
         * Held as a string like every other field, so any number must be converted by the caller.
         */
        private String stay_time;

        public void setPage(String page) {
            this.page = page;
        }

        public void setPage_action_code(String page_action_code) {
            this.page_action_code = page_action_code;
        }

        public void setBroker_user_id(String broker_user_id) {
            this.broker_user_id = broker_user_id;
        }

        public void setBuilding_id(String building_id) {
            this.building_id = building_id;
        }

        public void setInvite_id(String invite_id) {
            this.invite_id = invite_id;
        }

        public void setBusiness_id(String business_id) {
            this.business_id = business_id;
        }

        public void setAct_id(String act_id) {
            this.act_id = act_id;
        }

        public void setStay_time(String stay_time) {
            this.stay_time = stay_time;
        }
    }
}
