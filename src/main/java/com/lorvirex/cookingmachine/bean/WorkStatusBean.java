/*
 * Snapshot of a machine's work state: status, total and elapsed time, menu code, function and cook
 * modes, and an error value. Every field is a string with a plain getter and setter.
 */
package com.lorvirex.cookingmachine.bean;

public class WorkStatusBean {

    /**
     * Starts as "-1" rather than null, so getError returns a non-null string even when no error
     * value was ever set.
     */
    public String error = "-1";
    public String work_status;
    /**
     * Total and elapsed times are both text; comparing or subtracting them needs parsing first,
     * and nothing here checks that work_time stays at or below total_time.
     */
    public String total_time;
    public String work_time;
    public String menu_code;
    public String function_mode;
    public String cook_mode;

    public String getCook_mode() {
        return cook_mode;
    }

    public String getError() {
        return error;
    }

    public String getFunction_mode() {
        return function_mode;
    }

    public String getMenu_code() {
        return menu_code;
    }

    public String getTotal_time() {
        return total_time;
    }

    public String getWork_status() {
        return work_status;
    }

    public String getWork_time() {
        return work_time;
    }

    public void setCook_mode(String cook_mode) {
        this.cook_mode = cook_mode;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setFunction_mode(String function_mode) {
        this.function_mode = function_mode;
    }

    public void setMenu_code(String menu_code) {
        this.menu_code = menu_code;
    }

    public void setTotal_time(String total_time) {
        this.total_time = total_time;
    }

    public void setWork_status(String work_status) {
        this.work_status = work_status;
    }

    public void setWork_time(String work_time) {
        this.work_time = work_time;
    }

}
