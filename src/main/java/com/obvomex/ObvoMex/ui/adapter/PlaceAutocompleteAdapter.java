/*
 * Supplies place suggestions to an autocomplete view without using Filter's own result path. Each
 * filter request pushes the typed text into a PublishSubject. After 200 ms without new input, and
 * only if the text has at least two characters, it reaches getAutocompleteSuggestions on the main
 * thread, which queries RestContext with the location read at construction. A response replaces
 * the result list only if the text it was requested for still equals the latest requested text,
 * and disposePlaceApi ends the subscription.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.google.android.gms.maps.model.LatLng;
import com.obvomex.ObvoMex.api.model.response.PlaceAutocompleteResponse;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.utils.CustomGoogleAPIClient;
import com.obvomex.ObvoMex.utils.OnResultListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class PlaceAutocompleteAdapter extends ArrayAdapter<PlaceAutocompleteResponse> implements
        Filterable {

    private ArrayList<PlaceAutocompleteResponse> mResultList;
    private LatLng currentLocation;
    private String constraint;
    private PublishSubject<String> constraintPublishSubject;
    private Disposable constraintDisposable;


    public PlaceAutocompleteAdapter(Context context, int resourceId) {
        super(context, resourceId);
        // The location is read once; if it is unavailable, currentLocation stays null and is
        // passed as null to every places query.
        Location currentLoc = CustomGoogleAPIClient.getInstance().getCurrentLocation(context);
        if (currentLoc != null) {
            currentLocation = new LatLng(currentLoc.getLatitude(), currentLoc.getLongitude());
        }
        mResultList = new ArrayList<>();
        constraintPublishSubject = PublishSubject.create();
        // For example, typing 'par' quickly emits only 'par', 200 ms after the last keystroke,
        // while 'p' on its own is dropped by the length filter.
        constraintDisposable = constraintPublishSubject.debounce(200, TimeUnit.MILLISECONDS)
                .filter(new Predicate<String>() {

                    @Override
                    public boolean test(String searchText) throws Exception {
                        // The length check alone already rejects the empty string.
                        if (searchText.isEmpty() || searchText.length() < 2) {
                            return false;
                        }
                        return true;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String searchText) throws Exception {
                        getAutocompleteSuggestions(searchText);
                    }
                });
    }

    @Override
    public int getCount() {
        return mResultList.size();
    }

    @Override
    public PlaceAutocompleteResponse getItem(int position) {
        return mResultList.get(position);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Returning null gives publishResults nothing to apply; the list changes later
                // through notifyDataSetChanged when a response arrives.
                constraintPublishSubject.onNext(constraint.toString());
                return null;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Nothing to do !!!
            }
        };
    }

    private void getAutocompleteSuggestions(final CharSequence constraint) {
        // Recorded as the latest request so that an older response arriving later can be
        // recognised and ignored.
        this.constraint = constraint.toString();
        if (TextUtils.isEmpty(constraint)) {
            return;
        }
        RestContext.getPlacesSuggestions(constraint.toString(), currentLocation, new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                // The comparison ignores case, so a reply for 'Par' still applies when the latest
                // text is 'par'.
                if (response.isSuccess() && PlaceAutocompleteAdapter.this.constraint.equalsIgnoreCase(constraint.toString())) {
                    if (response instanceof ResponseList) {
                        mResultList.clear();
                        mResultList.addAll((ResponseList) response);
                        notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Ends the debounced subscription; until this is called, typed text keeps triggering place
     * queries.
     */
    public void disposePlaceApi() {
        constraintDisposable.dispose();
    }
}
