/*
 * Read-only result of one live room poll: a list of chat messages, a set of counters in NumMapDTO,
 * and the delay before the next poll. The nested DTOs are static, plain read-only holders, and
 * nothing here is Parcelable.
 */
package com.meltara.speech.voicereadsdk.bean.resp;

import java.util.List;

/**
 * One poll of a live room: new messages, counters, and when to poll again.
 */
public class LiveVideoDataInfo {

    private List<ImListDTO> imList;
    private NumMapDTO numMap;
    /**
     * Primitive, so it reads 0 when never filled.
     */
    private int imPollMilliseconds;

    public List<ImListDTO> getImList() {
        return imList;
    }

    public NumMapDTO getNumMap() {
        return numMap;
    }

    public int getImPollMilliseconds() {
        return imPollMilliseconds;
    }

    public static class ImListDTO {

        private String msgId;
        private String nickname;
        private String content;
        private String tag;

        public String getMsgId() {
            return msgId;
        }

        public String getNickname() {
            return nickname;
        }

        public String getContent() {
            return content;
        }

        public String getTag() {
            return tag;
        }
    }

    public static class NumMapDTO {

        private int userNum;
        private int downloadNum;
        private int upNum;
        /**
         * lastUser and lastDownloadUser are strings, while the three counts are ints that read 0
         * when never filled.
         */
        private String lastUser;
        private String lastDownloadUser;

        public int getUserNum() {
            return userNum;
        }

        public int getDownloadNum() {
            return downloadNum;
        }

        public int getUpNum() {
            return upNum;
        }

        public String getLastUser() {
            return lastUser;
        }

        public String getLastDownloadUser() {
            return lastDownloadUser;
        }
    }
}
