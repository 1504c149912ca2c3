/*
 * Stand-in for Google Maps' map fragment (play-services-maps): the real map is drawn by Google Play services, which a
 * device holds and this machine does not (the real fragment never reports ready without it). This one shows an empty
 * frame and hands its GoogleMap (a stand-in that keeps its markers and camera) to each getMapAsync callback on the
 * main thread once its view exists. The library's data classes (LatLng, MarkerOptions, CameraPosition, ...) are the
 * real ones; the stand-ins are the classes whose work runs in Play services: this one, GoogleMap, UiSettings,
 * Projection, CameraUpdate(Factory), model.Marker and model.BitmapDescriptor(Factory).
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final List<OnMapReadyCallback> callbacks = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private GoogleMap map;

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        map = new GoogleMap(view);
        deliver();
        return view;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        callbacks.add(callback);
        deliver();
    }

    private void deliver() {
        if (map == null) return;
        handler.post(() -> {
            List<OnMapReadyCallback> ready = new ArrayList<>(callbacks);
            callbacks.clear();
            for (OnMapReadyCallback callback : ready) callback.onMapReady(map);
        });
    }
}
