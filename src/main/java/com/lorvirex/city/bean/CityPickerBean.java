package com.lorvirex.city.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the district query: content holds the top level (country), whose districts are the
 * provinces, whose districts are the cities.
 */
public class CityPickerBean implements Serializable {
    public List<AreasBean> content;

    public List<AreasBean> getContent() {
        return content;
    }
}
