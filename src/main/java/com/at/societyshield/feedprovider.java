/*
 * Holds one feedback entry that feedadapter renders: a date and remarks as text, plus skills and
 * behaviour scores as boxed Floats passed to RatingBar.setRating.
 */
package com.at.societyshield;

public class feedprovider
{
    String date;
    /**
     * Boxed, so a null score unboxes with a NullPointerException when feedadapter sets the rating.
     */
    Float skills;
    Float behaviour;
    String remarks;

    public feedprovider(String date, Float skills, Float behaviour, String remarks) {
        this.date = date;
        this.skills = skills;
        this.behaviour = behaviour;
        this.remarks = remarks;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Float getSkills() {
        return skills;
    }

    public void setSkills(Float skills) {
        this.skills = skills;
    }

    public Float getBehaviour() {
        return behaviour;
    }

    public void setBehaviour(Float behaviour) {
        this.behaviour = behaviour;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
