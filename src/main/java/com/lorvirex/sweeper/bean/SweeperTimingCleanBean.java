/*
 * Holds one device entry whose info block lists timed cleaning plans, each with an id, start time,
 * timing_repetion, clean_model, clean_power and humidity text, and the ids of the areas it covers.
 * Unlike the other sweeper device beans it has no model_name or enabled field. Every class in the
 * tree implements Serializable, so a whole entry, plans included, can go through Java
 * serialization.
 */
package com.lorvirex.sweeper.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape; adding,
 * removing or retyping a field changes it, and copies serialized before the change fail to read
 * back with InvalidClassException.
 */
public class SweeperTimingCleanBean implements Serializable {

    public String mdcode;
    public String mname;
    public String image;
    public int adapt_mode;
    public String adapt_model_remark;
    public int frame_work;
    public String frame_work_remark;
    public String dev_id;
    public boolean online;
    /**
     * Must stay a Serializable type, because serialization walks into it; a field of a
     * non-serializable type here would make writeObject throw NotSerializableException.
     */
    public InfoBean info;

    /**
     * Accessor names keep the underscores of the fields, so getAdapt_mode here pairs with
     * getAdaptMode in the other device beans.
     */
    public int getAdapt_mode() {
        return adapt_mode;
    }

    public String getAdapt_model_remark() {
        return adapt_model_remark;
    }

    public String getDev_id() {
        return dev_id;
    }

    public int getFrame_work() {
        return frame_work;
    }

    public String getFrame_work_remark() {
        return frame_work_remark;
    }

    public String getImage() {
        return image;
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

    public boolean isOnline() {
        return online;
    }

    public void setAdapt_mode(int adapt_mode) {
        this.adapt_mode = adapt_mode;
    }

    public void setAdapt_model_remark(String adapt_model_remark) {
        this.adapt_model_remark = adapt_model_remark;
    }

    public void setDev_id(String dev_id) {
        this.dev_id = dev_id;
    }

    public void setFrame_work(int frame_work) {
        this.frame_work = frame_work;
    }

    public void setFrame_work_remark(String frame_work_remark) {
        this.frame_work_remark = frame_work_remark;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public void setMdcode(String mdcode) {
        this.mdcode = mdcode;
    }

    public void setMname(String mname) {
        this.mname = mname;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public static class InfoBean implements Serializable{
        public String result;
        /**
         * Declared as List, but serialization uses the list's runtime class, which must itself be
         * serializable, as ArrayList is.
         */
        public List<ClearPlanListBean> clear_plan_list;

        public List<ClearPlanListBean> getClear_plan_list() {
            return clear_plan_list;
        }

        public String getResult() {
            return result;
        }

        public void setClear_plan_list(List<ClearPlanListBean> clear_plan_list) {
            this.clear_plan_list = clear_plan_list;
        }

        public void setResult(String result) {
            this.result = result;
        }

        /**
         * Every plan setting is a String, start_time included, so no time format or range is
         * checked; area_id_list may be null or empty and is passed on as is.
         */
        public static class ClearPlanListBean implements Serializable{
            public String timing_clear_plan_id;
            public String start_time;
            public String timing_repetion;
            public String clean_model;
            public String clean_power;
            public String humidity;
            public List<AreaIdListBean> area_id_list;

            public List<AreaIdListBean> getArea_id_list() {
                return area_id_list;
            }

            public String getClean_model() {
                return clean_model;
            }

            public String getClean_power() {
                return clean_power;
            }

            public String getHumidity() {
                return humidity;
            }

            public String getStart_time() {
                return start_time;
            }

            public String getTiming_clear_plan_id() {
                return timing_clear_plan_id;
            }

            public String getTiming_repetion() {
                return timing_repetion;
            }

            public void setArea_id_list(List<AreaIdListBean> area_id_list) {
                this.area_id_list = area_id_list;
            }

            public void setClean_model(String clean_model) {
                this.clean_model = clean_model;
            }

            public void setClean_power(String clean_power) {
                this.clean_power = clean_power;
            }

            public void setHumidity(String humidity) {
                this.humidity = humidity;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            public void setTiming_clear_plan_id(String timing_clear_plan_id) {
                this.timing_clear_plan_id = timing_clear_plan_id;
            }

            public void setTiming_repetion(String timing_repetion) {
                this.timing_repetion = timing_repetion;
            }

            /**
             * Wraps a single area id String, so a plan's area list is a list of these wrappers
             * rather than of plain Strings.
             */
            public static class AreaIdListBean implements Serializable{
                public String areaId;

                public String getAreaId() {
                    return areaId;
                }

                public void setAreaId(String areaId) {
                    this.areaId = areaId;
                }
            }
        }
    }
}
