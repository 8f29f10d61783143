/*
 * The order sits under data, which stays null until parsed; it carries the area's display fields,
 * the price, the payment code, creation and finish times, the ticket name and the QR text.
 */
package com.jalteza.yiyou.entity;

import com.futils.annotation.JSON;
import com.futils.entity.Bean;

/**
 * One order with its ticket and the text of its QR code.
 */
@JSON
public class OrderInfoBean extends Bean {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity extends Bean {

        /**
         * Id of the scenic area the order belongs to.
         */
        private int scenicId;
        private String scenicCover;
        private String scenicName;
        private String scenicIntroduce;
        /**
         * Held as a double, so format before display.
         */
        private double ticketPrice;
        /**
         * 0 WeChat, anything else Alipay.
         */
        private int payType;
        /**
         * Creation and finish times are both held as long values.
         */
        private long createTime;
        private long finishTime;
        private String ticketName;
        private String qrCode;

        public int getScenicId() {
            return scenicId;
        }

        public String getScenicCover() {
            return scenicCover;
        }

        public String getScenicName() {
            return scenicName;
        }

        public String getScenicIntroduce() {
            return scenicIntroduce;
        }

        public double getTicketPrice() {
            return ticketPrice;
        }

        public int getPayType() {
            return payType;
        }

        public long getCreateTime() {
            return createTime;
        }

        public long getFinishTime() {
            return finishTime;
        }

        public String getTicketName() {
            return ticketName;
        }

        public String getQrCode() {
            return qrCode;
        }
    }
}
