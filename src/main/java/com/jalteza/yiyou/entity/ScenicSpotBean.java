/*
 * Holds a list response for scenic spots: the outer class carries a status code, a message and an
 * ArrayList of DataEntity, each with ids, names, a cover, content strings and a creation time.
 * Every member is a plain field with a setter and getter, so values come back exactly as stored,
 * unset primitives read 0 and unset strings and the list read null.
 */
package com.jalteza.yiyou.entity;

import com.futils.annotation.JSON;
import com.futils.entity.Bean;

import java.util.ArrayList;

@JSON
public class ScenicSpotBean extends Bean {

    private int code;
    private String msg;
    /**
     * Null until setData is called; the setter keeps the given ArrayList itself, so later changes
     * to it show through getData.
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
     * Unlike the outer class and every nested entity in ScenicDetailBean, this nested type does
     * not extend Bean; it is a plain class with only fields and accessors.
     */
    public static class DataEntity {

        private int id;
        private int scenicId;
        private String scenicSpotName;
        private String scenicCover;
        private String scenicSpotFirstName;
        private String scenicSpotContent;
        /**
         * Raw string held unchanged, null until set, like the other string fields here.
         */
        private String scenicSpotContentVoice;
        private long createTime;

        public void setId(int id) {
            this.id = id;
        }

        public void setScenicId(int scenicId) {
            this.scenicId = scenicId;
        }

        public void setScenicSpotName(String scenicSpotName) {
            this.scenicSpotName = scenicSpotName;
        }

        public void setScenicCover(String scenicCover) {
            this.scenicCover = scenicCover;
        }

        public void setScenicSpotFirstName(String scenicSpotFirstName) {
            this.scenicSpotFirstName = scenicSpotFirstName;
        }

        public void setScenicSpotContent(String scenicSpotContent) {
            this.scenicSpotContent = scenicSpotContent;
        }

        public void setScenicSpotContentVoice(String scenicSpotContentVoice) {
            this.scenicSpotContentVoice = scenicSpotContentVoice;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getId() {
            return id;
        }

        public int getScenicId() {
            return scenicId;
        }

        public String getScenicSpotName() {
            return scenicSpotName;
        }

        public String getScenicCover() {
            return scenicCover;
        }

        public String getScenicSpotFirstName() {
            return scenicSpotFirstName;
        }

        public String getScenicSpotContent() {
            return scenicSpotContent;
        }

        public String getScenicSpotContentVoice() {
            return scenicSpotContentVoice;
        }

        public long getCreateTime() {
            return createTime;
        }
    }
}
