/*
 * Describes one cooking step by its mode, duration, creation time, text description and image
 * location. Every field is a string, so modes and times are stored as text and nothing here
 * validates them.
 */
package com.lorvirex.cookingmachine.bean;

public class StepBean {

    public String cooking_mode;
    /**
     * Held as text; any numeric use of the cooking time needs parsing by the caller, and a null or
     * non-numeric value is accepted here without complaint.
     */
    public String cooking_time;
    public String create_time;
    public String desc;
    public String image_url;

    public String getCooking_mode() {
        return cooking_mode;
    }

    public String getCooking_time() {
        return cooking_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getDesc() {
        return desc;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setCooking_mode(String cooking_mode) {
        this.cooking_mode = cooking_mode;
    }

    public void setCooking_time(String cooking_time) {
        this.cooking_time = cooking_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    @Override
    public String toString() {
        // Output is labelled AirburstStep rather than StepBean, and the fields appear in a
        // different order from their declarations.
        return "AirburstStep{" +
                "cooking_mode='" + cooking_mode + '\'' +
                ", cooking_time='" + cooking_time + '\'' +
                ", image_url='" + image_url + '\'' +
                ", create_time='" + create_time + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}
