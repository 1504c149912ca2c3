/*
 * Shows the store's list entries whose ids are saved as favourites, both as a list and as
 * clustered markers on a map, with optional feature and subcategory filters. The store data
 * arrives as JSON in the launching intent and is kept for the activity's life. Each onResume
 * rebuilds favouritesList from the saved favourite ids. setListData then sends the result, after
 * any remembered filters, to the adapter, the count label, the filter icons and setUpMapClusters.
 * Because the map arrives asynchronously, onMapReady repeats that rebuild once the map exists.
 * Filter choices live in filtersMap and are always applied to the full favourites list.
 */
package com.obvomex.ObvoMex.visit_mobile.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.widget.CircleImageView;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.permission.PermissionHelper;
import com.obvomex.ObvoMex.visit_mobile.enums.FilterEnum;
import com.obvomex.ObvoMex.visit_mobile.listeners.OnFilterSelectedListener;
import com.obvomex.ObvoMex.visit_mobile.models.ListSectionEntry;
import com.obvomex.ObvoMex.visit_mobile.models.StoreData;
import com.obvomex.ObvoMex.visit_mobile.ui.adapters.SectionListAdapter;
import com.obvomex.ObvoMex.visit_mobile.ui.dialogs.FilterPopup;
import com.obvomex.ObvoMex.visit_mobile.utils.MyClusterRenderer;
import com.obvomex.ObvoMex.visit_mobile.utils.VisitMobileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class FavouriteActivity extends BaseActivity implements View.OnClickListener, OnMapReadyCallback, OnSubItemClickListener<ListSectionEntry> {

    /**
     * Store parsed from the intent extra; the list placeholder, map colour, default camera, and
     * filter labels and icons all read from it.
     */
    private StoreData storeData;
    /**
     * Chosen filter value per filter kind, with at most one value per FilterEnum key, so picking a
     * new feature replaces the old one while a subcategory choice stays.
     */
    private HashMap<FilterEnum, String> filtersMap;
    private SectionListAdapter sectionListAdapter;
    private GoogleMap mMap;
    private FrameLayout flListContainer;
    private ImageView ivFilterFeature, ivFilterSubcategory;
    private TextView tvFilterCount;
    /**
     * Every favourite entry before filtering; the filter popups and the icon visibility checks
     * read this field, never the filtered list on screen.
     */
    private List<ListSectionEntry> favouritesList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite);
        filtersMap = new HashMap<>();
        favouritesList = new ArrayList<>();
        // The intent must be read before init, which already reads the store icon path for the
        // adapter placeholder.
        getIntentData();
        init();
        populateData();
    }

    private void getIntentData() {
        storeData = ConversionHelper.objectFromJson(getIntent().getStringExtra("store_data"), StoreData.class);
    }

    private void init() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            // The map callback may arrive after onResume has filled the list; onMapReady then
            // draws the markers.
            mapFragment.getMapAsync(this);
        }
        tvFilterCount = findViewById(R.id.tv_filter_count);
        flListContainer = findViewById(R.id.fl_list_container);
        RecyclerView rvList = findViewById(R.id.rv_section_list);
        rvList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rvList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        sectionListAdapter = new SectionListAdapter(this);
        sectionListAdapter.setPlaceHolderUrl(storeData.getIconPath());
        sectionListAdapter.setOnSubItemClickListener(this);
        rvList.setAdapter(sectionListAdapter);
        findViewById(com.obvomex.RevoltSummit.R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_search).setOnClickListener(this);
    }

    private void populateData() {
        CircleImageView ivSection = findViewById(R.id.iv_section_image);
        ivFilterFeature = findViewById(R.id.iv_filter_feature);
        ivFilterSubcategory = findViewById(R.id.iv_filter_subcategory);
        ivSection.setImageResource(R.drawable.ic_favourite);
        ivSection.setFillColor(Color.parseColor(storeData.getColor()));
        Glide.with(this)
                .load(storeData.getFeatureFilterIconUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivFilterFeature);
        Glide.with(this)
                .load(storeData.getSubcatFilterIconUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivFilterSubcategory);
        ivSection.setOnClickListener(this);
        ivFilterFeature.setOnClickListener(this);
        ivFilterSubcategory.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume, so favourites saved or removed while this screen was in the
        // background show up on return.
        setFavouriteData();
    }

    private void setFavouriteData() {
        if (storeData == null || storeData.getListSectionEntries() == null) return;
        // Saved favourites are strings, so each entry id is turned into a string before lookup: an
        // entry with id 42 is kept only if "42" is stored. The set gives constant-time lookups and
        // ignores duplicate saved ids.
        HashSet<String> favouriteIdsList = new HashSet<>(SharedPref.getInstance(this).getFavourites());
        // The list object is reused rather than replaced, because the filter popups and
        // setListData read this same field.
        if (favouritesList == null) {
            favouritesList = new ArrayList<>();
        } else {
            favouritesList.clear();
        }
        for (ListSectionEntry entry : storeData.getListSectionEntries()) {
            String placeId = String.valueOf(entry.getId());
            if (favouriteIdsList.contains(placeId)) {
                favouritesList.add(entry);
            }
        }
        // Every filter remembered in filtersMap is applied again, so after a resume the list
        // still matches the chosen filters.
        setListData(filtersMap.isEmpty() ? favouritesList : VisitMobileUtils.getFilteredList(favouritesList, filtersMap));
    }

    private void setListData(List<ListSectionEntry> favouritesList) {
        // The parameter shadows the field. The list, count and markers use the possibly filtered
        // list passed in, while the filter icon checks below use the full favourites field. So a
        // filter that narrows the list to one subcategory still leaves both filter icons
        // available.
        if (favouritesList.isEmpty()) {
            findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_no_data).setVisibility(View.GONE);
        }
        sectionListAdapter.setSectionList(favouritesList);
        // The count shows entries after filtering, for example 3 when a filter keeps 3 of 10
        // favourites.
        tvFilterCount.setText(String.valueOf(favouritesList != null ? favouritesList.size() : 0));
        if (VisitMobileUtils.getFeaturesFilterList(this.favouritesList).isEmpty()) {
            ivFilterFeature.setVisibility(View.GONE);
        } else {
            ivFilterFeature.setVisibility(View.VISIBLE);
        }
        if (VisitMobileUtils.getSubcategoriesList(this.favouritesList).isEmpty()) {
            ivFilterSubcategory.setVisibility(View.GONE);
        } else {
            ivFilterSubcategory.setVisibility(View.VISIBLE);
        }
        setUpMapClusters(favouritesList);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Redraws after a one second delay; until mMap was set, setUpMapClusters returned early,
        // so earlier list updates drew no markers.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setFavouriteData();
            }
        }, 1000);
    }

    /**
     * Sets up the map and cluster manager to display places.
     */
    @SuppressLint("MissingPermission")
    private void setUpMapClusters(List<ListSectionEntry> filteredList) {
        // Nothing is drawn before onMapReady; the delayed call there fills the map later.
        if (mMap == null) return;
        // Each call starts over: old markers are cleared, and a fresh cluster manager replaces the
        // previous one, whose map listeners are overwritten below.
        mMap.clear();
        ClusterManager<ListSectionEntry> clusterManager = new ClusterManager<>(this, mMap);
        clusterManager.setAnimation(true);
        MyClusterRenderer clusterRenderer = new MyClusterRenderer(this, mMap, clusterManager);
        clusterRenderer.setColor(Color.parseColor(storeData.getColor()));
        clusterManager.setRenderer(clusterRenderer);

        // The location dot is shown only when either location permission is granted, which is why
        // the lint warning is suppressed; the built-in location button stays hidden.
        if (PermissionHelper.isPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)
                || PermissionHelper.isPermissionGranted(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
        }
        
        // Point the map's listeners at the listeners implemented by the cluster
        // manager.
        mMap.setOnCameraIdleListener(clusterManager);
        mMap.setOnInfoWindowClickListener(clusterManager);
        mMap.setOnMarkerClickListener(clusterManager.getMarkerManager());
        // Add cluster items (markers) to the cluster manager.
        clusterManager.addItems(filteredList);
        clusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<ListSectionEntry>() {
            @Override
            public boolean onClusterClick(Cluster<ListSectionEntry> cluster) {
                float zoom = mMap.getCameraPosition().zoom;
                // Zooms in to the next whole level: 12.4 becomes 13.0 and 13.0 becomes 14.0.
                zoom = (float) Math.floor(zoom + 1);
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cluster.getPosition(), zoom), 300, null);
                // Returning true consumes the click, so the map's default marker behaviour does
                // not also run.
                return true;
            }
        });
        clusterManager.setOnClusterItemInfoWindowClickListener(new ClusterManager.OnClusterItemInfoWindowClickListener<ListSectionEntry>() {
            @Override
            public void onClusterItemInfoWindowClick(ListSectionEntry listSectionEntry) {
                openDetailScreen(listSectionEntry.getId());
            }
        });
        // starting point
        if (filteredList.isEmpty()) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(storeData.getLatitude(), storeData.getLongitude()), storeData.getZoomLevel()));
        } else {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (ListSectionEntry entry : filteredList){
                builder.include(new LatLng(entry.getLatitude(), entry.getLongitude()));
            }
            // Fits every shown entry with 200 pixels of padding around the bounds.
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 200);
            mMap.animateCamera(cu);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_section_image:
                // The section image toggles the list panel; hiding it leaves only the map.
                if (flListContainer.getVisibility() == View.VISIBLE) {
                    flListContainer.setVisibility(View.GONE);
                } else {
                    flListContainer.setVisibility(View.VISIBLE);
                }
              break;
            case R.id.iv_filter_feature:
                showFeatureFilterPopup(v);
                break;
            case R.id.iv_filter_subcategory:
                showSubcategoryFilterPopup(v);
                break;
            case com.obvomex.RevoltSummit.R.id.iv_back:
                finish();
                break;
            case R.id.iv_search:
                // Search receives the whole store as JSON under the same extra key this screen was
                // started with.
                Intent searchIntent = new Intent(this, SearchActivity.class);
                searchIntent.putExtra("store_data", ConversionHelper.objectToJson(storeData));
                startActivity(searchIntent);
                break;
        }
    }

    private void showSubcategoryFilterPopup(View anchorView) {
        FilterPopup popup = new FilterPopup(this);
        // Options come from all favourites, not the filtered list, and the current choice is
        // preselected so the popup shows which filter is active.
        popup.setTitleText(storeData.getSubcatFilterLabel());
        popup.setFilterList(VisitMobileUtils.getSubcategoriesList(this.favouritesList));
        popup.setSelectedFilter(filtersMap.get(FilterEnum.SUBCATEGORY));
        popup.setOnFilterSelectedListener(new OnFilterSelectedListener() {
            @Override
            public void onFilterSelected(String itemText) {
                // Selections combine: this replaces only the subcategory value, and the list is
                // refiltered from the full favourites with every stored filter.
                filtersMap.put(FilterEnum.SUBCATEGORY, itemText);
                setListData(VisitMobileUtils.getFilteredList(favouritesList, filtersMap));
            }
        });
        popup.show(anchorView);
    }

    private void showFeatureFilterPopup(View anchorView) {
        FilterPopup popup = new FilterPopup(this);
        popup.setTitleText(storeData.getFeatureFilterLabel());
        popup.setFilterList(VisitMobileUtils.getFeaturesFilterList(this.favouritesList));
        popup.setSelectedFilter(filtersMap.get(FilterEnum.FEATURE));
        popup.setOnFilterSelectedListener(new OnFilterSelectedListener() {
            @Override
            public void onFilterSelected(String itemText) {
                // Same as the subcategory popup, but stored under the FEATURE key.
                filtersMap.put(FilterEnum.FEATURE, itemText);
                setListData(VisitMobileUtils.getFilteredList(favouritesList, filtersMap));
            }
        });
        popup.show(anchorView);
    }

    @Override
    public void onClick(View view, ListSectionEntry listSectionEntry, int position) {
        switch (view.getId()) {
            // Only taps on the row root open details; other sub-item ids are ignored.
            case R.id.ll_section_root:
                openDetailScreen(listSectionEntry.getId());
                break;
        }
    }

    /**
     * The detail screen gets the whole store JSON plus the chosen entry id under selected_id.
     */
    private void openDetailScreen(int storeId) {
        Intent intent = new Intent(this, DetailActivity.class);
        intent.putExtra("store_data", ConversionHelper.objectToJson(storeData));
        intent.putExtra("selected_id", storeId);
        startActivity(intent);
    }
}
