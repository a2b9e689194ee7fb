/*
 * Wraps a live-video activity list: data holds an object whose list has one row per room, with
 * room id, title, cover URL, a begin time kept as a string and an integer status. Every level is
 * Serializable, so a row can be passed in an Intent.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;
import java.util.List;

public class VideoLiveActListEntityWrapper extends EntityWrapper {
    private VideoLiveActListEntity data;

    public VideoLiveActListEntity getData() {
        return data;
    }

    public static class VideoLiveActListEntity implements Serializable {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements Serializable {
            private String room_id;
            private String title;
            private String cover_url;
            private String begin_time;
            /**
             * Kept as the raw integer from the response; no mapping to named states is made here.
             */
            private int status;

            public String getRoom_id() {
                return room_id;
            }

            public String getTitle() {
                return title;
            }

            public String getCover_url() {
                return cover_url;
            }

            public String getBegin_time() {
                return begin_time;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}
