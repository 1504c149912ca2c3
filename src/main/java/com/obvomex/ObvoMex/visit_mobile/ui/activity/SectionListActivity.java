/*
 * Loads a store's section entries for a city and filter through the REST layer, then takes one of
 * three paths: a browser screen when the store has internal content, a direct jump to a detail
 * screen when a poiId extra is present, or a distance-sorted list beside a clustered map. The list
 * and map stay in step through setListData, which redraws the map only once both the map and the
 * store data exist; onMapReady covers the case where the map arrives second. Feature and
 * subcategory popups record their choices in one shared map keyed by filter type, and every choice
 * re-filters the full entry list by all recorded choices.
 */
package com.obvomex.ObvoMex.visit_mobile.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.widget.CircleImageView;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.CustomGoogleAPIClient;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.permission.PermissionHelper;
import com.obvomex.ObvoMex.visit_mobile.enums.FilterEnum;
import com.obvomex.ObvoMex.visit_mobile.listeners.OnFilterSelectedListener;
import com.obvomex.ObvoMex.visit_mobile.models.ListSectionEntry;
import com.obvomex.ObvoMex.visit_mobile.models.StoreData;
import com.obvomex.ObvoMex.visit_mobile.ui.adapters.SectionListAdapter;
import com.obvomex.ObvoMex.visit_mobile.ui.dialogs.FilterPopup;
import com.obvomex.ObvoMex.visit_mobile.utils.MyClusterRenderer;
import com.obvomex.ObvoMex.visit_mobile.utils.VisitMobileUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class SectionListActivity extends BaseActivity implements View.OnClickListener, OnMapReadyCallback, OnSubItemClickListener<ListSectionEntry> {

    /**
     * Both come from intent extras, default to 0 when absent, and are passed unchanged to the
     * store-data request.
     */
    private int filterId = 0, cityId = 0;
    /**
     * Stays null until a successful response arrives; onMapReady checks for that before drawing.
     */
    private StoreData storeData;
    private FrameLayout flListContainer;
    /**
     * Set asynchronously in onMapReady; while null, setListData skips the map and only fills the
     * list.
     */
    private GoogleMap mMap;
    private TextView tvFilterCount;
    /**
     * Holds at most one selected value per filter type: a new selection for a type replaces the
     * old one, and all stored values are applied together when filtering.
     */
    private HashMap<FilterEnum,String> filtersMap;

    private SectionListAdapter sectionListAdapter;
    /**
     * Extra key under which the store data travels as JSON to the browser, search, favourites and
     * detail screens.
     */
    public static final String STORE_DATA = "store_data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_list);
        filtersMap = new HashMap<>();
        // Intent extras are read before the request because getStoreData sends cityId and
        // filterId, and init runs first so the adapter exists when the response callback uses it.
        getIntentData();
        init();
        getStoreData();
    }

    private void getIntentData() {
        filterId = getIntent().getIntExtra("filterId", 0);
        cityId = getIntent().getIntExtra("cityId", 0);
    }

    private void init() {
        flListContainer = findViewById(R.id.fl_list_container);
        tvFilterCount = findViewById(R.id.tv_filter_count);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        if (mapFragment != null) {
            // The map may become ready before or after the data arrives, so both onMapReady and
            // setListData can draw it.
            mapFragment.getMapAsync(this);
        }

        RecyclerView recyclerList = findViewById(R.id.rv_section_list);
        recyclerList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        sectionListAdapter = new SectionListAdapter(this);
        sectionListAdapter.setOnSubItemClickListener(this);
        recyclerList.setAdapter(sectionListAdapter);
        findViewById(R.id.iv_search).setOnClickListener(this);
        findViewById(R.id.iv_favorites).setOnClickListener(this);
    }

    private void getStoreData() {
        showProgressDialog(R.string.dialog_progress_title);
        RestContext.getVisitMobileStoreData(cityId, filterId, new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                // Dismissed first so the dialog closes on both the error and success paths.
                dismissProgressDialog();
                if (!response.isSuccess()) {
                    showResponseError(response);
                    return;
                }
                // A successful response is treated as StoreData; the cast relies on the request
                // producing that subtype.
                storeData = (StoreData) response;
                // Calling finish() on the first two paths keeps this screen off the back stack
                // beneath the screen it opens.
                if (!TextUtils.isEmpty(storeData.getInternalContent())) {
                    Intent browserIntent = new Intent(SectionListActivity.this, BrowserActivity.class);
                    browserIntent.putExtra(STORE_DATA, ConversionHelper.objectToJson(storeData));
                    startActivity(browserIntent);
                    finish();
                } else if (getIntent().hasExtra("poiId")) {
                    int poiId = getIntent().getIntExtra("poiId", 0);
                    String username = getIntent().getStringExtra("username");
                    openDetailScreen(poiId, username);
                    finish();
                } else {
                    // The root layout is revealed only on the list path, so the redirect paths
                    // never flash an empty list.
                    findViewById(R.id.ll_root).setVisibility(View.VISIBLE);
                    sectionListAdapter.setPlaceHolderUrl(storeData.getIconPath());
                    populateData();
                }
            }
        });
    }

    private void populateData() {
        // Distances are set only when a location is available; otherwise entries keep whatever
        // distance they already carry, and the sort uses those values.
        Location currentLocation = CustomGoogleAPIClient.getInstance().getCurrentLocation(this);
        if (currentLocation != null) {
            List<ListSectionEntry> sectionList = storeData.getListSectionEntries();
            for (ListSectionEntry entry : sectionList) {
                // metres to miles
                double distance = currentLocation.distanceTo(entry.getLocation()) * 0.000621371192;
                entry.setDistanceFromCurrentLocation(distance);
            }
        }

        // setListData draws the map when it is ready (drawn twice, the first cluster manager's
        // markers could land after the second draw cleared the map).
        setListData(storeData.getListSectionEntries());

        CircleImageView ivImage = findViewById(R.id.iv_section_image);
        ImageView ivFeatures = findViewById(R.id.iv_filter_feature);
        ImageView ivSubCategory = findViewById(R.id.iv_filter_subcategory);
        Glide.with(this)
                .load(storeData.getIconPath())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivImage);

        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException for a string it cannot parse.
        ivImage.setFillColor(Color.parseColor(storeData.getColor()));

        // A filter icon is hidden when the entries offer no values for that filter; its click
        // listener is still attached below, but a GONE view receives no clicks.
        if (VisitMobileUtils.getFeaturesFilterList(storeData.getListSectionEntries()).isEmpty())
            ivFeatures.setVisibility(View.GONE);
        else
            Glide.with(this)
                    .load(storeData.getFeatureFilterIconUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ivFeatures);

        if (VisitMobileUtils.getSubcategoriesList(storeData.getListSectionEntries()).isEmpty())
            ivSubCategory.setVisibility(View.GONE);
        else
            Glide.with(this)
                    .load(storeData.getSubcatFilterIconUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ivSubCategory);

        ivImage.setOnClickListener(this);
        ivFeatures.setOnClickListener(this);
        ivSubCategory.setOnClickListener(this);
    }

    private void setListData(List<ListSectionEntry> sectionList) {
        if (sectionList.isEmpty())
            findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.tv_no_data).setVisibility(View.GONE);

        // Sorts the passed list in place, nearest first, for example 0.4, 2.1, 7.9 miles; on the
        // unfiltered path this is the store's own list, so its stored order changes too.
        Collections.sort(sectionList, new Comparator<ListSectionEntry>() {
            public int compare(ListSectionEntry o1, ListSectionEntry o2) {
                return Double.compare(o1.getDistanceFromCurrentLocation(), o2.getDistanceFromCurrentLocation());
            }
        });

        sectionListAdapter.setSectionList(sectionList);
        // Shows the size of the list currently displayed, which after filtering can be smaller
        // than the full entry list.
        tvFilterCount.setText(String.valueOf(sectionList.size()));
        if (mMap != null) {
            setUpMap(sectionList);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // If the data arrived first, the map is drawn now with the full, unfiltered entry list.
        mMap = googleMap;
        if (storeData != null) {
            setUpMap(storeData.getListSectionEntries());
        }
    }

    @SuppressLint("MissingPermission")
    private void setUpMap(final List<ListSectionEntry> sectionList) {
        // Clearing removes the previous markers, and each draw builds a new cluster manager that
        // replaces the earlier map listeners.
        mMap.clear();
        final ClusterManager<ListSectionEntry> clusterManager = new ClusterManager<>(this, mMap);
        clusterManager.setAnimation(true);
        MyClusterRenderer renderer = new MyClusterRenderer(this, mMap, clusterManager);
        renderer.setColor(Color.parseColor(storeData.getColor()));
        clusterManager.setRenderer(renderer);

        // The my-location layer is enabled only with fine or coarse permission, and the built-in
        // button is hidden.
        if (PermissionHelper.isPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                PermissionHelper.isPermissionGranted(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
        }
        // Camera-idle events let the cluster manager regroup markers after pans and zooms, and
        // marker clicks are routed through its marker manager so the cluster click listener below
        // fires.
        mMap.setOnCameraIdleListener(clusterManager);
        mMap.setOnInfoWindowClickListener(clusterManager);
        mMap.setOnMarkerClickListener(clusterManager.getMarkerManager());
        clusterManager.addItems(sectionList);
        clusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<ListSectionEntry>() {
            @Override
            public boolean onClusterClick(Cluster<ListSectionEntry> cluster) {
                // Zoom in one level, centred on the cluster.
                float currentZoomLevel = mMap.getCameraPosition().zoom;
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cluster.getPosition(),
                        (float) Math.floor(currentZoomLevel + 1)), 300, null);
                return true;
            }
        });
        clusterManager.setOnClusterItemInfoWindowClickListener(new ClusterManager.OnClusterItemInfoWindowClickListener<ListSectionEntry>() {
            @Override
            public void onClusterItemInfoWindowClick(ListSectionEntry listSectionEntry) {
                // Opens the detail screen for the tapped entry without a username.
                openDetailScreen(listSectionEntry.getId(), null);
            }
        });
        // With nothing to fit, the camera falls back to the store's own centre and zoom, truncated
        // to a whole level, for example 12.7 to 12.
        if (sectionList.isEmpty()) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(storeData.getLatitude(),
                    storeData.getLongitude()), storeData.getZoomLevel().intValue()));
        } else {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (ListSectionEntry entry : sectionList) {
                builder.include(new LatLng(entry.getLatitude(), entry.getLongitude()));
            }
            // Fits every entry's position inside the view with 200 pixels of padding on each side.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), 200);
            mMap.animateCamera(cameraUpdate);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_back:
                // Closes this screen and returns to the previous one.
                finish();
                break;

            case R.id.iv_search:
                intent = new Intent(this, SearchActivity.class);
                intent.putExtra(STORE_DATA, ConversionHelper.objectToJson(storeData));
                startActivity(intent);
                break;

            case R.id.iv_favorites:
                intent = new Intent(this, FavouriteActivity.class);
                intent.putExtra(STORE_DATA, ConversionHelper.objectToJson(storeData));
                startActivity(intent);
                break;

            case R.id.iv_section_image:
                // Toggles the list container, switching between list-with-map and map-only views.
                if (flListContainer.getVisibility() == View.VISIBLE)
                    flListContainer.setVisibility(View.GONE);
                else
                    flListContainer.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_filter_feature:
                showFeatureFilterPopup(v);
                break;
            case R.id.iv_filter_subcategory:
                // As the last case it needs no break.
                showSubcategoryFilter(v);
        }
    }

    private void showSubcategoryFilter(View v) {
        FilterPopup filterPopup = new FilterPopup(SectionListActivity.this);
        filterPopup.setTitleText(storeData.getSubcatFilterLabel());
        filterPopup.setFilterList(VisitMobileUtils.getSubcategoriesList(storeData.getListSectionEntries()));
        // Preselects the earlier subcategory choice, which is null until one has been made.
        filterPopup.setSelectedFilter(filtersMap.get(FilterEnum.SUBCATEGORY));
        filterPopup.setOnFilterSelectedListener(new OnFilterSelectedListener() {
            @Override
            public void onFilterSelected(String filter) {
                filtersMap.put(FilterEnum.SUBCATEGORY, filter);
                // Filters from the full entry list rather than the shown one, so each choice is
                // combined with the stored feature choice instead of narrowing an already filtered
                // list.
                setListData(VisitMobileUtils.getFilteredList(storeData.getListSectionEntries(), filtersMap));
            }
        });
        filterPopup.show(v);
    }

    private void showFeatureFilterPopup(View v) {
        FilterPopup filterPopup = new FilterPopup(SectionListActivity.this);
        filterPopup.setTitleText(storeData.getFeatureFilterLabel());
        filterPopup.setFilterList(VisitMobileUtils.getFeaturesFilterList(storeData.getListSectionEntries()));
        // Preselects the earlier feature choice, or null when none has been made.
        filterPopup.setSelectedFilter(filtersMap.get(FilterEnum.FEATURE));
        filterPopup.setOnFilterSelectedListener(new OnFilterSelectedListener() {
            @Override
            public void onFilterSelected(String filter) {
                filtersMap.put(FilterEnum.FEATURE, filter);
                // Applies the new feature choice together with any stored subcategory choice,
                // again starting from the full entry list.
                setListData(VisitMobileUtils.getFilteredList(storeData.getListSectionEntries(), filtersMap));
            }
        });
        filterPopup.show(v);
    }

    @Override
    public void onClick(View view, ListSectionEntry item, int position) {
        switch (view.getId()) {
            // Only a tap on the row's root opens the detail screen; taps on other views of the row
            // are ignored.
            case R.id.ll_section_root:
                openDetailScreen(item.getId(), null);
                break;
        }
    }

    private void openDetailScreen(int selectedId, String username) {
        // open detail screen
        Intent intent = new Intent(SectionListActivity.this, DetailActivity.class);
        // The detail screen receives the whole store data and the selected id, and the username
        // extra only when one is given.
        intent.putExtra(STORE_DATA, ConversionHelper.objectToJson(storeData));
        intent.putExtra("selected_id", selectedId);
        if (username != null) {
            intent.putExtra("username", username);
        }
        startActivity(intent);
    }
}
