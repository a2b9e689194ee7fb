/*
 * Response describing a share command. It carries the sharer's user id, the building id and name,
 * the receiving user's id, icon and name, a room id, an isBuild int and a list of pictures.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;
import java.util.List;

public class CreateShareWordCommandEntityWrapper extends EntityWrapper {
    private CreateShareWordCommandEntity data;

    public CreateShareWordCommandEntity getData() {
        return data;
    }

    public static class CreateShareWordCommandEntity implements Serializable {
        /**
         * Field names here are camelCase, unlike the snake_case names the other entities use.
         */
        private String fromUserId;
        private String buildId;
        private String buildingName;
        private String toUserId;
        private String toUserIcon;
        private String toUserName;
        private String roomId;
        /**
         * isBuild is an int, not a boolean, and reads 0 when unset.
         */
        private int isBuild;
        /**
         * May be null; getPics returns the stored list itself rather than a copy.
         */
        private List<PicModel> pics;

        public String getFromUserId() {
            return fromUserId;
        }

        public String getBuildId() {
            return buildId;
        }

        public String getBuildingName() {
            return buildingName;
        }

        public String getToUserId() {
            return toUserId;
        }

        public String getToUserIcon() {
            return toUserIcon;
        }

        public String getToUserName() {
            return toUserName;
        }

        public String getRoomId() {
            return roomId;
        }

        public int getIsBuild() {
            return isBuild;
        }

        public List<PicModel> getPics() {
            return pics;
        }
    }
}
