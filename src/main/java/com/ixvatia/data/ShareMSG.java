/*
 * Wraps one Integral value, which is defined below as an inner class holding an int value and a
 * message.
 */
package com.ixvatia.data;

public class ShareMSG {

    public Integral integral;

    public Integral getIntegral() {
        return integral;
    }

    public void setIntegral(Integral integral) {
        this.integral = integral;
    }

    /**
     * Non-static, so each Integral needs an enclosing ShareMSG to be created.
     */
    public class Integral {

        public int value;
        public String msg;

        public String getMsg() {
            return msg;
        }

        public int getValue() {
            return value;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
