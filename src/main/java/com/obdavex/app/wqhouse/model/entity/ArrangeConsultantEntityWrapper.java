/*
 * Response carrying one consultant's name and picture strings, both null when absent.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;

public class ArrangeConsultantEntityWrapper extends EntityWrapper {
    private ArrangeConsultantEntity data;

    public ArrangeConsultantEntity getData() {
        return data;
    }

    /**
     * There are no setters or constructor, so these fields are filled only by reflective
     * deserialization.
     */
    public static class ArrangeConsultantEntity implements Serializable {
        private String mini_shop_user_name;
        private String mini_shop_user_pic;

        public String getMini_shop_user_name() {
            return mini_shop_user_name;
        }

        public String getMini_shop_user_pic() {
            return mini_shop_user_pic;
        }
    }
}
