/*
 * Plain holder of five public fields with no methods; is_wrote is an int and reads 0 when unset.
 */
package com.ixvatia.data;

public class DeviceNpsBean {

    public String id;
    public int is_wrote;
    public String mname;
    public String img_url;
    public String nps_link;
}
