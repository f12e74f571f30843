/*
 * Holds one group invite: title, description, category name and link, plus a selected flag that
 * callers can change later. The four-argument constructor leaves id at 0 and selected at false;
 * the six-argument one also sets both from a stored row.
 */
package com.belrilor.whatsapp.groups;

/**
 * One group invite. id is the favorites row _id for groups read from the local DB, 0 otherwise.
 */
public class Group {

    private int id;
    private String title;
    private String description;
    private String category;
    private String link;
    private boolean selected;

    public Group(String title, String description, String category, String link) {
        this.title = title;
        this.description = description;
        this.category = category;
        this.link = link;
    }

    public Group(int id, String title, String description, String category, String link, boolean selected) {
        // Chains to the four-field constructor first, so id and selected are the only fields this
        // constructor sets itself.
        this(title, description, category, link);
        this.id = id;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCategory() {
        return category;
    }

    public String getLink() {
        return link;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
