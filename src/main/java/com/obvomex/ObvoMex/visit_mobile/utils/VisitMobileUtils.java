package com.obvomex.ObvoMex.visit_mobile.utils;

import android.text.TextUtils;

import com.obvomex.ObvoMex.visit_mobile.enums.FilterEnum;
import com.obvomex.ObvoMex.visit_mobile.models.ListSectionEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Filter values offered by a section's entries, and the entries that match chosen filters.
 */
public class VisitMobileUtils {

    /**
     * Every feature named by the entries, once each, in alphabetical order.
     */
    public static List<String> getFeaturesFilterList(List<ListSectionEntry> entries) {
        TreeSet<String> features = new TreeSet<>();
        for (ListSectionEntry entry : entries) {
            features.addAll(entry.getFeatures());
        }
        return new ArrayList<>(features);
    }

    /**
     * Every subcategory named by the entries, once each, in alphabetical order.
     */
    public static List<String> getSubcategoriesList(List<ListSectionEntry> entries) {
        TreeSet<String> subcategories = new TreeSet<>();
        for (ListSectionEntry entry : entries) {
            subcategories.addAll(entry.getSubcategories());
        }
        return new ArrayList<>(subcategories);
    }

    /**
     * The entries that hold every chosen filter; an empty or missing value applies no filter of
     * that kind.
     */
    public static List<ListSectionEntry> getFilteredList(List<ListSectionEntry> entries, Map<FilterEnum, String> filters) {
        String subcategory = filters.get(FilterEnum.SUBCATEGORY);
        String feature = filters.get(FilterEnum.FEATURE);
        List<ListSectionEntry> filtered = new ArrayList<>();
        for (ListSectionEntry entry : entries) {
            if (!TextUtils.isEmpty(subcategory) && !entry.getSubcategories().contains(subcategory)) {
                continue;
            }
            if (!TextUtils.isEmpty(feature) && !entry.getFeatures().contains(feature)) {
                continue;
            }
            filtered.add(entry);
        }
        return filtered;
    }
}
