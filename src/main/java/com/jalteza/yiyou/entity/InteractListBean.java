/*
 * Page of nearby scenic areas; the data list starts empty, and each entry gives the id, name and
 * cover that InteractAdapter shows and sends to DetailAct.
 */
package com.jalteza.yiyou.entity;

import com.futils.annotation.JSON;
import com.futils.entity.Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of nearby scenic areas.
 */
@JSON
public class InteractListBean extends Bean {

    private List<DataEntity> data = new ArrayList<>();

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity extends Bean {

        /**
         * Numeric id, turned into a String when passed on as an extra.
         */
        private int id;
        private String scenicName;
        private String scenicCover;

        public int getId() {
            return id;
        }

        public String getScenicName() {
            return scenicName;
        }

        public String getScenicCover() {
            return scenicCover;
        }
    }
}
