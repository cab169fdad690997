/*
 * Carries the three image strings described in the field comment below, through public fields plus
 * getters and setters that store and return them unchanged.
 */
package com.ixvatia.data;

public class BindevImgInfo {

    /**
     * modelicon : 设备图标url
     * configimage : 设备配置
     * lineimage : 模拟联网指示图
     */

    public String modelicon;
    /**
     * Each of these stays null until set, and the getters return null as it is.
     */
    public String configimage;
    public String lineimage;

    public String getConfigimage() {
        return configimage;
    }

    public String getLineimage() {
        return lineimage;
    }

    public String getModelicon() {
        return modelicon;
    }

    public void setConfigimage(String configimage) {
        this.configimage = configimage;
    }

    public void setLineimage(String lineimage) {
        this.lineimage = lineimage;
    }

    public void setModelicon(String modelicon) {
        this.modelicon = modelicon;
    }
}
