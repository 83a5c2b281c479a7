/*
 * Holds a tab's title, which stays null until set.
 */
package org.obvivex.view.bean;

public class TabBean {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
