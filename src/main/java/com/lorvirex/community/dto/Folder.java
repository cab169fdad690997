/*
 * Pairs a folder name with an image count and orders folders by count, highest first; ImageLab
 * builds and sorts these for the folder list.
 */
package com.lorvirex.community.dto;

public class Folder implements Comparable<Folder>{

    public String name;

    public int count;

    public Folder(String name, int count) {
        this.name = name;
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int compareTo(Folder another) {
        if(another == null) {
            throw new RuntimeException("Folder is null.");
        }
        if(another == this) {
            return 0;
        }
        // Subtracting this count from the other's gives descending order: for counts 5 and 3, 3 -
        // 5 = -2 places the 5-count folder first.
        return another.getCount() - getCount();
    }
}
