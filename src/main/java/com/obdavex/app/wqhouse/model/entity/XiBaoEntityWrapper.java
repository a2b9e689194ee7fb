/*
 * Wraps a list of short messages, each pairing a broker's name with its content text; data nests
 * the list one level down, under XiBaoEntity.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;
import java.util.List;

public class XiBaoEntityWrapper extends EntityWrapper {
    private XiBaoEntity data;

    public XiBaoEntity getData() {
        return data;
    }

    public static class XiBaoEntity implements Serializable {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements Serializable {
            private String broker_name;
            private String content;

            public String getBroker_name() {
                return broker_name;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
