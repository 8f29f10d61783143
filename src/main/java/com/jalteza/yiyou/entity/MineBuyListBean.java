/*
 * The order page arrives nested under data, which stays null until parsed, while content starts as
 * an empty list. Each ContentEntity pairs an order with its scenic area's display fields and the
 * ticket's status, type, validity and price.
 */
package com.jalteza.yiyou.entity;

import com.futils.annotation.JSON;
import com.futils.entity.Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the user's orders, under data.content.
 */
@JSON
public class MineBuyListBean extends Bean {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity extends Bean {

        private List<ContentEntity> content = new ArrayList<>();

        public List<ContentEntity> getContent() {
            return content;
        }

        /**
         * One order, which is one ticket.
         */
        public static class ContentEntity extends Bean {

            /**
             * The order's own id, separate from scenicId, which names the area the ticket admits
             * to.
             */
            private int id;
            private int scenicId;
            private String scenicName;
            private String scenicCover;
            private String scenicIntroduce;
            /**
             * 0 unused, 1 used, 2 refunded, anything else deleted.
             */
            private int ticketStatus;
            /**
             * 0 套票, 1 门票, 2 景点票, 3 儿童票.
             */
            private int ticketType;
            private long validTime;
            /**
             * Held as a double, so arithmetic on prices can carry binary fraction error; format
             * before display.
             */
            private double ticketPrice;

            public int getId() {
                return id;
            }

            public int getScenicId() {
                return scenicId;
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
             * Raw status code; turning it into text is left to the caller.
             */
            public int getTicketStatus() {
                return ticketStatus;
            }

            public int getTicketType() {
                return ticketType;
            }

            public long getValidTime() {
                return validTime;
            }

            public double getTicketPrice() {
                return ticketPrice;
            }
        }
    }
}
