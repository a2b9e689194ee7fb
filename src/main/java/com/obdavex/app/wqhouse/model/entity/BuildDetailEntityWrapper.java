/*
 * Response for one building's detail. data holds its titles, price and area text, video and
 * virtual-reality cover and link pairs, a head picture, a picture list and a list of tagged
 * characteristics. Every field is private with a getter and no setter, so values come only from
 * deserialization. HomeBuildListEntity extends BuildDetailEntity, so any field added, removed or
 * renamed here changes the home list rows as well.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;
import java.util.List;

public class BuildDetailEntityWrapper extends EntityWrapper {
    private BuildDetailEntity data;

    public BuildDetailEntity getData() {
        return data;
    }

    /**
     * BuildDetailEntity is Serializable, so each field type it holds must be Serializable too, or
     * Java serialization fails at runtime.
     */
    public static class BuildDetailEntity implements Serializable {
        private String title;
        private String area_title;
        private String commission_award;
        private String money_type;
        private String price_mold_str;
        private String area_mold_str;
        private String start_date_desc;
        private String video_cover;
        private String video_link;
        private String virtual_reality_cover;
        private String virtual_reality_link;
        /**
         * Held as a double, so a decimal price may not be stored exactly; it reads 0.0 when
         * absent, which looks the same as a real zero.
         */
        private double house_price;
        /**
         * These int codes read 0 when missing, so 0 cannot be told apart from an absent value.
         */
        private int area_type;
        private int price_mold;
        private int preheat_status;
        /**
         * video_flag and virtual_reality_flag sit beside the matching cover and link strings, but
         * nothing here ties them together: a link may be null whatever the flag says, so check
         * both before use.
         */
        private int video_flag;
        private int video_upload_type;
        private int virtual_reality_flag;
        /**
         * head_pic is a single PicModel while pics is a list of them, and either may be null.
         */
        private PicModel head_pic;
        private List<PicModel> pics;
        private List<CharacterBean> characters;

        public String getTitle() {
            return title;
        }

        public String getArea_title() {
            return area_title;
        }

        public String getCommission_award() {
            return commission_award;
        }

        public String getMoney_type() {
            return money_type;
        }

        public String getPrice_mold_str() {
            return price_mold_str;
        }

        public String getArea_mold_str() {
            return area_mold_str;
        }

        public String getStart_date_desc() {
            return start_date_desc;
        }

        public String getVideo_cover() {
            return video_cover;
        }

        public String getVideo_link() {
            return video_link;
        }

        public String getVirtual_reality_cover() {
            return virtual_reality_cover;
        }

        public String getVirtual_reality_link() {
            return virtual_reality_link;
        }

        public double getHouse_price() {
            return house_price;
        }

        public int getArea_type() {
            return area_type;
        }

        public int getPrice_mold() {
            return price_mold;
        }

        public int getPreheat_status() {
            return preheat_status;
        }

        public int getVideo_flag() {
            return video_flag;
        }

        public int getVideo_upload_type() {
            return video_upload_type;
        }

        public int getVirtual_reality_flag() {
            return virtual_reality_flag;
        }

        public PicModel getHead_pic() {
            return head_pic;
        }

        public List<PicModel> getPics() {
            return pics;
        }

        /**
         * Returns the stored list itself, so a caller that changes it changes this entity.
         */
        public List<CharacterBean> getCharacters() {
            return characters;
        }

        /**
         * Pairs a label with red_mark_status, an int that reads 0 when unset.
         */
        public static class CharacterBean implements Serializable {
            private String title;
            private int red_mark_status;

            public String getTitle() {
                return title;
            }

            public int getRed_mark_status() {
                return red_mark_status;
            }
        }
    }
}
