/*
 * Plain data holder for a device with a getter and setter per field; three getters fall back to a
 * list field when their display copy is null, and equality and hashing look at did alone, so id
 * and every other field play no part in comparing or hashing devices.
 */
package com.ixvatia.smart;

import java.io.Serializable;

/**
 * One bound device as the device list (/device/api/userdev/get) returns it. The list gives
 * did/dname/mdcode; sn/name/productType are the display copies that DeviceUpdataUtils fills from them.
 * Serializable: it is cached in "default.bat" and deep-copied; equal when the device id is.
 */
public class ModuleInfo implements Serializable {
    /**
     * Fixed so that cached copies written before a field was added still deserialize; changing it
     * makes earlier copies fail to read with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Defaults: mdcode is "" so getProductType yields "" rather than null when neither is set;
     * isonline, ismain and isnew start as the string "0"; every other String starts null.
     */
    private String id, did, sn, dname, name, mdcode = "", productType, appkey, isonline = "0", place, mcode, mname, open_name,
            modelimage, ismain = "0", isnew = "0", isActivate, operation_source, isnfc, descript, uid, alias, mac,
            devstatus, createdate, cport, nfc_bind_type;
    /**
     * The ints start at 0 and the booleans below at false until set.
     */
    private int appcodetype, is_intell;
    private boolean is_operation, isBluetoothDevice, isChoose;
    /** Locally stored Bluetooth devices (V5MainViewModel.loadDevices): firmware in ip, connect time, BLE type. */
    private String ip;
    private long addtime;
    private int blueType;

    public String getIp() { return ip; }
    public void setIp(String ip) { this.ip = ip; }
    public long getAddtime() { return addtime; }
    public void setAddtime(long addtime) { this.addtime = addtime; }
    public int getBlueType() { return blueType; }
    public void setBlueType(int blueType) { this.blueType = blueType; }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getDid() { return did; }
    public void setDid(String did) { this.did = did; }
    /**
     * Falls back only on null: with did "A1" and no sn this returns "A1", while an empty sn is
     * returned as is; setSn(null) restores the fallback.
     */
    public String getSn() { return sn != null ? sn : did; }
    public void setSn(String sn) { this.sn = sn; }
    public String getDname() { return dname; }
    public void setDname(String dname) { this.dname = dname; }
    /**
     * Same null-only fallback, here to dname.
     */
    public String getName() { return name != null ? name : dname; }
    public void setName(String name) { this.name = name; }
    public String getMdcode() { return mdcode; }
    public void setMdcode(String mdcode) { this.mdcode = mdcode; }
    /**
     * Falls back to mdcode, so a fresh object answers ""; setMdcode(null) with no productType
     * makes it return null.
     */
    public String getProductType() { return productType != null ? productType : mdcode; }
    public void setProductType(String productType) { this.productType = productType; }
    public String getAppkey() { return appkey; }
    public void setAppkey(String appkey) { this.appkey = appkey; }
    public String getIsonline() { return isonline; }
    public void setIsonline(String isonline) { this.isonline = isonline; }
    public String getPlace() { return place; }
    public void setPlace(String place) { this.place = place; }
    public String getMcode() { return mcode; }
    public void setMcode(String mcode) { this.mcode = mcode; }
    public String getMname() { return mname; }
    public void setMname(String mname) { this.mname = mname; }
    public String getOpen_name() { return open_name; }
    public void setOpen_name(String open_name) { this.open_name = open_name; }
    public String getModelimage() { return modelimage; }
    public void setModelimage(String modelimage) { this.modelimage = modelimage; }
    public String getIsmain() { return ismain; }
    public void setIsmain(String ismain) { this.ismain = ismain; }
    public String getIsnew() { return isnew; }
    public void setIsnew(String isnew) { this.isnew = isnew; }
    public String getIsActivate() { return isActivate; }
    public void setIsActivate(String isActivate) { this.isActivate = isActivate; }
    public String getOperation_source() { return operation_source; }
    public void setOperation_source(String operation_source) { this.operation_source = operation_source; }
    public String getIsnfc() { return isnfc; }
    public void setIsnfc(String isnfc) { this.isnfc = isnfc; }
    public String getDescript() { return descript; }
    public void setDescript(String descript) { this.descript = descript; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getAlias() { return alias; }
    public void setAlias(String alias) { this.alias = alias; }
    public String getMac() { return mac; }
    public void setMac(String mac) { this.mac = mac; }
    public String getDevstatus() { return devstatus; }
    public void setDevstatus(String devstatus) { this.devstatus = devstatus; }
    public String getCreatedate() { return createdate; }
    public void setCreatedate(String createdate) { this.createdate = createdate; }
    public String getCport() { return cport; }
    public void setCport(String cport) { this.cport = cport; }
    public String getNfc_bind_type() { return nfc_bind_type; }
    public void setNfc_bind_type(String nfc_bind_type) { this.nfc_bind_type = nfc_bind_type; }
    public int getAppcodetype() { return appcodetype; }
    public void setAppcodetype(int appcodetype) { this.appcodetype = appcodetype; }
    public int getIs_intell() { return is_intell; }
    public void setIs_intell(int is_intell) { this.is_intell = is_intell; }
    public boolean isIs_operation() { return is_operation; }
    public void setIs_operation(boolean is_operation) { this.is_operation = is_operation; }
    public boolean isBluetoothDevice() { return isBluetoothDevice; }
    /**
     * The setter name differs from the field: setBluetoothDevice sets isBluetoothDevice, as
     * setChoose sets isChoose.
     */
    public void setBluetoothDevice(boolean bluetoothDevice) { isBluetoothDevice = bluetoothDevice; }
    public boolean isChoose() { return isChoose; }
    public void setChoose(boolean choose) { isChoose = choose; }

    @Override
    public boolean equals(Object o) {
        // instanceof lets subclasses compare equal too; two objects whose did are both null are
        // equal, and contains, indexOf or remove on a list find a device by did even when its
        // other fields differ.
        return o instanceof ModuleInfo && java.util.Objects.equals(did, ((ModuleInfo) o).did);
    }

    @Override
    public int hashCode() { return did == null ? 0 : did.hashCode(); }
}
