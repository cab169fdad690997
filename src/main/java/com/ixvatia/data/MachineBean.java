/*
 * Holds one device-binding record as eleven String fields with plain getters and setters. Nothing
 * is parsed or validated, and the class does not override toString, so printing an instance gives
 * only the class name and hash code.
 */
package com.ixvatia.data;

/**
 * 设备绑定的业务数据对象接口
 */
public class MachineBean {
    /**
     * did and uid are independent values, and nothing here links or checks them against each
     * other.
     */
    public String did;
    public String uid;
    public String code;
    public String mcode; //设备类型
    public String name;
    public String place;
    public String dname;
    public String mname;
    /**
     * sum is stored as text like every other field here, so any arithmetic on it must parse it and
     * handle null or non-numeric values.
     */
    public String sum;
    public String open_name;
    public String mdcode;

    public String getCode() {
        return code;
    }

    public String getDid() {
        return did;
    }

    public String getDname() {
        return dname;
    }

    public String getMcode() {
        return mcode;
    }

    public String getMdcode() {
        return mdcode;
    }

    public String getMname() {
        return mname;
    }

    public String getName() {
        return name;
    }

    public String getOpen_name() {
        return open_name;
    }

    public String getPlace() {
        return place;
    }

    public String getSum() {
        return sum;
    }

    public String getUid() {
        return uid;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setDname(String dname) {
        this.dname = dname;
    }

    public void setMcode(String mcode) {
        this.mcode = mcode;
    }

    public void setMdcode(String mdcode) {
        this.mdcode = mdcode;
    }

    public void setMname(String mname) {
        this.mname = mname;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpen_name(String open_name) {
        this.open_name = open_name;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
