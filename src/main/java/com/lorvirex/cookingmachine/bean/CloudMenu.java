package com.lorvirex.cookingmachine.bean;

import java.io.Serializable;

/**
 * One recipe slot stored on the device, as listed by getCloudMenu: its name and its decimal menu
 * code, which is sent to the device as 8 hex digits.
 */
public class CloudMenu implements Serializable {

    public String id;
    public String name;
    public String code;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
