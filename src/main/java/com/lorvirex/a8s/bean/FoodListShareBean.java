/*
 * Carries a shareable food list as three public lists: main and other entries, each holding a name
 * and a unit, plus a list of title strings. The class only stores and returns them, with no size
 * or null checks, so callers decide how titles line up with entries.
 */
package com.lorvirex.a8s.bean;

import java.util.List;

public class FoodListShareBean {

    public List<FoodBean> mainList;
    public List<FoodBean> otherList;
    public List<String> titleList;

    public List<FoodBean> getMainList() {
        return mainList;
    }

    public List<FoodBean> getOtherList() {
        return otherList;
    }

    public List<String> getTitleList() {
        return titleList;
    }

    public void setMainList(List<FoodBean> mainList) {
        this.mainList = mainList;
    }

    public void setOtherList(List<FoodBean> otherList) {
        this.otherList = otherList;
    }

    public void setTitleList(List<String> titleList) {
        this.titleList = titleList;
    }

    /**
     * Being a non-static inner class, each FoodBean has to be created through an enclosing
     * FoodListShareBean instance.
     */
    public class FoodBean {
        public String name;
        public String unit;

        public String getName() {
            return name;
        }

        public String getUnit() {
            return unit;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        @Override
        public String toString() {
            return "FoodBean{" +
                    "name='" + name + '\'' +
                    ", unit='" + unit + '\'' +
                    '}';
        }
    }
}
