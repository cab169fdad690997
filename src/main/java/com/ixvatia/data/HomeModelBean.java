/*
 * Carries one parsed home-page entry as public fields with trivial getters and setters. Nothing is
 * validated, and the class does not override toString, equals or hashCode.
 */
package com.ixvatia.data;

/**
 * 首页解析数据
 */
public class HomeModelBean {

    public String appid;
    public String icon_url;
    public String id;
    public String linked_id;
    /**
     * linked_type is the only int field, so a missing value reads as 0 rather than null, unlike
     * the String fields.
     */
    public int linked_type;
    public String name;
    public String page;
    public String remark;
    public String target_url;

    /**
     * Getter names keep the underscores, such as getIcon_url, so accessor-based tools see
     * properties like icon_url rather than iconUrl.
     */
    public String getAppid() {
        return appid;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getId() {
        return id;
    }

    public String getLinked_id() {
        return linked_id;
    }

    public int getLinked_type() {
        return linked_type;
    }

    public String getName() {
        return name;
    }

    public String getPage() {
        return page;
    }

    public String getRemark() {
        return remark;
    }

    public String getTarget_url() {
        return target_url;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLinked_id(String linked_id) {
        this.linked_id = linked_id;
    }

    public void setLinked_type(int linked_type) {
        this.linked_type = linked_type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTarget_url(String target_url) {
        this.target_url = target_url;
    }
}
