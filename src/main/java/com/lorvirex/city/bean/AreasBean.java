package com.lorvirex.city.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Three levels of the district tree: this level, its districts (ChildrenBeanX) and theirs
 * (ChildrenBean).
 */
public class AreasBean implements Serializable {
    public String id;
    public String name;
    public List<ChildrenBeanX> districts;

    public static class ChildrenBeanX implements Serializable {
        public String id;
        public String name;
        public List<ChildrenBean> districts;

        public static class ChildrenBean implements Serializable {
            public String id;
            public String name;
        }
    }
}
