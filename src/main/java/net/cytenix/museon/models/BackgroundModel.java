/*
 * Keeps one background article as a Sugar ORM record, built with its list fields first and given
 * its body text later through setText.
 */
package net.cytenix.museon.models;

import com.orm.SugarRecord;

/**
 * Background article persisted through Sugar ORM; backgroundID is the article id on the server.
 */
public class BackgroundModel extends SugarRecord<BackgroundModel> {
    private int backgroundID;
    private String title;
    private String subtitle;
    private String imageURL;
    /**
     * Starts as an empty string rather than null, because no constructor sets the text, so getText
     * gives an empty string until setText is called.
     */
    private String text = "";
    private String language;

    public BackgroundModel(){
        super();
    }

    /**
     * Takes no text, so a row built here keeps the empty text until setText fills it; backgroundID
     * has no setter and stays as given.
     */
    public BackgroundModel(int backgroundID, String title, String subtitle, String imageURL, String language){
        super();
        this.backgroundID = backgroundID;
        this.title = title;
        this.subtitle = subtitle;
        this.imageURL = imageURL;
        this.language = language;
    }

    public int getBackgroundID() {
        return backgroundID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
