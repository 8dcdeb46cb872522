/*
 * Builds walking paths between the stored points of a route for display on a map. getRoutes loads
 * the route's points through DataManager and fires one Google Directions request per point index.
 * Each response decodes the overview polyline into two-point PolylineOptions and adds them to a
 * shared list. A counter of successful responses decides when the listener receives the points and
 * all segments, and failures are reported separately. Each getRoutes call resets the list and the
 * counter, and cancelCurrentRequest drops the pending requests this instance queued.
 */
package net.cytenix.museon.managers;

import android.content.Context;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import net.cytenix.museon.Constants;
import net.cytenix.museon.R;
import net.cytenix.museon.interfaces.RouteListener;
import net.cytenix.museon.models.PointOfInterestModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Route Manager Responsible for getting
 * the routes
 */
public class RouteManager {
    private List<PointOfInterestModel> mPointOfInterests;
    /**
     * Shared by all in-flight responses of the latest getRoutes call; segments are appended in
     * arrival order, not route order.
     */
    private ArrayList<PolylineOptions> mPolylines;
    private Context mContext;
    private RouteListener mRouteListener;
    private RequestQueue mRequestQueue;
    private JsonObjectRequest mCurrentRequest;
    /**
     * Expected number of successful responses; it equals the point count because the loop issues
     * one request per index.
     */
    private int mTotalRoutes;
    /**
     * Counts only parsed responses; after any failure it cannot reach mTotalRoutes, so
     * onRoutePolylineCreated is not called for that load.
     */
    private int mPolyLinesLoaded = 0;

    public RouteManager(Context context) {
        mContext = context;
        mRequestQueue = Volley.newRequestQueue(mContext);
    }

    /**
     * get Routes from json object and add polyline to PolylineOptions;
     *
     * @param id            route id
     * @param routeListener Route Listener
     */
    public void getRoutes(int id, RouteListener routeListener) {
        // The listener is read when each response arrives, so a second getRoutes call sends
        // callbacks of requests still pending from the first call to the new listener.
        mRouteListener = routeListener;

        mPointOfInterests = DataManager.getInstance(mContext).getPointOfInterestByRouteId(id);
        mTotalRoutes = mPointOfInterests.size();
        mPolyLinesLoaded = 0;

        mPolylines = new ArrayList<>();

        // A leg needs two points: a route with fewer has its points and no lines.
        if (mPointOfInterests.size() < 2) {
            mRouteListener.onRoutePolylineCreated(mPointOfInterests, mPolylines);
            return;
        }

        for (int i = 0; i < mPointOfInterests.size(); i++) {
            PointOfInterestModel firstPoi = null;
            PointOfInterestModel secondPoi = null;

            // Index 0 and index 1 both pair the first two points, and each later index pairs a
            // point with its predecessor: with three points the requests are 0→1, 0→1 and 1→2,
            // three in all, matching mTotalRoutes.
            if (i == 0) {
                firstPoi = mPointOfInterests.get(0);
                secondPoi = mPointOfInterests.get(1);
            } else if (i != mPointOfInterests.size()) {
                firstPoi = mPointOfInterests.get(i - 1);
                secondPoi = mPointOfInterests.get(i);
            }
            getPolyline(firstPoi.getLat(), firstPoi.getLon(), secondPoi.getLat(), secondPoi.getLon());
        }
    }

    /**
     * Request a walking route between two points and add its polylines.
     */
    private void getPolyline(double lat1, double lng1, double lat2, double lng2) {
        // Origin and destination are latitude,longitude pairs; mode=walking and alternatives=false
        // ask for a single walking route.
        String url = "http://maps.googleapis.com/maps/api/directions/json";
        StringBuilder builder = new StringBuilder();
        builder.append(url);
        builder.append("?");
        builder.append("origin=");
        builder.append(Double.toString(lat1));
        builder.append(",");
        builder.append(Double.toString(lng1));
        builder.append("&");
        builder.append("destination=");
        builder.append(Double.toString(lat2));
        builder.append(",");
        builder.append(Double.toString(lng2));
        builder.append("&");
        builder.append("sensor=false");
        builder.append("&");
        builder.append("mode=walking");
        builder.append("&");
        builder.append("alternatives=false");
        String urlFormatted = builder.toString();

        Log.i(Constants.TAG, "Get route information from URL: " + builder.toString());

        mCurrentRequest = new JsonObjectRequest(urlFormatted, null,
                new Response.Listener<JSONObject>() {
                    // An empty routes array makes getJSONObject(0) throw, which lands in the catch
                    // and reports failure for this leg.
                    @Override
                    public void onResponse(JSONObject response) {
                        // Parsing json
                        try {
                            // Get the array of 'routes' from the response
                            JSONArray routesArray = response.getJSONArray("routes");

                            // Retrieve the first 'route' from the 'routeArray'
                            JSONObject route = routesArray.getJSONObject(0);

                            // Retrieve the POLYLINE 'overview_polyline' from the first route
                            JSONObject overviewPolyline = route.getJSONObject("overview_polyline");

                            // Retrieve the polyline points for drawing routes
                            String encodedString = overviewPolyline.getString("points");

                            // Each consecutive pair of decoded points becomes its own two-point
                            // polyline, so k decoded points yield k - 1 segments and a single
                            // point yields none.
                            List<LatLng> points = decodePoly(encodedString);
                            for (int i = 0; i < points.size() - 1; i++) {
                                LatLng src = points.get(i);
                                LatLng dest = points.get(i + 1);

                                mPolylines.add(new PolylineOptions().add(
                                        new LatLng(src.latitude, src.longitude),
                                        new LatLng(dest.latitude, dest.longitude))
                                        .width(10).color(mContext.getResources().getColor(R.color.blue))
                                        .geodesic(true));
                            }

                            // increase the number of route loaded
                            mPolyLinesLoaded++;

                            // if all routes has been loaded, return polyline
                            if (mTotalRoutes == mPolyLinesLoaded) {
                                mRouteListener.onRoutePolylineCreated(mPointOfInterests, mPolylines);
                            }

                        } catch (JSONException e) {
                            Log.e(Constants.TAG, e.toString());
                            mRouteListener.onRoutePolyLineFailed();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors report failure per leg, so the listener can receive
                // several failure calls for one getRoutes.
                mRouteListener.onRoutePolyLineFailed();
            }
        });

        // Tagging with this manager lets cancelCurrentRequest cancel every pending leg, not only
        // the request last stored in mCurrentRequest.
        mCurrentRequest.setTag(this);
        mRequestQueue.add(mCurrentRequest);
    }

    /**
     * Method to decode polyline points
     */
    private List<LatLng> decodePoly(String encoded) {
        List<LatLng> poly = new ArrayList<LatLng>();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;

        // Reads the encoded polyline format: each character minus 63 is a 6-bit chunk whose low 5
        // bits are data, least significant first, and whose 0x20 bit means another chunk follows;
        // latitude and longitude alternate for each point.
        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // The low bit carries the sign: result 2 decodes to 1 and result 3 to ~1, which is -2.
            // Values are deltas from the previous point, so they are summed into lat and lng.
            int dlat = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
            lat += dlat;

            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
            lng += dlng;

            // The running integers are in units of 1e-5 degrees, so a lat of 5207050 becomes
            // 52.0705.
            LatLng p = new LatLng((((double) lat / 1E5)),
                    (((double) lng / 1E5)));
            poly.add(p);
        }

        return poly;
    }

    /**
     * Cancel the running route requests, if any.
     */
    public void cancelCurrentRequest() {
        // Cancelled requests deliver neither a response nor an error, so no listener callback
        // follows for them.
        mRequestQueue.cancelAll(this);
    }
}
