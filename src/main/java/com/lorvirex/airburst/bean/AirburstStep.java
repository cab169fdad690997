package com.lorvirex.airburst.bean;

/**
 * One air-fryer DIY step as display text (e.g. "200℃", "20分", "开"/"关"), the form that
 * CreateMenuSubmitActivity stores in the draft's stepList and reads back through Gson.
 */
public class AirburstStep {

    public String temperature;
    public String time;
    public String stir;
    public String preheat;
    public String image_url;
    public String desc;

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStir() {
        return stir;
    }

    public void setStir(String stir) {
        this.stir = stir;
    }

    public String getPreheat() {
        return preheat;
    }

    public void setPreheat(String preheat) {
        this.preheat = preheat;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
