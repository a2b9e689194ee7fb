/*
 * Response for the home page area. data groups ads, building-type icons, a limited-time block and
 * custom areas, plus three slots (xiBaoEntity, commonConfigByGroupEntity and activitiesEntity)
 * that also have setters. Those setters let other results be attached after the object is built,
 * so one HomePageAreaEntity can carry the whole page. It reuses entity types from AdEntityWrapper,
 * HouseDetailEntityWrapper, XiBaoEntityWrapper, CommonConfigByGroupEntityWrapper and
 * CityActivitiesEntityWrapper.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;
import java.util.List;

public class HomePageAreaEntityWrapper extends EntityWrapper {
    private HomePageAreaEntity data;

    public HomePageAreaEntity getData() {
        return data;
    }

    public static class HomePageAreaEntity implements Serializable {
        /**
         * Reuses AdEntity, so each ad's link is read according to its type, as AdEntity describes.
         */
        private List<AdEntityWrapper.AdEntity> ads;
        private List<BuildTypeIconBean> icon_list;
        private LimitTimeAreaBean limit_time_area;
        private List<CustomAreaBean> custom_area;
        /**
         * Unlike the other fields, these three have setters. They stay null until set, and since
         * this class is Serializable their types must be Serializable too.
         */
        private XiBaoEntityWrapper.XiBaoEntity xiBaoEntity;
        private List<CommonConfigByGroupEntityWrapper.CommonConfigByGroupEntity> commonConfigByGroupEntity;
        private CityActivitiesEntityWrapper.CityActivitiesEntity activitiesEntity;

        /**
         * Each list getter returns the stored list itself, which may be null.
         */
        public List<AdEntityWrapper.AdEntity> getAds() {
            return ads;
        }

        public List<BuildTypeIconBean> getIcon_list() {
            return icon_list;
        }

        public LimitTimeAreaBean getLimit_time_area() {
            return limit_time_area;
        }

        public List<CustomAreaBean> getCustom_area() {
            return custom_area;
        }

        public XiBaoEntityWrapper.XiBaoEntity getXiBaoEntity() {
            return xiBaoEntity;
        }

        public void setXiBaoEntity(XiBaoEntityWrapper.XiBaoEntity xiBaoEntity) {
            this.xiBaoEntity = xiBaoEntity;
        }

        public List<CommonConfigByGroupEntityWrapper.CommonConfigByGroupEntity> getCommonConfigByGroupEntity() {
            return commonConfigByGroupEntity;
        }

        public void setCommonConfigByGroupEntity(List<CommonConfigByGroupEntityWrapper.CommonConfigByGroupEntity> commonConfigByGroupEntity) {
            this.commonConfigByGroupEntity = commonConfigByGroupEntity;
        }

        public CityActivitiesEntityWrapper.CityActivitiesEntity getActivitiesEntity() {
            return activitiesEntity;
        }

        public void setActivitiesEntity(CityActivitiesEntityWrapper.CityActivitiesEntity activitiesEntity) {
            this.activitiesEntity = activitiesEntity;
        }

        /**
         * Holds an id, an image, a title and a subtitle, all Strings and each null when absent.
         */
        public static class BuildTypeIconBean implements Serializable {
            private String id;
            private String img;
            private String title;
            private String sub_title;

            public String getId() {
                return id;
            }

            public String getImg() {
                return img;
            }

            public String getTitle() {
                return title;
            }

            public String getSub_title() {
                return sub_title;
            }
        }

        /**
         * Pairs its header fields with a list of houses. type is an int that reads 0 when unset,
         * and houses may be null or empty.
         */
        public static class CustomAreaBean implements Serializable {
            private int type;
            private String title;
            private String small_title;
            private String area_id;
            private String img;
            /**
             * HouseDetailEntity comes from HouseDetailEntityWrapper; LimitTimeAreaBean.houses uses
             * the same type.
             */
            private List<HouseDetailEntityWrapper.HouseDetailEntity> houses;

            public int getType() {
                return type;
            }

            public String getTitle() {
                return title;
            }

            public String getSmall_title() {
                return small_title;
            }

            public String getArea_id() {
                return area_id;
            }

            public String getImg() {
                return img;
            }

            public List<HouseDetailEntityWrapper.HouseDetailEntity> getHouses() {
                return houses;
            }
        }

        /**
         * Holds a list of houses and two counts.
         */
        public static class LimitTimeAreaBean implements Serializable {
            private List<HouseDetailEntityWrapper.HouseDetailEntity> houses;
            /**
             * remaining_num and total_num are separate ints and nothing here keeps remaining_num
             * at or below total_num. Both read 0 when absent, so guard any division by total_num.
             */
            private int remaining_num;
            private int total_num;

            public List<HouseDetailEntityWrapper.HouseDetailEntity> getHouses() {
                return houses;
            }

            public int getRemaining_num() {
                return remaining_num;
            }

            public int getTotal_num() {
                return total_num;
            }
        }
    }
}
