/*
 * Read-only entry for the supermarket's side menu, holding a type id and a name.
 */
package com.melnefen.oto.entity;

/**
 * 超市左侧分类菜单 (goods/getGoodsType.do 的 result)
 */
public class SupperMenuName {

    private String gstId;
    private String gstName;

    public String getGstId() {
        return gstId;
    }

    public String getGstName() {
        return gstName;
    }
}
