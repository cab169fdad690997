/*
 * Holds one evaluation record as a flat bean: String ids that link it to an evaluation, a question
 * bank, a user, a report and recipes, plus name, gender, guide text and two time strings. Every
 * field has a getter and setter that pass values through unchanged, and no check ties related ids
 * together.
 */
package com.ixvatia.data;

public class HealthBean {

    public String id;
    public String name;
    /**
     * The only primitive field, so an unset gender reads as 0 and cannot be told apart from an
     * explicit 0.
     */
    public int gender;
    /**
     * Kept as Strings like the other ids, so comparisons need equals rather than ==.
     */
    public String evaluation_id;
    public String evaluation_code;
    public String evaluation_name;
    public String sn;
    public String ques_bank_id;
    public String userid;
    public String report_id;
    public String recipes_id;
    public String guide_words;
    /**
     * Both times are raw Strings; nothing here parses them or keeps update_time later than
     * create_time.
     */
    public String create_time;
    public String update_time;

    public String getCreate_time() {
        return create_time;
    }

    public String getEvaluation_code() {
        return evaluation_code;
    }

    public String getEvaluation_id() {
        return evaluation_id;
    }

    public String getEvaluation_name() {
        return evaluation_name;
    }

    public int getGender() {
        return gender;
    }

    public String getGuide_words() {
        return guide_words;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getQues_bank_id() {
        return ques_bank_id;
    }

    public String getRecipes_id() {
        return recipes_id;
    }

    public String getReport_id() {
        return report_id;
    }

    public String getSn() {
        return sn;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getUserid() {
        return userid;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setEvaluation_code(String evaluation_code) {
        this.evaluation_code = evaluation_code;
    }

    public void setEvaluation_id(String evaluation_id) {
        this.evaluation_id = evaluation_id;
    }

    public void setEvaluation_name(String evaluation_name) {
        this.evaluation_name = evaluation_name;
    }

    /**
     * Stores any int with no range check.
     */
    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setGuide_words(String guide_words) {
        this.guide_words = guide_words;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQues_bank_id(String ques_bank_id) {
        this.ques_bank_id = ques_bank_id;
    }

    public void setRecipes_id(String recipes_id) {
        this.recipes_id = recipes_id;
    }

    public void setReport_id(String report_id) {
        this.report_id = report_id;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    /**
     * Like every setter here, assigns the value as given, null included.
     */
    public void setUserid(String userid) {
        this.userid = userid;
    }
}
