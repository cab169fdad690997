/*
 * Wraps a list of firmware items, each a plain bean with version text and a numeric version, a
 * file path, a type, a release time and a spend time. The accessors store and return values
 * unchanged.
 */
package com.ixvatia.data;

import java.util.List;

/**
 * 设备固件列表bean
 */

public class FirmwareBean {

    /**
     * Null until set; getItems returns the stored list itself.
     */
    public List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean {

        public int spendtime;
        public String filepath;
        public String version;
        public String ftype;
        /**
         * The only long field, while the other numeric fields are int; nothing here fixes its
         * unit.
         */
        public long releasetime;
        /**
         * Held beside the String version with nothing keeping the two in step.
         */
        public int dversion;

        public int getDversion() {
            return dversion;
        }

        public String getFilepath() {
            return filepath;
        }

        public String getFtype() {
            return ftype;
        }

        public long getReleasetime() {
            return releasetime;
        }

        public int getSpendtime() {
            return spendtime;
        }

        public String getVersion() {
            return version;
        }

        public void setDversion(int dversion) {
            this.dversion = dversion;
        }

        public void setFilepath(String filepath) {
            this.filepath = filepath;
        }

        public void setFtype(String ftype) {
            this.ftype = ftype;
        }

        public void setReleasetime(long releasetime) {
            this.releasetime = releasetime;
        }

        public void setSpendtime(int spendtime) {
            this.spendtime = spendtime;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }
}
