/*
 * Describes one consumable with text fields for its lifetime, dates, unit, icon and names, an
 * expiry flag and a nested InfoBean. Every value is a public field with a getter and a setter,
 * except the three remaining-time ints in InfoBean, which have getters only. Nothing here parses,
 * validates or derives one value from another.
 */
package com.lorvirex.sweeper.bean;

public class ConsumableLeftTimeBean {
    /**
     * Kept as a String, so any arithmetic on the lifetime needs the caller to parse it first.
     */
    public String lifeTime;//寿命时长
    public String remark;//副标题
    public String description;
    /**
     * Dates are plain Strings; no format is enforced, and nothing compares them with each other or
     * with the current time.
     */
    public String startDate;//开始时间
    public String unit;//单位
    public String endDate;//结束时间
    public String iconUrl;//图标
    public InfoBean info;//包含 布局 信息

    public String getLifeTime() {
        return lifeTime;
    }

    public String getRemark() {
        return remark;
    }

    public String getDescription() {
        return description;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getUnit() {
        return unit;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Groups four layout bounds with three remaining-time counters; the two sets are independent,
     * and nothing here relates one to the other.
     */
    public static class InfoBean {

        public int left;
        public int top;
        public int right;
        public int bottom;

        public int getBottom() {
            return bottom;
        }

        public void setBottom(int bottom) {
            this.bottom = bottom;
        }

        public int getTop() {
            return top;
        }

        public void setTop(int top) {
            this.top = top;
        }

        public int getRight() {
            return right;
        }

        public void setRight(int right) {
            this.right = right;
        }

        public int getLeft() {
            return left;
        }

        // 剩余时间（小时）：主刷、边刷、滤芯
        public int brush_left_time;
        public int side_brush_left_time;
        public int filter_left_time;

        /**
         * The three remaining-time fields have no setters, so they are filled by writing the
         * public fields directly.
         */
        public int getBrushLeftTime() {
            return brush_left_time;
        }

        public int getSideBrushLeftTime() {
            return side_brush_left_time;
        }

        public int getFilterLeftTime() {
            return filter_left_time;
        }

        public void setLeft(int left) {
            this.left = left;
        }
    }


    public void setConsumableId(String consumableId) {
        this.consumableId = consumableId;
    }

    public String getConsumableId() {
        return consumableId;
    }

    public String consumableId;//耗材ID

    public String getConsumableName() {
        return consumableName;
    }

    public String consumableName;//模块名称

    public String getCode() {
        return code;
    }

    public String code;//模块称号

    /**
     * Returns the stored flag as it was set; it is not worked out from endDate or lifeTime, so it
     * stays consistent with them only if the caller keeps them in step.
     */
    public boolean isExpired() {
        return expired;
    }

    public boolean expired;//是否使用到期


    public void setLifeTime(String lifeTime) {
        this.lifeTime = lifeTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public void setConsumableName(String consumableName) {
        this.consumableName = consumableName;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }


    /**
     * Returns the same InfoBean instance that was set, or null if none was, so callers must check
     * before reading bounds or remaining times.
     */
    public InfoBean getInfo() {
        return info;
    }
}
