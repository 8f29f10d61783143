/*
 * The data list holds one page of comments, each with its author's id, avatar and nickname, its
 * text, its creation time and its replies. Both lists start empty.
 */
package com.jalteza.yiyou.entity;

import com.futils.annotation.JSON;
import com.futils.entity.Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a scenic area's comments, each with its replies.
 */
@JSON
public class MoreCommentBean extends Bean {

    private List<DataEntity> data = new ArrayList<>();

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity extends Bean {

        private int id;
        private int userId;
        private String userImage;
        private String userNickname;
        private String evaluateContent;
        private long createTime;
        /**
         * Replies under this comment; empty, not null, at its default.
         */
        private List<RepliesEntity> replies = new ArrayList<>();

        public int getId() {
            return id;
        }

        public int getUserId() {
            return userId;
        }

        public String getUserImage() {
            return userImage;
        }

        public String getUserNickname() {
            return userNickname;
        }

        public String getEvaluateContent() {
            return evaluateContent;
        }

        public long getCreateTime() {
            return createTime;
        }

        public List<RepliesEntity> getReplies() {
            return replies;
        }
    }

    public static class RepliesEntity extends Bean {

        private int id;
        private String userNickname;
        /**
         * Nickname of the user this reply answers, shown next to the replier's userNickname.
         */
        private String byReplyNickname;
        private String replyContent;

        public int getId() {
            return id;
        }

        public String getUserNickname() {
            return userNickname;
        }

        public String getByReplyNickname() {
            return byReplyNickname;
        }

        public String getReplyContent() {
            return replyContent;
        }
    }
}
