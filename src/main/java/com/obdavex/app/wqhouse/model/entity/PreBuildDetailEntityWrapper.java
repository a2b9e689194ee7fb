/*
 * Wraps one pre-sale building's detail, reusing every BuildDetailEntity field and adding an id of
 * its own.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;

public class PreBuildDetailEntityWrapper extends EntityWrapper {
    private PreBuildDetailEntity data;

    public PreBuildDetailEntity getData() {
        return data;
    }

    public static class PreBuildDetailEntity extends BuildDetailEntityWrapper.BuildDetailEntity {
        private String id;

        public String getId() {
            return id;
        }
    }
}
