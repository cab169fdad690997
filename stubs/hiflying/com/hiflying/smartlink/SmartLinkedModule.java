// Stand-in for the HiFlying SmartLink SDK (com.hiflying.smartlink): a module that answered after provisioning.
package com.hiflying.smartlink;

import java.io.Serializable;

public class SmartLinkedModule implements Serializable {
    private String mac, ip, mid;

    public String getMac() { return mac; }

    public void setMac(String mac) { this.mac = mac; }

    public String getIp() { return ip; }

    public void setIp(String ip) { this.ip = ip; }

    public String getModuleIP() { return ip; }

    public String getMid() { return mid; }

    public void setMid(String mid) { this.mid = mid; }

    @Override
    public String toString() { return "SmartLinkedModule [mac=" + mac + ", ip=" + ip + ", mid=" + mid + "]"; }
}
