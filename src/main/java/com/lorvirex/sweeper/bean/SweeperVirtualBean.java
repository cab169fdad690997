/*
 * Holds one device entry whose info block carries result text and a virtual_list_response String
 * kept whole. The top-level fields and accessors match the other sweeper device beans. Nothing
 * here splits or parses virtual_list_response; whoever reads it must decode its content.
 */
package com.lorvirex.sweeper.bean;

public class SweeperVirtualBean {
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
     * Written with the outer class name, but it is the same nested InfoBean that getInfo returns
     * and setInfo takes.
     */
    public SweeperVirtualBean.InfoBean info;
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

    public void setInfo(SweeperVirtualBean.InfoBean info) {
        this.info = info;
    }

    public void setModelName(String model_name) {
        this.model_name = model_name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Both fields start null and have getters and setters; no value is checked.
     */
    public static class InfoBean {
        public String result;
        /**
         * The whole response is one String rather than a structured list, so its layout is known
         * only to the code that parses it.
         */
        public String virtual_list_response;

        public String getResult() {
            return result;
        }

        /**
         * Prints both fields quoted and virtual_list_response in full, so a long value makes a
         * long line.
         */
        @Override
        public String toString() {
            return "InfoBean{" +
                    "result='" + result + '\'' +
                    ", virtual_list_response='" + virtual_list_response + '\'' +
                    '}';
        }

        public void setResult(String result) {
            this.result = result;
        }

        /**
         * Returns the stored String unchanged, so an empty or null value reaches the caller as is.
         */
        public String getVirtualListResponse() {
            return virtual_list_response;
        }

        public void setVirtualListResponse(String virtual_list_response) {
            this.virtual_list_response = virtual_list_response;
        }
    }

    public String getAdaptModelRemark() {
        return adapt_model_remark;
    }

    public void setAdaptModelRemark(String adapt_model_remark) {
        this.adapt_model_remark = adapt_model_remark;
    }
}
