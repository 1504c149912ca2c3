/*
 * Shows a full-screen city picker. When shown, it fetches the city list asynchronously, sorts it,
 * inserts a letter header before the first city of each initial, and feeds the result to a
 * CordovaLocationListAdapter under a fixed "my location" header row. A city can be picked by
 * tapping it, or by tapping the header to find the city nearest the device, and both lead to the
 * same choice. If the response enables the retailer type filter and lists types, a RetailDialog
 * opens for that city; otherwise SectionListActivity starts with the city's id and filter id 0.
 * Only the fetch in show sets cityList, so the pick handlers depend on that response having
 * arrived.
 */
package com.obvomex.ObvoMex.visit_mobile.ui.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.CordovaLocationListAdapter;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.CityList;
import com.obvomex.ObvoMex.api.model.response.obvomex.CitySections;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.CustomGoogleAPIClient;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.visit_mobile.ui.activity.SectionListActivity;
import com.obvomex.ObvoMex.visit_mobile.utils.VisitMobileDialogUtils;

import java.util.ArrayList;
import java.util.Collections;

public class CityListDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Last device location, used by the header's nearest-city search.
     */
    private Location currentLocation;
    private BaseActivity baseActivity;
    /**
     * Response from the last successful fetch; its retailer type settings decide whether a pick
     * opens RetailDialog.
     */
    private CityList cityList;
    private ProgressBar progressBar;
    private CordovaLocationListAdapter adapter;
    private ListView locationList;
    private TextView noCities;
    private TextView chooseLocation;
    public CityListDialog(BaseActivity context) {
        super(context);
        baseActivity = context;
        init();
    }

    /**
     * Runs from the constructor, so the views exist before show is called. The window is made full
     * screen with a transparent background, so only the layout's drawn content is visible.
     */
    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_cordova_pop_up);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.copyFrom(window.getAttributes());
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        ImageView dialogCancelButton = (ImageView) findViewById(R.id.d_btn_cross);
        dialogCancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }

        });

        String purchaseOptionName = AppDelegate.getInstance().getPurchaseOptionName();
        ((TextView)findViewById(R.id.pop_up_title)).setText(purchaseOptionName);

        locationList = (ListView) findViewById(R.id.location_list);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        noCities = (TextView) findViewById(R.id.no_cities_txt);
        chooseLocation = (TextView) findViewById(R.id.choose_location_lable);

        AppUtils.setProgressColor(getContext(), this, R.id.progressBar);
        // Inflating with locationList as parent but attachToRoot false gives the header correct
        // layout params without attaching it. addHeaderView then puts it at list position 0, which
        // onItemClick skips.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.mylocationheaderlayout, locationList, false);

        locationList.addHeaderView(headerView);
        adapter = new CordovaLocationListAdapter(getContext());
        locationList.setAdapter(adapter);
        locationList.setOnItemClickListener(this);

        // The list and its label stay hidden until the fetch returns a non-empty city list.
        locationList.setVisibility(View.GONE);
        chooseLocation.setVisibility(View.GONE);

        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<CitySections> citiesList = adapter.getCitiesList();
                // The header does nothing until cities have loaded, since there is nothing to
                // search before then.
                if (citiesList != null && citiesList.size() > 0) {
                    filterListBasedOnCurrentLocation(citiesList);
                }
            }
        });
    }

    @Override
    public void show() {
        // super.show comes first so the spinner is visible while the request runs.
        super.show();
        progressBar.setVisibility(View.VISIBLE);

        RestContext.requestGetCitiesAsync(new OnResultListener<Response>() {
            @Override
            public void onResult(Response data) {
                progressBar.setVisibility(View.GONE);
                if (data.isSuccess() && data instanceof CityList) {

                    cityList = (CityList) data;
                    ArrayList<CitySections> list_sections = cityList.getList_sections();
                    if (list_sections == null) {
                        list_sections = new ArrayList<>();
                    }
                    // Sorting uses the ordering defined by CitySections. A city whose lowercase
                    // initial was already seen is appended without a new header, so it sits under
                    // the right header only when cities with that initial are adjacent. For
                    // example, Austin, Boston and Buffalo become header "a", Austin, header "b",
                    // Boston, Buffalo. Each header is built with isHeader true and the lowercase
                    // first character as its name.
                    Collections.sort(list_sections);
                    ArrayList<CitySections> citySections = new ArrayList<>();
                    ArrayList<String> alphabeticalSections = new ArrayList<>();
                    for (int i = 0; i < list_sections.size(); i++) {
                        String cityName = list_sections.get(i).getName();
                        if (alphabeticalSections.contains(cityName.substring(0, 1).toLowerCase())) {
                            citySections.add(list_sections.get(i));
                        } else {
                            alphabeticalSections.add(cityName.substring(0, 1).toLowerCase());
                            citySections.add(new CitySections(("" + list_sections.get(i).getName().charAt(0)).toLowerCase(), true));
                            citySections.add(list_sections.get(i));
                        }
                    }

                    if (list_sections != null && list_sections.size() > 0) {
                        locationList.setVisibility(View.VISIBLE);
                        chooseLocation.setVisibility(View.VISIBLE);
                    } else {
                        noCities.setVisibility(View.VISIBLE);
                    }
                    adapter.addAll(citySections);
                    adapter.notifyDataSetChanged();
                } else {
                    // Any failure, or a success response that is not a CityList, reports the error
                    // through the activity and closes the dialog.
                    baseActivity.showResponseError(data);
                    dismiss();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Position 0 is the location header, which has its own click listener. List positions
        // after it are shifted by one, so list position 3 maps to adapter entry 2.
        if (position == 0) {
            return;
        }
        CitySections citySections = adapter.getCitySection(position - 1);
        // Letter header rows cannot be selected.
        if (citySections == null || citySections.isHeader()) {
            return;
        }
        // Unlike the nearest-city path, this path leaves the city dialog open behind the next
        // screen.
        if (cityList.isRetailer_type_filter() && !cityList.getRetailer_types().isEmpty()) {
            showRetailTypeDialog(citySections);
        } else {
            Intent intent = new Intent(baseActivity, SectionListActivity.class);
            intent.putExtra("cityId", citySections.getId());
            intent.putExtra("filterId", 0);
            getContext().startActivity(intent);
        }
    }

    private void showRetailTypeDialog(CitySections citySections) {
        RetailDialog retailDialog = new RetailDialog(baseActivity, citySections, cityList.getRetailer_types());
        retailDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }


    /**
     * Checks location services before reading a location, then alerts the user and stops at
     * whichever check fails first.
     */
    private void filterListBasedOnCurrentLocation(ArrayList<CitySections> citySections) {

        if (!AppUtils.isLocationServiceActive(baseActivity)) {
            VisitMobileDialogUtils.showSettingsAlert(baseActivity);
            return;
        }
        currentLocation = CustomGoogleAPIClient.getInstance().getCurrentLocation(baseActivity);
        if (currentLocation == null) {
            VisitMobileDialogUtils.showAlertNoLocationFound(baseActivity);
            return;
        } else {
            filterListOfCities(citySections, currentLocation);
        }
    }

    private void filterListOfCities(ArrayList<CitySections> citySections, Location myLocation) {

        if (citySections == null) {
            return;
        }

        // Finds the nearest non-header city. Distances are cut to whole metres, and a stored
        // distance of 0 counts as none yet, so the next city replaces it. For example, cities at
        // 5300.7 m and then 1200.4 m store 5300 and then 1200 at the second index.
        float previousDistance = 0;
        int previousIndex = -1;
        for (int i = 0; i < citySections.size(); i++) {
            CitySections eachCity = citySections.get(i);
            if (eachCity == null || eachCity.isHeader()) {
                continue;
            }

            // A missing or blank coordinate is treated as 0.
            double latitude = 0;
            double longitude = 0;
            if (eachCity.getLatitude() != null && eachCity.getLatitude().trim().length() != 0) {
                latitude = Double.parseDouble(eachCity.getLatitude());
            }
            if (eachCity.getLongitude() != null && eachCity.getLongitude().trim().length() != 0) {
                longitude = Double.parseDouble(eachCity.getLongitude());
            }
            Location location = new Location("");
            location.setLatitude(latitude);
            location.setLongitude(longitude);

            if (previousDistance == 0) {
                previousDistance = (int) myLocation.distanceTo(location);
                previousIndex = i;
            } else if (myLocation.distanceTo(location) < previousDistance) {
                previousDistance = (int) myLocation.distanceTo(location);
                previousIndex = i;
            }
        }

        // The nearest city is accepted only if AppDelegate judges it within range of the device;
        // otherwise an alert is shown and the dialog stays open.
        boolean isEventLocationInRange = AppDelegate.getInstance().isEventLocationInRange(myLocation, citySections.get(previousIndex).getLatitude(), citySections.get(previousIndex).getLongitude());

        if (isEventLocationInRange) {
            if (cityList.isRetailer_type_filter() && !cityList.getRetailer_types().isEmpty()) {
                showRetailTypeDialog(citySections.get(previousIndex));
            } else {
                Intent intent = new Intent(baseActivity, SectionListActivity.class);
                intent.putExtra("cityId", citySections.get(previousIndex).getId());
                intent.putExtra("filterId", 0);
                baseActivity.startActivity(intent);
            }
            dismiss();
        } else {
            VisitMobileDialogUtils.showAlertNearestCityNotFound(baseActivity);
        }
    }
}
