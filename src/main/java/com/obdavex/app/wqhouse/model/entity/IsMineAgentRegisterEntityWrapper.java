/*
 * Carries a broker's id, name and phone as strings for the agent-registration check; each getter
 * returns its field unchanged and gives null when the field is unset.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;

public class IsMineAgentRegisterEntityWrapper extends EntityWrapper {
    private IsMineAgentRegisterEntity data;

    public IsMineAgentRegisterEntity getData() {
        return data;
    }

    public static class IsMineAgentRegisterEntity implements Serializable {
        private String broker_id;
        private String broker_name;
        private String broker_tel;

        public String getBroker_id() {
            return broker_id;
        }

        public String getBroker_name() {
            return broker_name;
        }

        public String getBroker_tel() {
            return broker_tel;
        }
    }
}
