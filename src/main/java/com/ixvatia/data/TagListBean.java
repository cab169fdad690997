package com.ixvatia.data;

import java.io.Serializable;

/**
 * A tag under a top tag, e.g. {"id":"1","name":"上班族"}; code and type select its recipe list.
 */
public class TagListBean implements Serializable {
    public String id;
    public String name;
    public String code;
    public String type;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }
}
