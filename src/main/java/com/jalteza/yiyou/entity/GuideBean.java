/*
 * The guide arrives nested under data. The list fields start as empty ArrayLists, so they read as
 * empty rather than null unless parsing replaces them, while data, scenic and every String field
 * have no default and stay null until set. Coordinates are text throughout, so callers parse them
 * before any map use.
 */
package com.jalteza.yiyou.entity;

import com.futils.annotation.JSON;
import com.futils.entity.Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A voice guide: the scenic area, its narrators, the map overlay, the spots and the banners.
 * It travels between screens as a Serializable extra, so every nested class is a Bean.
 */
@JSON
public class GuideBean extends Bean {

    /**
     * Null until parsed; callers reach every part of the guide through it.
     */
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity extends Bean {

        /**
         * The area itself; unlike the lists it has no default.
         */
        private ScenicEntity scenic;
        /**
         * Narrators for the area as a whole; each spot carries its own list in ScenicSpotsEntity.
         */
        private List<VoicesEntity> voices = new ArrayList<>();
        private List<ScenicVoicesEntity> scenicVoices = new ArrayList<>();
        private List<ScenicSpotsEntity> scenicSpots = new ArrayList<>();
        private List<BannersEntity> banners = new ArrayList<>();

        public ScenicEntity getScenic() {
            return scenic;
        }

        public List<VoicesEntity> getVoices() {
            return voices;
        }

        public List<ScenicVoicesEntity> getScenicVoices() {
            return scenicVoices;
        }

        public List<ScenicSpotsEntity> getScenicSpots() {
            return scenicSpots;
        }

        public List<BannersEntity> getBanners() {
            return banners;
        }
    }

    public static class ScenicEntity extends Bean {

        /**
         * Scenic area id as a number.
         */
        private int id;
        private String scenicName;
        private String scenicCover;
        private String scenicIntroduce;
        /**
         * The intro audio's URL, or null when the area has none.
         */
        private Object scenicIntroduceVoice;

        public int getId() {
            return id;
        }

        public String getScenicName() {
            return scenicName;
        }

        public String getScenicCover() {
            return scenicCover;
        }

        public String getScenicIntroduce() {
            return scenicIntroduce;
        }

        /**
         * Returned as Object, so callers check for null and convert it before use as a URL.
         */
        public Object getScenicIntroduceVoice() {
            return scenicIntroduceVoice;
        }
    }

    /**
     * One narrator's recording; the same type is used at area level and per spot.
     */
    public static class VoicesEntity extends Bean {

        /**
         * 1 is a male narrator, anything else female.
         */
        private int voiceSex;
        /**
         * Address of this narrator's audio.
         */
        private String voiceUrl;

        public int getVoiceSex() {
            return voiceSex;
        }

        public String getVoiceUrl() {
            return voiceUrl;
        }
    }

    /**
     * The map overlay. Its coordinates are decimal degrees held as text.
     */
    public static class ScenicVoicesEntity extends Bean {

        private String scenicCover;
        /**
         * Held as text, so use needs parsing, e.g. Double.parseDouble("39.9"); a null or malformed
         * value throws there.
         */
        private String scenicLatitude;
        private String scenicLongitude;
        /**
         * Two more coordinate pairs, named left and right, each a latitude and longitude held as
         * text.
         */
        private String scenicVoiceLeftLatitude;
        private String scenicVoiceLeftLongitude;
        private String scenicVoiceRightLatitude;
        private String scenicVoiceRightLongitude;

        public String getScenicCover() {
            return scenicCover;
        }

        public String getScenicLatitude() {
            return scenicLatitude;
        }

        public String getScenicLongitude() {
            return scenicLongitude;
        }

        public String getScenicVoiceLeftLatitude() {
            return scenicVoiceLeftLatitude;
        }

        public String getScenicVoiceLeftLongitude() {
            return scenicVoiceLeftLongitude;
        }

        public String getScenicVoiceRightLatitude() {
            return scenicVoiceRightLatitude;
        }

        public String getScenicVoiceRightLongitude() {
            return scenicVoiceRightLongitude;
        }
    }

    public static class ScenicSpotsEntity extends Bean {

        private String scenicSpotName;
        private String scenicCover;
        private String scenicSpotContent;
        /**
         * A spot's position, text to be parsed like the overlay's coordinates.
         */
        private String latitude;
        private String longitude;
        /**
         * This spot's narrators; empty, not null, when the list starts at its default.
         */
        private List<VoicesEntity> voices = new ArrayList<>();

        public String getScenicSpotName() {
            return scenicSpotName;
        }

        public String getScenicCover() {
            return scenicCover;
        }

        public String getScenicSpotContent() {
            return scenicSpotContent;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public List<VoicesEntity> getVoices() {
            return voices;
        }
    }

    /**
     * A banner picture; either field may be filled, and YuYinBannerAdapter prefers scenicBanner.
     */
    public static class BannersEntity extends Bean {

        private String scenicBanner;
        private String image;

        public String getScenicBanner() {
            return scenicBanner;
        }

        public String getImage() {
            return image;
        }
    }
}
