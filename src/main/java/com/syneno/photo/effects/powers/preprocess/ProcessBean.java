/*
 * Plain holder for one preprocessing step parsed from JSON: a type, a name that picks the task to
 * run, and an optional value that stays null when the JSON omits it.
 */
package com.syneno.photo.effects.powers.preprocess;

public class ProcessBean {
    public String type;
    public String name;
    public String value;

    public ProcessBean()
    {

    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
