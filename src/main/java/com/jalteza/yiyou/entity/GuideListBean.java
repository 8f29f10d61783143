/*
 * Holds a parsed guide-list reply: a code and msg status pair plus a list of scenic spots, each
 * with its own list of aliases. The classes are plain getter/setter beans extending Bean, and
 * their field names match the keys read from the JSON body. Nothing is computed here; callers read
 * the fields after parsing fills them.
 */
package com.jalteza.yiyou.entity;

import com.futils.annotation.JSON;
import com.futils.entity.Bean;

import java.util.ArrayList;
import java.util.List;

@JSON
public class GuideListBean extends Bean{

    /**
     * The same "code" key that BaseFrag.resultCode compares with 1.
     */
    private int code;
    /**
     * The same "msg" key that BaseFrag.resultMsg reads for the failure toast.
     */
    private String msg;
    /**
     * Null until setData is called, so callers must check it before iterating.
     */
    private ArrayList<DataEntity> data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(ArrayList<DataEntity> data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<DataEntity> getData() {
        return data;
    }

    /**
     * One scenic spot entry: name, cover, address, introduction text and voice, ordering, alias
     * string, distance, coordinates and a time range.
     */
    public static class DataEntity extends Bean{

        private int id;
        private String scenicName;
        private String scenicCover;
        private String scenicAddress;
        private String scenicIntroduce;
        private String scenicIntroduceVoice;
        private int scenicOrder;
        private String scenicAlias;
        /**
         * Whole-number distance; a missing value stays 0, which cannot be told apart from a real
         * zero.
         */
        private int distance;
        /**
         * Boxed Double, so an absent coordinate stays null instead of 0.0; unboxing a null into a
         * double throws NullPointerException.
         */
        private Double longitude;
        private Double latitude;
        /**
         * Start and end times are raw long values; no unit conversion happens here.
         */
        private long scenicStartTime;
        private long scenicEndTime;
        /**
         * Declared as Object, so it keeps whatever structure the parser produces; callers must
         * check the runtime type before casting.
         */
        private Object voices;
        /**
         * Structured alias records, separate from the single scenicAlias string; null if never
         * set.
         */
        private List<AliasesEntity> aliases;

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

        public void setScenicOrder(int scenicOrder) {
            this.scenicOrder = scenicOrder;
        }

        public void setScenicAlias(String scenicAlias) {
            this.scenicAlias = scenicAlias;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }

        public void setLongitude(Double longitude) {
            this.longitude = longitude;
        }

        public void setLatitude(Double latitude) {
            this.latitude = latitude;
        }

        public void setScenicStartTime(long scenicStartTime) {
            this.scenicStartTime = scenicStartTime;
        }

        public void setScenicEndTime(long scenicEndTime) {
            this.scenicEndTime = scenicEndTime;
        }

        public void setVoices(Object voices) {
            this.voices = voices;
        }

        public void setAliases(List<AliasesEntity> aliases) {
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

        public int getScenicOrder() {
            return scenicOrder;
        }

        public String getScenicAlias() {
            return scenicAlias;
        }

        public int getDistance() {
            return distance;
        }

        public Double getLongitude() {
            return longitude;
        }

        public Double getLatitude() {
            return latitude;
        }

        public long getScenicStartTime() {
            return scenicStartTime;
        }

        public long getScenicEndTime() {
            return scenicEndTime;
        }

        public Object getVoices() {
            return voices;
        }

        public List<AliasesEntity> getAliases() {
            return aliases;
        }

        /**
         * One alias of a scenic spot: its id, name and raw long creation time.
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
}
