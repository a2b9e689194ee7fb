/*
 * Wraps a house-filter payload whose entity declares no fields, so an instance carries no values.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;

public class HouseFilterEntityWrapper extends EntityWrapper {
    private HouseFilterEntity data;

    public HouseFilterEntity getData() {
        return data;
    }

    public static class HouseFilterEntity implements Serializable {
    }
}
