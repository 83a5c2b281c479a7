/*
 * Serializable record of a cut-out result: three string fields, a person count, a spend value and
 * an array of per-person boxes, each box holding left, top, width, height and score as floats. All
 * fields are public and are also reached through plain getters and setters, none of which check or
 * convert anything. person_num is stored on its own and is not derived from the length of
 * person_info.
 */
package com.syneno.photo.effects.cutouteffect;

import java.io.Serializable;

public class ArtCutOutItem implements Serializable{
    public String foreground;
    /**
     * Set as a reference by setPerson_info, so later changes to the passed array show up here; it
     * may also be null.
     */
    public Person[] person_info;
    public String scoremap;
    public String labelmap;
    public int person_num;
    public int spend;


    /**
     * Must be Serializable too, because its instances sit in person_info of the serializable outer
     * object.
     */
    public static class Person implements Serializable{
        public float height;
        public float width;
        public float top;
        public float score;
        public float left;

        public float getHeight() {
            return height;
        }

        public float getLeft() {
            return left;
        }

        public float getScore() {
            return score;
        }

        public float getTop() {
            return top;
        }

        public float getWidth() {
            return width;
        }

        public void setHeight(float height) {
            this.height = height;
        }

        public void setLeft(float left) {
            this.left = left;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public void setTop(float top) {
            this.top = top;
        }

        public void setWidth(float width) {
            this.width = width;
        }
    }


    public String getForeground() {
        return this.foreground;
    }

    public String getLabelmap() {
        return this.labelmap;
    }

    public Person[] getPerson_info() {
        return this.person_info;
    }

    public int getPerson_num() {
        return this.person_num;
    }

    public String getScoremap() {
        return this.scoremap;
    }

    public int getSpend() {
        return this.spend;
    }

    public void setForeground(String foreground) {
        this.foreground = foreground;
    }

    public void setLabelmap(String labelmap) {
        this.labelmap = labelmap;
    }

    public void setPerson_info(Person[] personInfo) {
        this.person_info = personInfo;
    }

    public void setPerson_num(int personNum) {
        this.person_num = personNum;
    }

    public void setScoremap(String scoremap) {
        this.scoremap = scoremap;
    }

    public void setSpend(int spend) {
        this.spend = spend;
    }
}
