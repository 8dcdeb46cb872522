/*
 * Keeps one event as a Sugar ORM record, filled in full by the eight-argument constructor and then
 * updated field by field through the setters; only the title can be read back here.
 */
package net.cytenix.museon.models;

import com.orm.SugarRecord;

/**
 * Event persisted through Sugar ORM; poiID is -1 when the event names no point of interest.
 */
public class EventModel extends SugarRecord<EventModel> {
    private int eventID;
    private String title;
    private String description;
    private String imageURL;
    private String url;
    private int poiID;
    private String poiSmallInfo;
    private String language;

    public EventModel(){
        super();
    }

    /**
     * Sets every field in one call and checks none of them; eventID has no setter, so it keeps the
     * value given here.
     */
    public EventModel(int eventID, String title, String description, String imageURL, String url, int poiID, String poiSmallInfo, String language){
        super();
        this.eventID = eventID;
        this.title = title;
        this.description = description;
        this.imageURL = imageURL;
        this.url = url;
        this.poiID = poiID;
        this.poiSmallInfo = poiSmallInfo;
        this.language = language;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Passing -1 unlinks the event from its point of interest.
     */
    public void setPoiID(int poiID) {
        this.poiID = poiID;
    }

    public void setPoiSmallInfo(String poiSmallInfo) {
        this.poiSmallInfo = poiSmallInfo;
    }
}
