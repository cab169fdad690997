/*
 * Holds one device entry whose info block reports result text plus the dev_mac, dev_ip, sn_code
 * and dev_model strings. It shares its twelve top-level fields with the other sweeper device beans
 * and adds toString at both levels, so one entry prints as a single line that includes the nested
 * info. No field is validated or derived.
 */
package com.lorvirex.sweeper.bean;

public class SweeperDevInfo {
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
     * May be null; toString then prints "info=null" instead of failing, because string
     * concatenation turns a null reference into "null".
     */
    public InfoBean info;
    /**
     * Kept here, but toString does not print it.
     */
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

    /**
     * Builds the text by concatenation in a fixed order, leaves out model_name and enabled, and
     * expands info through InfoBean.toString. String fields are wrapped in single quotes, so a
     * null one appears as 'null'.
     */
    @Override
    public String toString() {
        return "SweeperDevInfo{" +
                "mdcode='" + mdcode + '\'' +
                ", mname='" + mname + '\'' +
                ", image='" + image + '\'' +
                ", adapt_mode=" + adapt_mode +
                ", frame_work=" + frame_work +
                ", dev_id='" + dev_id + '\'' +
                ", online=" + online +
                ", info=" + info +
                ", adapt_model_remark='" + adapt_model_remark + '\'' +
                ", frame_work_remark='" + frame_work_remark + '\'' +
                '}';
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

    public String getAdaptModelRemark() {
        return adapt_model_remark;
    }

    public void setAdaptModelRemark(String adapt_model_remark) {
        this.adapt_model_remark = adapt_model_remark;
    }

    public void setModelName(String model_name) {
        this.model_name = model_name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Same as the info block in SweeperBotherBean without the do-not-disturb fields, plus
     * dev_model.
     */
    public static class InfoBean {
        public String result;
        public String dev_mac;
        public String sn_code;
        public String dev_ip;
        public String dev_model;


        public String getDevIp() {
            return dev_ip;
        }

        public String getDevMac() {
            return dev_mac;
        }

        /**
         * The outer model_name and this dev_model are separate fields, and nothing keeps the two
         * equal.
         */
        public String getDevModel() {
            return dev_model;
        }

        public String getResult() {
            return result;
        }

        public String getSnCode() {
            return sn_code;
        }

        /**
         * Prints every field of the block in declaration order, each quoted.
         */
        @Override
        public String toString() {
            return "InfoBean{" +
                    "result='" + result + '\'' +
                    ", dev_mac='" + dev_mac + '\'' +
                    ", sn_code='" + sn_code + '\'' +
                    ", dev_ip='" + dev_ip + '\'' +
                    ", dev_model='" + dev_model + '\'' +
                    '}';
        }

        public void setDevIp(String dev_ip) {
            this.dev_ip = dev_ip;
        }

        public void setDevMac(String dev_mac) {
            this.dev_mac = dev_mac;
        }

        public void setDevModel(String dev_model) {
            this.dev_model = dev_model;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public void setSnCode(String sn_code) {
            this.sn_code = sn_code;
        }
    }
}
