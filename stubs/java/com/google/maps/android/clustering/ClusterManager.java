// Stand-in for android-maps-utils (Google Maps isn't usable here): the cluster manager.
// Items closer than 100 dp on screen at the current zoom join one cluster; the
// renderer turns the clusters into markers. Re-clusters when the zoom changes and passes marker
// clicks on to the cluster and item click listeners.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerClickListener {
    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    private static final float CLUSTER_DISTANCE_DP = 100f;

    private final GoogleMap map;
    private final float density;
    private final MarkerManager markerManager;
    private final MarkerManager.Collection markers;
    private final MarkerManager.Collection clusterMarkers;
    private final List<T> items = new ArrayList<T>();
    private DefaultClusterRenderer<T> renderer;
    private OnClusterClickListener<T> clusterClickListener;
    private OnClusterItemClickListener<T> itemClickListener;
    private float zoom = -1f;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        density = context.getResources().getDisplayMetrics().density;
        markerManager = new MarkerManager(map);
        markers = markerManager.newCollection();
        clusterMarkers = markerManager.newCollection();
        markers.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                T item = renderer.getClusterItem(marker);
                return itemClickListener != null && item != null && itemClickListener.onClusterItemClick(item);
            }
        });
        clusterMarkers.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Cluster<T> cluster = renderer.getCluster(marker);
                return clusterClickListener != null && cluster != null && clusterClickListener.onClusterClick(cluster);
            }
        });
        renderer = new DefaultClusterRenderer<T>(context, map, this);
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer.clear();
        this.renderer = renderer;
        cluster();
    }

    /** The markers of single items. */
    public MarkerManager.Collection getMarkerCollection() {
        return markers;
    }

    public MarkerManager.Collection getClusterMarkerCollection() {
        return clusterMarkers;
    }

    public MarkerManager getMarkerManager() {
        return markerManager;
    }

    public void clearItems() {
        items.clear();
    }

    public void addItem(T item) {
        items.add(item);
    }

    /** Groups the items for the current camera and renders them. */
    public void cluster() {
        // Clusters at once on the calling thread, where the library clusters in a background task
        // and renders afterwards.
        Projection projection = map.getProjection();
        float limit = CLUSTER_DISTANCE_DP * density;
        List<Point> points = new ArrayList<Point>();
        for (T item : items) {
            points.add(projection.toScreenLocation(item.getPosition()));
        }
        List<Cluster<T>> clusters = new ArrayList<Cluster<T>>();
        boolean[] taken = new boolean[items.size()];
        for (int k = 0; k < items.size(); k++) {
            if (taken[k]) {
                continue;
            }
            List<T> members = new ArrayList<T>();
            for (int n = k; n < items.size(); n++) {
                if (!taken[n] && Math.abs(points.get(n).x - points.get(k).x) <= limit / 2
                        && Math.abs(points.get(n).y - points.get(k).y) <= limit / 2) {
                    taken[n] = true;
                    members.add(items.get(n));
                }
            }
            // The cluster sits at the mean of its members' positions, and each item joins the
            // first cluster that reaches it; the library's default algorithm places a cluster at
            // its first item's position and moves an item to the nearest cluster.
            clusters.add(new StaticCluster<T>(members));
        }
        renderer.render(clusters);
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        if (position.zoom != zoom) {
            zoom = position.zoom;
            cluster();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return markerManager.onMarkerClick(marker);
    }

    private static final class StaticCluster<T extends ClusterItem> implements Cluster<T> {
        private final List<T> members;
        private final LatLng position;

        StaticCluster(List<T> members) {
            this.members = members;
            double lat = 0;
            double lng = 0;
            for (T item : members) {
                lat += item.getPosition().latitude;
                lng += item.getPosition().longitude;
            }
            position = new LatLng(lat / members.size(), lng / members.size());
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public Collection<T> getItems() {
            return members;
        }

        @Override
        public int getSize() {
            return members.size();
        }
    }
}
