package com.jalteza.yiyou.entity;

import com.futils.annotation.JSON;
import com.futils.entity.Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The cities the app can be set to, parsed from the cached city list.
 */
@JSON
public class CityListBean extends Bean {

    private List<DataEntity> data = new ArrayList<>();

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity extends Bean {

        private String cityName;
        /**
         * The letter the city is filed under.
         */
        private String cityFirstName;
        private String latitude;
        private String longitude;

        public String getCityName() {
            return cityName;
        }

        public String getCityFirstName() {
            return cityFirstName;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }
    }
}
