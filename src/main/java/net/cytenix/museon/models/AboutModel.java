/*
 * Keeps one language's about article as a Sugar ORM record: the empty constructor serves Sugar
 * when it loads rows, the full one builds a new row, and the setters change fields before a save.
 */
package net.cytenix.museon.models;

import com.orm.SugarRecord;

/**
 * The about article of one language, persisted through Sugar ORM; there is one row per language.
 */
public class AboutModel extends SugarRecord<AboutModel> {
    private String title;
    private String text;
    private String subtitle;
    private String imageURL;
    private String language;

    public AboutModel(){
        super();
    }

    /**
     * Sets all five fields at once and checks none of them, so any field may be stored as null.
     */
    public AboutModel(String title, String text, String subtitle, String imageURL, String language){
        super();
        this.title = title;
        this.text = text;
        this.subtitle = subtitle;
        this.imageURL = imageURL;
        this.language = language;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }
}
