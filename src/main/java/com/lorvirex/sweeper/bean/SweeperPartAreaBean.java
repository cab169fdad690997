/*
 * Holds one device entry whose info block lists area entries, each with map, id, name and code
 * text plus a hex string of corner points. The top-level fields and accessors match the other
 * sweeper device beans; only the nested InfoBean differs. Nothing here decodes point_list, so
 * callers must turn the hex text into coordinates themselves.
 */
package com.lorvirex.sweeper.bean;

import java.util.List;

public class SweeperPartAreaBean {
    public String mdcode;
    public String mname;
    public String image;
    public int adapt_mode;
    public String adapt_model_remark;
    public int frame_work;
    public String frame_work_remark;
    public String dev_id;
    public String model_name;
    public boolean online;
    /**
     * Null until set; check it before reaching area_list_info.
     */
    public InfoBean info;
    public boolean enabled;

    public int getAdaptMode() {
        return adapt_mode;
    }

    public void setFrameWork(int frame_work) {
        this.frame_work = frame_work;
    }

    public void setDevId(String dev_id) {
        this.dev_id = dev_id;
    }

    public String getDevId() {
        return dev_id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setMdcode(String mdcode) {
        this.mdcode = mdcode;
    }

    public void setMname(String mname) {
        this.mname = mname;
    }

    public InfoBean getInfo() {
        return info;
    }

    public String getMdcode() {
        return mdcode;
    }

    public String getMname() {
        return mname;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isOnline() {
        return online;
    }

    public void setAdaptMode(int adapt_mode) {
        this.adapt_mode = adapt_mode;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getModelName() {
        return model_name;
    }

    public void setFrameWorkRemark(String frame_work_remark) {
        this.frame_work_remark = frame_work_remark;
    }

    public int getFrameWork() {
        return frame_work;
    }

    public String getFrameWorkRemark() {
        return frame_work_remark;
    }

    public String getImage() {
        return image;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public void setModelName(String model_name) {
        this.model_name = model_name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * result and area_list_info both start null, and getAreaListInfo hands back the stored list
     * itself, so changes a caller makes to it are seen here.
     */
    public static class InfoBean {
        public String result;
        public List<AreaListInfoBean> area_list_info;

        public void setResult(String result) {
            this.result = result;
        }

        public String getResult() {
            return result;
        }

        /**
         * Prints the list through the list's own toString; AreaListInfoBean declares no toString,
         * so each entry appears as its class name and hash code rather than its fields.
         */
        @Override
        public String toString() {
            return "InfoBean{" +
                    "result='" + result + '\'' +
                    ", area_list_info=" + area_list_info +
                    '}';
        }

        public List<AreaListInfoBean> getAreaListInfo() {
            return area_list_info;
        }

        public void setAreaListInfo(List<AreaListInfoBean> area_list_info) {
            this.area_list_info = area_list_info;
        }

        /**
         * All five fields are Strings, area_id included; point_list has a getter but no setter and
         * is written through the public field.
         */
        public static class AreaListInfoBean {
            public String area_map;
            public String area_id;
            public String area_name;
            public String area_code;
            // 分区四个角点：每点x、y各4字节（0.001米）的hex串
            public String point_list;

            /**
             * By the layout stated on the field, a full value is 4 points × 2 coordinates × 4
             * bytes = 32 bytes, or 64 hex characters, with 8 hex digits per coordinate; a decoded
             * coordinate of 1500 means 1.5 m.
             */
            public String getPointList() {
                return point_list;
            }

            public String getAreaCode() {
                return area_code;
            }

            public String getAreaName() {
                return area_name;
            }

            public String getAreaId() {
                return area_id;
            }

            public String getAreaMap() {
                return area_map;
            }

            public void setAreaCode(String area_code) {
                this.area_code = area_code;
            }

            public void setAreaName(String area_name) {
                this.area_name = area_name;
            }

            public void setAreaId(String area_id) {
                this.area_id = area_id;
            }

            public void setAreaMap(String area_map) {
                this.area_map = area_map;
            }
        }
    }

    public String getAdaptModelRemark() {
        return adapt_model_remark;
    }

    public void setAdaptModelRemark(String adapt_model_remark) {
        this.adapt_model_remark = adapt_model_remark;
    }
}
