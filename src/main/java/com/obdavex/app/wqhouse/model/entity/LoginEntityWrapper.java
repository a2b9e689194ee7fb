/*
 * Holds the account returned by a login call, with an optional nested broker record. id, phone,
 * pic and agency_id are read-only through this class. name, oa_code and broker_user have setters,
 * so code holding the object can replace them after it is built.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;

public class LoginEntityWrapper extends EntityWrapper {
    private LoginEntity data;

    public LoginEntity getData() {
        return data;
    }

    public static class LoginEntity implements Serializable {
        private String id;
        private String phone;
        private String pic;
        private String agency_id;
        private String name;
        private String oa_code;
        /**
         * Null when no broker record is filled in, so callers must check it before reading any
         * broker field.
         */
        private BrokerBean broker_user;

        public String getId() {
            return id;
        }

        public String getPhone() {
            return phone;
        }

        public String getPic() {
            return pic;
        }

        public String getAgency_id() {
            return agency_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getOa_code() {
            return oa_code;
        }

        public void setOa_code(String oa_code) {
            this.oa_code = oa_code;
        }

        public BrokerBean getBroker_user() {
            return broker_user;
        }

        public void setBroker_user(BrokerBean broker_user) {
            this.broker_user = broker_user;
        }

        /**
         * Unlike the outer entity, every field here has both a getter and a setter, so a broker
         * record can be built or changed in code; its name and phone are kept separate from the
         * account's own name and phone.
         */
        public static class BrokerBean implements Serializable {
            private String broker_id;
            private String name;
            private String phone;

            public String getBroker_id() {
                return broker_id;
            }

            public void setBroker_id(String broker_id) {
                this.broker_id = broker_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }
        }
    }
}
