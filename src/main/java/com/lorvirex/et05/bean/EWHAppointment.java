/*
 * Mutable holder for one appointment: an sn string plus int temp, hour, minute and open.
 * ET05MainPresenter.synHeaterBook packs temp, hour, minute, a zero second and open in that order,
 * and picks its reply message by whether open equals 1.
 */
package com.lorvirex.et05.bean;

public class EWHAppointment {

   public String	sn;
   public int temp;
   public int hour;
   public int minute;
   public int open;

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getOpen() {
        return open;
    }

    public String getSn() {
        return sn;
    }

    public int getTemp() {
        return temp;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }
}
