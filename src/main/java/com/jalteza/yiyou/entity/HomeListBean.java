/*
 * Holds the home screen reply: a code and msg status pair and a single data object with two lists,
 * scenic spots and banners. Each scenic spot carries coordinates and a list of aliases. Each
 * banner carries an id, title, image, an int scenicId and a creation time. All classes are plain
 * getter/setter beans extending Bean, filled by parsing and then read by callers.
 */
package com.jalteza.yiyou.entity;

import com.futils.annotation.JSON;
import com.futils.entity.Bean;

import java.util.ArrayList;

@JSON
public class HomeListBean extends Bean{
    private int code;
    private String msg;
    /**
     * A single object rather than a list, as it is in the other list beans; both of its lists may
     * be null.
     */
    private DataEntity data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * Groups the two home screen lists; each getter returns the stored list itself.
     */
    public static class DataEntity extends Bean{

        private ArrayList<ScenicsEntity> scenics;
        private ArrayList<BannersEntity> banners;

        public void setScenics(ArrayList<ScenicsEntity> scenics) {
            this.scenics = scenics;
        }

        public void setBanners(ArrayList<BannersEntity> banners) {
            this.banners = banners;
        }

        public ArrayList<ScenicsEntity> getScenics() {
            return scenics;
        }

        public ArrayList<BannersEntity> getBanners() {
            return banners;
        }

        /**
         * One scenic spot shown on the home screen, with aliases but without the order or time
         * range fields of GuideListBean.DataEntity.
         */
        public static class ScenicsEntity extends Bean{

            private int id;
            private String scenicName;
            private String scenicCover;
            private String scenicAddress;
            private String scenicIntroduce;
            private String scenicIntroduceVoice;
            /**
             * tickets and distance are typed Object, so they hold whatever the parser produces;
             * unlike GuideListBean, distance here is not an int.
             */
            private Object tickets;
            private Object distance;
            /**
             * Boxed Double, so a missing coordinate is null and must be checked before unboxing.
             */
            private Double longitude;
            private Double latitude;
            /**
             * Held as ArrayList here, where GuideListBean declares its aliases as a List.
             */
            private ArrayList<AliasesEntity> aliases;

            public void setId(int id) {
                this.id = id;
            }

            public void setScenicName(String scenicName) {
                this.scenicName = scenicName;
            }

            public void setScenicCover(String scenicCover) {
                this.scenicCover = scenicCover;
            }

            public void setScenicAddress(String scenicAddress) {
                this.scenicAddress = scenicAddress;
            }

            public void setScenicIntroduce(String scenicIntroduce) {
                this.scenicIntroduce = scenicIntroduce;
            }

            public void setScenicIntroduceVoice(String scenicIntroduceVoice) {
                this.scenicIntroduceVoice = scenicIntroduceVoice;
            }

            public void setTickets(Object tickets) {
                this.tickets = tickets;
            }

            public void setDistance(Object distance) {
                this.distance = distance;
            }

            public void setLongitude(Double longitude) {
                this.longitude = longitude;
            }

            public void setLatitude(Double latitude) {
                this.latitude = latitude;
            }

            public void setAliases(ArrayList<AliasesEntity> aliases) {
                this.aliases = aliases;
            }

            public int getId() {
                return id;
            }

            public String getScenicName() {
                return scenicName;
            }

            public String getScenicCover() {
                return scenicCover;
            }

            public String getScenicAddress() {
                return scenicAddress;
            }

            public String getScenicIntroduce() {
                return scenicIntroduce;
            }

            public String getScenicIntroduceVoice() {
                return scenicIntroduceVoice;
            }

            public Object getTickets() {
                return tickets;
            }

            public Object getDistance() {
                return distance;
            }

            public Double getLongitude() {
                return longitude;
            }

            public Double getLatitude() {
                return latitude;
            }

            public ArrayList<AliasesEntity> getAliases() {
                return aliases;
            }

            /**
             * Alias record with the same three fields as GuideListBean's AliasesEntity.
             */
            public static class AliasesEntity extends Bean{

                private int id;
                private String aliasName;
                private long createTime;

                public void setId(int id) {
                    this.id = id;
                }

                public void setAliasName(String aliasName) {
                    this.aliasName = aliasName;
                }

                public void setCreateTime(long createTime) {
                    this.createTime = createTime;
                }

                public int getId() {
                    return id;
                }

                public String getAliasName() {
                    return aliasName;
                }

                public long getCreateTime() {
                    return createTime;
                }
            }
        }

        /**
         * A banner item: a title and image plus the scenicId of a spot.
         */
        public static class BannersEntity extends Bean{

            private int id;
            private String title;
            private String image;
            /**
             * Primitive int, so a missing key leaves 0 rather than null.
             */
            private int scenicId;
            /**
             * Raw long value with no conversion applied.
             */
            private long createTime;

            public void setId(int id) {
                this.id = id;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public void setScenicId(int scenicId) {
                this.scenicId = scenicId;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getImage() {
                return image;
            }

            public int getScenicId() {
                return scenicId;
            }

            public long getCreateTime() {
                return createTime;
            }
        }
    }
}
