/*
 * Holds a school's ID and name plus area, building and remark strings; Gson reads the ID from the
 * JSON key schId and the name from schName, while the three adr fields map by their own names.
 */
package com.melnefen.oto.entity;

import com.google.gson.annotations.SerializedName;

public class School {

    private String adrArea;

    private String adrBuild;

    private String adrRemark;

    /**
     * Renaming schoolId leaves the JSON key schId unchanged, because this annotation fixes that
     * key.
     */
    @SerializedName("schId")
    private String schoolId;
    @SerializedName("schName")
    private String schoolName;

    public String getAdrArea() {
        return adrArea;
    }

    public String getAdrBuild() {
        return adrBuild;
    }

    public String getAdrRemark() {
        return adrRemark;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setAdrArea(String adrArea) {
        this.adrArea = adrArea;
    }

    public void setAdrBuild(String adrBuild) {
        this.adrBuild = adrBuild;
    }

    public void setAdrRemark(String adrRemark) {
        this.adrRemark = adrRemark;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }


}
