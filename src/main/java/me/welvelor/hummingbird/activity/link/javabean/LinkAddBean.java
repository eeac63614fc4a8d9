/*
 * Pairs a description string with an empty flag. Unset values default to null and false, and each
 * constructor fills only the fields it takes.
 */
package me.welvelor.hummingbird.activity.link.javabean;

public class LinkAddBean {


    private String descibe;

    /**
     * Stays false unless a boolean constructor or setEmpty sets it.
     */
    private boolean isEmpty;

    public LinkAddBean() {
    }

    public LinkAddBean(boolean isEmpty) {
        this.isEmpty = isEmpty;
    }

    public LinkAddBean(String descibe) {
        this.descibe = descibe;
    }

    public LinkAddBean(boolean isEmpty, String descibe) {
        this.isEmpty = isEmpty;
        this.descibe = descibe;
    }

    public String getDescibe() {
        return descibe;
    }

    public void setDescibe(String descibe) {
        this.descibe = descibe;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }
}
