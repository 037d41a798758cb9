// Stand-in for android-maps-utils (Google Maps isn't usable here): the cluster renderer. Big
// enough clusters get one marker, other items one marker each (kept while the item stays on its
// own); subclasses style the markers in the hooks. Renders at once, no animation.
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Rendering runs in the caller's thread, unlike android-maps-utils, which works out marker changes
 * on a background thread. Each call here drops and re-adds every cluster marker, and keeps an
 * item's marker only if it is still among the map's overlays.
 */
public class DefaultClusterRenderer<T extends ClusterItem> {
    private static final int MIN_CLUSTER_SIZE = 4;

    protected final Context context;
    private final GoogleMap map;
    private final ClusterManager<T> clusterManager;
    private Map<T, Marker> itemMarkers = new HashMap<T, Marker>();
    private final Map<Marker, T> markerItems = new HashMap<Marker, T>();
    private final Map<Marker, Cluster<T>> clusterMarkers = new HashMap<Marker, Cluster<T>>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.context = context;
        this.map = map;
        this.clusterManager = clusterManager;
    }

    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        return cluster.getSize() > MIN_CLUSTER_SIZE;
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    /**
     * This base hook leaves the options as they are, so a cluster marker keeps the default pin. In
     * android-maps-utils the base hook gives the marker an icon showing the cluster's size.
     */
    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
    }

    protected void onClusterItemRendered(T item, Marker marker) {
    }

    protected void onClusterRendered(Cluster<T> cluster, Marker marker) {
    }

    /** The marker of an item shown on its own, or null. */
    public Marker getMarker(T item) {
        return itemMarkers.get(item);
    }

    public T getClusterItem(Marker marker) {
        return markerItems.get(marker);
    }

    public Cluster<T> getCluster(Marker marker) {
        return clusterMarkers.get(marker);
    }

    public void render(Collection<Cluster<T>> clusters) {
        clusterManager.getClusterMarkerCollection().clear();
        clusterMarkers.clear();
        Map<T, Marker> shown = new HashMap<T, Marker>();
        for (Cluster<T> cluster : clusters) {
            if (shouldRenderAsCluster(cluster)) {
                MarkerOptions options = new MarkerOptions().position(cluster.getPosition());
                onBeforeClusterRendered(cluster, options);
                Marker marker = clusterManager.getClusterMarkerCollection().addMarker(options);
                clusterMarkers.put(marker, cluster);
                onClusterRendered(cluster, marker);
                continue;
            }
            for (T item : cluster.getItems()) {
                Marker marker = itemMarkers.get(item);
                if (marker != null && map.getOverlays().contains(marker)) {
                    shown.put(item, marker);
                    continue;
                }
                MarkerOptions options = new MarkerOptions().position(item.getPosition());
                onBeforeClusterItemRendered(item, options);
                marker = clusterManager.getMarkerCollection().addMarker(options);
                shown.put(item, marker);
                markerItems.put(marker, item);
                onClusterItemRendered(item, marker);
            }
        }
        for (Map.Entry<T, Marker> old : itemMarkers.entrySet()) {
            if (shown.get(old.getKey()) != old.getValue()) {
                clusterManager.getMarkerCollection().remove(old.getValue());
                markerItems.remove(old.getValue());
            }
        }
        itemMarkers = shown;
    }

    /** Takes this renderer's markers off the map (when another renderer takes over). */
    public void clear() {
        clusterManager.getMarkerCollection().clear();
        clusterManager.getClusterMarkerCollection().clear();
        itemMarkers.clear();
        markerItems.clear();
        clusterMarkers.clear();
    }
}
