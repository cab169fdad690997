/*
 * Describes one device module setting of a recipe: codes, ids, a name, a recipe code and a list of
 * ParamsBean pairs. MenuDetail.toMenuModule reads it by matching dcode against the current product
 * type, parsing type as a drink type, copying menucode, and passing each param value on according
 * to its p_field.
 */
package com.ixvatia.data.jsondata;

import java.util.List;

public class ModelList {
    /**模组类型*/
    public String type;
    /**模组代码*/
    public String mcode;
    /**桶代码*/
    public String dcode;
    /**模组id*/
    public String mid;
    /**模组映射表id*/
    public String mmid;
    /**模组名称*/
    public String mname;
    /**菜谱代码*/
    public String menucode;
    /**参数列表*/
    public List<ParamsBean> params;

    /**
     * dcode is compared with equals, so it must be non-null on every entry that
     * MenuDetail.toMenuModule checks.
     */
    public String getDcode() {
        return dcode;
    }

    public String getMcode() {
        return mcode;
    }

    public String getMenucode() {
        return menucode;
    }

    public String getMid() {
        return mid;
    }

    public String getMmid() {
        return mmid;
    }

    public String getMname() {
        return mname;
    }

    public List<ParamsBean> getParams() {
        return params;
    }

    public String getType() {
        return type;
    }

    public void setDcode(String dcode) {
        this.dcode = dcode;
    }

    public void setMcode(String mcode) {
        this.mcode = mcode;
    }

    public void setMenucode(String menucode) {
        this.menucode = menucode;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setMmid(String mmid) {
        this.mmid = mmid;
    }

    public void setMname(String mname) {
        this.mname = mname;
    }

    public void setParams(List<ParamsBean> params) {
        this.params = params;
    }

    public void setType(String type) {
        this.type = type;
    }

}
