/*
 * Holds the display data of one effect group: its icon, type, sort number and the name that
 * ArtCutEffect.getEffectGroupByRes compares with each resource's gname to find its tab. sort_num
 * is public and also has accessors.
 */
package com.syneno.photo.effects.cutouteffect.res;

public class ArtCutEffectResGroup {
    private String icon;
    private String name;
    private String type;
    public int sort_num;

    public String getIcon() {
        return this.icon;
    }

    public String getName() {
        return this.name;
    }

    public int getSort_num() {
        return this.sort_num;
    }

    public String getType() {
        return this.type;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSort_num(int sort_num) {
        this.sort_num = sort_num;
    }

    public void setType(String type) {
        this.type = type;
    }
}
