/*
 * Kinds of device frame that CMDResolve derives from bytes 10 and 11 of each incoming command,
 * each with a numeric code.
 */
package com.ixvatia.ssm;

public enum CMDStatu {

    DEVICERESPONS(0),DEVICEWORKSTATU(1),DEVICECANCELRESPONS(2),DEVICEWORKOVER(3),DEVICEEXPTION(4),DEVICECMDUNKOWN(5),DEVICEACTIVEREPORT(6);


    public int code ;
    CMDStatu(int status) {
        this.code = status;

    }

    public int getS() {
        return code;
    }

    public void setS(int code) {
        this.code = code;
    }
}
