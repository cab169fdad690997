/*
 * Holds the three lists that make up a user-built recipe: ingredients and seasonings as name and
 * dosage pairs, and steps whose element type T the caller chooses. Each setter stores the given
 * list reference as is, and each getter returns it unchanged, with no null checks.
 */
package com.lorvirex.cookingmachine.bean;

import java.util.List;

public class DiyMenuParam<T> {

    public List<IngredientsBean> ingredientsList;
    public List<IngredientsBean> seasoningList;
    public List<T> stepList;

    public List<IngredientsBean> getIngredientsList() {
        return ingredientsList;
    }

    public List<IngredientsBean> getSeasoningList() {
        return seasoningList;
    }

    public List<T> getStepList() {
        return stepList;
    }

    public void setIngredientsList(List<IngredientsBean> list) {
        this.ingredientsList = list;
    }

    public void setSeasoningList(List<IngredientsBean> list) {
        this.seasoningList = list;
    }

    public void setStepList(List<T> stepList) {
        this.stepList = stepList;
    }

    @Override
    public String toString() {
        // The first list is labelled "IngredientsList" with a capital I, unlike the field name, so
        // text searches in logged output must use that spelling.
        return "DiyMenuParam{" +
                "IngredientsList=" + ingredientsList +
                ", seasoningList=" + seasoningList +
                ", stepList=" + stepList +
                '}';
    }
}
