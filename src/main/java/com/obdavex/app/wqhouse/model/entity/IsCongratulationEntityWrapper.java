/*
 * Wraps a congratulation-check payload whose entity declares no fields, so a caller can only tell
 * whether data is null, not read any values inside it.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;

public class IsCongratulationEntityWrapper extends EntityWrapper {
    private IsCongratulationEntity data;

    public IsCongratulationEntity getData() {
        return data;
    }

    public static class IsCongratulationEntity implements Serializable {
    }
}
