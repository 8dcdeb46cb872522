/*
 * Persists one point of interest per row through Sugar ORM, with its position, texts, type, linked
 * question and language. getPosition and getLocation build new map and location objects from the
 * stored coordinates on each call. The favourite flag is not read from a row field: isFavorite and
 * setFavorite go to shared preferences under a key built from poiID alone. All rows sharing a
 * poiID therefore share one favourite state, whatever their language. minuteWalk is kept only in
 * memory.
 */
package net.cytenix.museon.models;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import net.cytenix.museon.Constants;
import net.cytenix.museon.utils.PrefsUtil;

public class PointOfInterestModel extends SugarRecord<PointOfInterestModel> {
    /**
     * Identifier from the data source, separate from the row id that SugarRecord manages.
     */
    private int poiID;
    private String title;
    private String image_url;
    private double lon;
    private double lat;
    private String subtitle;
    private String small_info;
    private String type;
    /**
     * Defaults to an empty string, so getText is non-null unless set to null.
     */
    private String text = "";
    private String markerId;
    private boolean favorite;
    /**
     * Defaults to -1 when the row is built through the no-argument constructor and the value is
     * never set.
     */
    private int questionID = -1;
    private String language;

    /**
     * Sugar ORM skips this field, so it is never stored and reads as 0 on rows loaded from the
     * database until setMinuteWalk is called.
     */
    @Ignore
    private int minuteWalk;

    /**
     * Sugar ORM needs an empty constructor to create instances for rows it loads.
     */
    public PointOfInterestModel(){
        super();
    }

    /**
     * Takes lon before lat, the opposite of LatLng's order in getPosition.
     */
    public PointOfInterestModel(int poiID, String title, String image_url, double lon, double lat, String subtitle, String small_info, String type, int questionID, String language){
        super();
        this.poiID = poiID;
        this.title = title;
        this.image_url = image_url;
        this.lon = lon;
        this.lat = lat;
        this.subtitle = subtitle;
        this.small_info = small_info;
        this.type = type;
        // Only this field is set; the favourite state callers read through isFavorite lives in
        // preferences and is not touched here.
        this.favorite = false;
        this.questionID = questionID;
        this.language = language;
    }

    /**
     * Builds a new LatLng on every call, in latitude-then-longitude order.
     */
    public LatLng getPosition(){
        return new LatLng(getLat(), getLon());
    }

    public Location getLocation(){
        // The provider name is only a label on the Location and triggers no location lookup.
        Location obtainedLocation = new Location("POI");
        obtainedLocation.setLatitude(getLat());
        obtainedLocation.setLongitude(getLon());
        return obtainedLocation;
    }

    public int getPoiID() {
        return poiID;
    }

    public void setPoiID(int poiID) {
        this.poiID = poiID;
    }

    public String getMarkerId() {
        return markerId;
    }

    public void setMarkerId(String markerId){
        this.markerId = markerId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSmall_info() {
        return small_info;
    }

    public void setSmall_info(String small_info) {
        this.small_info = small_info;
    }

    public String getType(){
        return type;
    }

    public void setType(String type){
        this.type = type;
    }

    /**
     * Replaces "[POI_ID]" in the key template with poiID, so poiID 12 reads the key with "12" in
     * that spot; returns false when the key was never saved.
     */
    public boolean isFavorite(Context context){
        return PrefsUtil.readBool(context, null, Constants.SHARED_PREF_HAS_FAVORITE.replace("[POI_ID]", Integer.toString(poiID)), false);
    }

    /**
     * Writes to preferences right away, apart from save(), so the flag holds even if this row is
     * never stored.
     */
    public void setFavorite(Context context, boolean favorite){
        PrefsUtil.saveBool(context, null, Constants.SHARED_PREF_HAS_FAVORITE.replace("[POI_ID]", Integer.toString(poiID)), favorite);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getQuestionID() {
        return questionID;
    }

    public void setQuestionID(int questionID) {
        this.questionID = questionID;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getMinuteWalk() {
        return minuteWalk;
    }

    /**
     * Lives only in memory; callers must set it after each load if they need it.
     */
    public void setMinuteWalk(int minuteWalk) {
        this.minuteWalk = minuteWalk;
    }
}
