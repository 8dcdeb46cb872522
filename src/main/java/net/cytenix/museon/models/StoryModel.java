/*
 * Keeps one story article as a Sugar ORM record; the constructor fills the list fields, and
 * setText adds the body text afterwards.
 */
package net.cytenix.museon.models;

import com.orm.SugarRecord;

/**
 * Story article persisted through Sugar ORM; storyID is the article id on the server.
 */
public class StoryModel extends SugarRecord<StoryModel> {
    private int storyID;
    private String title;
    /**
     * Subtitle and text start empty rather than null, but the constructor overwrites subtitle with
     * whatever it is passed, null included.
     */
    private String subtitle = "";
    private String imageURL;
    private String text = "";
    private String language;

    public StoryModel(){
        super();
    }

    /**
     * Does not take the text, so it stays empty until setText; storyID is kept as given and has no
     * setter.
     */
    public StoryModel(int storyID, String title, String subtitle, String imageURL, String language){
        super();
        this.storyID = storyID;
        this.title = title;
        this.subtitle = subtitle;
        this.imageURL = imageURL;
        this.language = language;
    }

    public int getStoryID() {
        return storyID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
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
