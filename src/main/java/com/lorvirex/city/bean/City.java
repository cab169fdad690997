package com.lorvirex.city.bean;

import java.util.Objects;

/**
 * One entry of the city list. Two cities are equal when id and name match, so a district that the
 * server lists twice is shown once.
 */
public class City {
    public String id;
    public String name;
    public String pinyin;
    public boolean located;

    public City(String id, String name, String pinyin, boolean located) {
        this.id = id;
        this.name = name;
        this.pinyin = pinyin;
        this.located = located;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public boolean isLocated() {
        return located;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof City && Objects.equals(id, ((City) o).id) && Objects.equals(name, ((City) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name);
    }
}
