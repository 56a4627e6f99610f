/*
 * Holds one feedback entry for display. It is filled through its setters and read through its
 * getters, and every field stays null until it is set.
 */
package com.at.societyshield;

/**
 * One feedback entry as listed by RatingAdapter: date, remarks and the two ratings as text.
 */
public class GetSetRatings
{
    String date;
    String remarks;
    /**
     * Both ratings are kept as strings, unlike the float a RatingBar yields. The setters store
     * whatever text they are given.
     */
    String skill_rating;
    String behaviour_rating;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getSkill_rating() {
        return skill_rating;
    }

    public void setSkill_rating(String skill_rating) {
        this.skill_rating = skill_rating;
    }

    public String getBehaviour_rating() {
        return behaviour_rating;
    }

    public void setBehaviour_rating(String behaviour_rating) {
        this.behaviour_rating = behaviour_rating;
    }
}
