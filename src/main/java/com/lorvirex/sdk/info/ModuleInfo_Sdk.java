package com.lorvirex.sdk.info;

import java.io.Serializable;

/**
 * A module found on the LAN by ConfigUdpBroadcast after provisioning.
 */
public class ModuleInfo_Sdk implements Serializable {
    public String sn;
    public String productType;
    public String name;

    public String getSn() {
        return sn;
    }

    public String getProductType() {
        return productType;
    }

    public String getName() {
        return name;
    }

}
