package com.ixvatia.smart;

import java.io.Serializable;

/**
 * A recipe's command parameters as hex strings (the "params" object of a menu): param1 is the
 * start payload, param2/param3 the extra ones some devices take.
 */
public class MenuAttrList implements Serializable {
    private String param1, param2, param3;

    public String getParam1() { return param1; }
    public void setParam1(String param1) { this.param1 = param1; }
    public String getParam2() { return param2; }
    public void setParam2(String param2) { this.param2 = param2; }
    public String getParam3() { return param3; }
    public void setParam3(String param3) { this.param3 = param3; }
}
