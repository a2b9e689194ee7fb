/*
 * Response whose data type has no fields, so only the inherited code and msg carry content.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;

public class BrokerSchoolEntityWrapper extends EntityWrapper {
    private BrokerSchoolEntity data;

    public BrokerSchoolEntity getData() {
        return data;
    }

    public static class BrokerSchoolEntity implements Serializable {
    }
}
