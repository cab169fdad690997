/*
 * Pairs an ingredient name with its dosage, both kept as free-text strings.
 */
package com.lorvirex.cookingmachine.bean;

public class IngredientsBean {
    public String name;
    /**
     * Dosage is text, not a number, so any arithmetic on amounts must parse it first, and nothing
     * here rejects a null or malformed value.
     */
    public String dosage;

    public String getDosage() {
        return dosage;
    }

    public String getName() {
        return name;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "IngredientsBean{" +
                "name='" + name + '\'' +
                ", dosage='" + dosage + '\'' +
                '}';
    }
}
