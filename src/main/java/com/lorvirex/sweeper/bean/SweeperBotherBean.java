/*
 * Holds one device entry whose info block carries a do-not-disturb setting with start and end
 * times, next to result, dev_mac, dev_ip and sn_code text. Its twelve top-level fields and their
 * getters and setters match those of SweeperDevInfo, SweeperPartAreaBean and SweeperVirtualBean;
 * only the nested InfoBean differs. All values are stored as given, with no checks.
 */
package com.lorvirex.sweeper.bean;

public class SweeperBotherBean {
    public String mdcode;
    public String mname;
    public String image;
    /**
     * adapt_mode and frame_work each have a companion remark String; nothing here keeps an int and
     * its remark in step.
     */
    public int adapt_mode;
    public String adapt_model_remark;
    public int frame_work;
    public String frame_work_remark;
    public String dev_id;
    public String model_name;
    public boolean online;
    /**
     * Null until set, and getInfo returns it unchanged, so callers must check it before reading
     * the do-not-disturb fields.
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
     * Only result, dev_mac, dev_ip and sn_code have setters; the do-not-disturb fields have
     * getters only and are written through the public fields.
     */
    public static class InfoBean {
        public String result;
        public String dev_mac;
        public String dev_ip;
        public String sn_code;
        // 勿扰开关（"0"关）与起止时间
        public String no_bother;
        /**
         * Both times are plain Strings with no format or ordering checks, so an end_time earlier
         * than start_time is stored unchanged.
         */
        public String start_time;
        public String end_time;

        public String getNo_bother() {
            return no_bother;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getSnCode() {
            return sn_code;
        }

        public String getDevIp() {
            return dev_ip;
        }

        public String getResult() {
            return result;
        }

        public String getDevMac() {
            return dev_mac;
        }

        public void setSnCode(String sn_code) {
            this.sn_code = sn_code;
        }

        public void setDevIp(String dev_ip) {
            this.dev_ip = dev_ip;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public void setDevMac(String dev_mac) {
            this.dev_mac = dev_mac;
        }
    }

    public String getAdaptModelRemark() {
        return adapt_model_remark;
    }

    public void setAdaptModelRemark(String adapt_model_remark) {
        this.adapt_model_remark = adapt_model_remark;
    }
}
