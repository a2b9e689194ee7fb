package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;
import java.util.List;

public class AgentListEntityWrapper extends EntityWrapper {
    private AgentListEntity data;

    public AgentListEntity getData() {
        return data;
    }

    public static class AgentListEntity implements Serializable {
        private int total_size;
        private List<ListBean> list;

        public int getTotal_size() {
            return total_size;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements Serializable {
        }
    }
}
