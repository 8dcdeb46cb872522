/*
 * Stores one link between a route ID and a POI ID as a Sugar ORM row with no language column; the
 * IDs come only from the constructor or a loaded row.
 */
package net.cytenix.museon.models;

import com.orm.SugarRecord;

public class RouteHasPoiModel extends SugarRecord<RouteHasPoiModel> {

    private int routeID;
    private int poiID;


    /**
     * Needed by Sugar ORM to create instances for loaded rows.
     */
    public RouteHasPoiModel(){
        super();
    }

    public RouteHasPoiModel(int routeID, int poiID){
        super();
        this.routeID = routeID;
        this.poiID = poiID;
    }

    public int getRouteID() {
        return routeID;
    }

    public int getPoiID() {
        return poiID;
    }
}
