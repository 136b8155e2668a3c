/*
 * Holds one news message's text, date and ID; Gson fills messageDate from the JSON key createDate
 * and messageTitle from newsContent, while newsId keeps its own name.
 */
package com.melnefen.oto.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 消息对象
 */

public class Message {
    @SerializedName("createDate")
    private String messageDate; // 远程返回的是日期
    @SerializedName("newsContent")
    private String messageTitle;
    private String newsId;

    public Message() {
    }

    /**
     * Takes the title before the date, unlike the field order.
     */
    public Message(String title, String date, String newsId) {
        this.messageDate = date;
        this.messageTitle = title;
        this.newsId = newsId;
    }

    public void setMessageDate(String messageDate) {
        this.messageDate = messageDate;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public String getMessageDate() {
        return messageDate;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    /**
     * Reads and writes newsId, the same field that setNewsId and getNewsId use, so setting the
     * text replaces the ID.
     */
    public void setMessageText(String messageText) {
        this.newsId = messageText;
    }

    public String getMessageText() {
        return newsId;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

}
