/*
 * Holds one lottery entry's ID, picture, remark, draw time and optional linked goods ID as
 * strings, readable and writable through public accessors.
 */
package com.melnefen.oto.entity;

/**
 * 抽奖相关
 */

public class Lottery {
    private String cjId; // 主键ID
    private String cjPicture; // 图片
    private String cjRemark; // 备注(可为空)
    private String cjTime; // 开奖时间
    private String gsId; // 关联商品的ID(可为空)

    /**
     * Both constructors are private, so code outside this class cannot create instances with new.
     */
    private Lottery() {}

    /**
     * Sets four fields and leaves gsId null; the time stays a string, so any comparison needs
     * parsing first.
     */
    private Lottery(String id, String imageId, String remark, String showTime) {
        this.cjId = id;
        this.cjPicture = imageId;
        this.cjRemark = remark;
        this.cjTime = showTime;
    }

    public String getGsId() {
        return gsId;
    }

    public void setGsId(String gsId) {
        this.gsId = gsId;
    }

    public void setCjId(String cjId) {
        this.cjId = cjId;
    }

    public void setCjPicture(String cjPicture) {
        this.cjPicture = cjPicture;
    }

    public void setCjRemark(String cjRemark) {
        this.cjRemark = cjRemark;
    }

    public void setCjTime(String cjTime) {
        this.cjTime = cjTime;
    }

    public String getCjId() {
        return cjId;
    }

    public String getCjPicture() {
        return cjPicture;
    }

    public String getCjRemark() {
        return cjRemark;
    }

    public String getCjTime() {
        return cjTime;
    }
}
