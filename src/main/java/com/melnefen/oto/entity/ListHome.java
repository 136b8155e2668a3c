/*
 * Read-only entry for one goods category, with id, name, picture path and remark. The class has
 * only getters and never writes these fields itself.
 */
package com.melnefen.oto.entity;

/**
 * 首页/体验店商品分类列表项 (goods/getGoodClass.do 的 result)
 */
public class ListHome {

    private String gsId;
    private String gsName;
    private String gsPicture;
    private String gsRemark;

    public String getGsId() {
        return gsId;
    }

    public String getGsName() {
        return gsName;
    }

    public String getGsPicture() {
        return gsPicture;
    }

    public String getGsRemark() {
        return gsRemark;
    }
}
