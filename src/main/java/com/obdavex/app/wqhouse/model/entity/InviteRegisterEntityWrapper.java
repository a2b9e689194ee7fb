/*
 * Carries the texts and links used to share a register invitation, each returned unchanged by its
 * getter and null when unset.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;

public class InviteRegisterEntityWrapper extends EntityWrapper {
    private InviteRegisterEntity data;

    public InviteRegisterEntity getData() {
        return data;
    }

    public static class InviteRegisterEntity implements Serializable {
        private String share_title;
        private String share_content;
        private String share_sms_content;
        private String share_url;
        /**
         * Held apart from share_url, so callers choose which of the two links to use.
         */
        private String share_longurl;

        public String getShare_title() {
            return share_title;
        }

        public String getShare_content() {
            return share_content;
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
    }
}
