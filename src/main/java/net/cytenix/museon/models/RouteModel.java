/*
 * Persists one route per language through Sugar ORM: its route ID, title, description, two POI IDs
 * and language. Every field has a plain getter and setter, and the class checks none of them, so
 * routeID can be changed after construction. The two POI IDs are stored as given, with no check
 * that they refer to existing POI rows or follow any order.
 */
package net.cytenix.museon.models;

import com.orm.SugarRecord;

public class RouteModel extends SugarRecord<RouteModel> {

    private int routeID;
    private String title;
    private String description;
    private int poisIdFrom;
    private int poisIdTo;
    private String language;

    /**
     * Sugar ORM needs an empty constructor to create instances for loaded rows.
     */
    public RouteModel(){
        super();
    }

    /**
     * Stores every argument unchecked; nothing here confirms the two POI IDs exist.
     */
    public RouteModel(int routeID, String title, String description, int poisIdFrom, int poisIdTo, String language){
        super();
        this.routeID = routeID;
        this.title = title;
        this.description = description;
        this.poisIdFrom = poisIdFrom;
        this.poisIdTo = poisIdTo;
        this.language = language;
    }

    public int getRouteID() {
        return routeID;
    }

    public void setRouteID(int routeID) {
        this.routeID = routeID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getPoisIdFrom() {
        return poisIdFrom;
    }

    public void setPoisIdFrom(int poisIdFrom) {
        this.poisIdFrom = poisIdFrom;
    }

    public int getPoisIdTo() {
        return poisIdTo;
    }

    public void setPoisIdTo(int poisIdTo) {
        this.poisIdTo = poisIdTo;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
