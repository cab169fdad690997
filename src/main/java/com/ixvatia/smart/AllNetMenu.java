/*
 * Serializable container for a device's menu modules, along with a serial and an update-date
 * string. updateDate and sn default to empty strings rather than null, and the constructor starts
 * with an empty, mutable module list.
 */
package com.ixvatia.smart;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AllNetMenu implements Serializable {

    /**
     * A fixed serialVersionUID keeps instances serialized earlier readable as long as the class's
     * fields stay compatible.
     */
    public static final long serialVersionUID = 9023896447213368609L;
    public List<MenuModule> allMenuList;

    public String updateDate ="";
    public String sn = "";

    public AllNetMenu(){
        this.allMenuList = new ArrayList<>();
    }

    public List<MenuModule> getAllMenuList() {
        return allMenuList;
    }

    public String getSn() {
        return sn;
    }


    public String getUpdateDate() {
        return updateDate;
    }

    public void setAllMenuList(List<MenuModule> allMenuList) {
        this.allMenuList = allMenuList;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
}
