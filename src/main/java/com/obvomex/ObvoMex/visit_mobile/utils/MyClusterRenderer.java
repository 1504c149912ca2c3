package com.obvomex.ObvoMex.visit_mobile.utils;

import android.content.Context;
import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.obvomex.ObvoMex.visit_mobile.models.ListSectionEntry;

/**
 * Draws a section's markers and clusters in the section's colour.
 */
public class MyClusterRenderer extends DefaultClusterRenderer<ListSectionEntry> {

    private int color = Color.RED;

    public MyClusterRenderer(Context context, GoogleMap map, ClusterManager<ListSectionEntry> clusterManager) {
        super(context, map, clusterManager);
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    protected int getColor(int clusterSize) {
        return color;
    }

    @Override
    protected void onBeforeClusterItemRendered(ListSectionEntry item, MarkerOptions markerOptions) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(hsv[0]))
                .title(item.getTitle())
                .snippet(item.getSnippet());
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster<ListSectionEntry> cluster) {
        return cluster.getSize() > 1;
    }
}
