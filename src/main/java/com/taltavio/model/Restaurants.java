/*
 * A list of restaurants that tracks the bounding box of their coordinates as entries are added, so
 * a map can be fitted around them. It also carries the QueryParams attached to it, from which the
 * page number is read. Only add(Restaurant) updates the bounds, and removing entries never shrinks
 * them.
 */
package com.taltavio.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.taltavio.net.QueryParams;
import com.taltavio.net.UrlBuilder;

import java.util.ArrayList;

public class Restaurants extends ArrayList<Restaurant> {

    private double minLatitude;
    private double maxLatitude;
    private double minLongitude;
    private double maxLongitude;

    private QueryParams qp;

    /**
     * The first entry sets both corners, and later entries only widen the box. For example,
     * latitudes 40.7 then 40.8 give min 40.7 and max 40.8.
     */
    @Override
    public boolean add(Restaurant r) {
        if (size() == 0) {
            minLatitude = maxLatitude = r.latitude;
            minLongitude = maxLongitude = r.longitude;
        } else {
            if (r.latitude < minLatitude) {
                minLatitude = r.latitude;
            }
            if (r.latitude > maxLatitude) {
                maxLatitude = r.latitude;
            }
            if (r.longitude < minLongitude) {
                minLongitude = r.longitude;
            }
            if (r.longitude > maxLongitude) {
                maxLongitude = r.longitude;
            }
        }

        return super.add(r);
    }

    /**
     * With no entries all four bounds are 0, so the box collapses to the point 0,0.
     */
    public LatLngBounds getLatLngBounds() {
        LatLng southwest = new LatLng(minLatitude, minLongitude);
        LatLng northeast = new LatLng(maxLatitude, maxLongitude);
        LatLngBounds bounds = new LatLngBounds(southwest, northeast);
        return bounds;
    }

    public void setQueryParams(QueryParams qp) {
        this.qp = qp;
    }

    public QueryParams getQueryParams() {
        return qp;
    }

    /**
     * setQueryParams must be called first, because qp starts null.
     */
    public int getPage() {
        return qp.getInt(UrlBuilder.Param.Page);
    }

}
