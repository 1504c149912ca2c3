package com.obvomex.ObvoMex.ui.fragment;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ObvoMexAppDelegate;
import com.obvomex.ObvoMex.dao.ObvoMexLocale;
import com.obvomex.ObvoMex.ui.adapter.LanguageAdapter;
import com.obvomex.ObvoMex.utils.SharedPref;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LanguageFragment extends BaseFragment {

    ListView langListView;
    LanguageAdapter mLaguageAdapter;
    List<ObvoMexLocale> localeList;
    boolean isDefaultLanguageStatus = false;

    public LanguageFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_language, container, false);
        langListView = (ListView) rootView.findViewById(R.id.langList);

        initLocaleList();

        if (localeList != null) {
            mLaguageAdapter = new LanguageAdapter(getActivity(), localeList,isDefaultLanguageStatus);
            langListView.setAdapter(mLaguageAdapter);
        }

        return rootView;
    }

    /**
     * This method read languages list from assets file and return as string jsonData
     */
    private String readLanguageList() {
        String json = null;

        AssetManager assetManager = getActivity().getAssets();
        try {
            InputStream is = assetManager.open("locale.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer);

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * This method create locale list form reading laguages json file and then set selected languge
     */
    private void initLocaleList() {
        String jsonData = readLanguageList();
        if (jsonData != null) {
            Gson gson = new Gson();
            localeList = gson.fromJson(jsonData, new TypeToken<List<ObvoMexLocale>>() {
            }.getType());
            //Remove first language from its position and add it back at zero location after sorting
            ObvoMexLocale obvoMexLocale = localeList.get(0);
            localeList.remove(0);

            //Sort languages acc. to display language
            Collections.sort(localeList, new Comparator<ObvoMexLocale>() {
                @Override
                public int compare(ObvoMexLocale t1, ObvoMexLocale t2) {
                    return t1.getDisplayLanguage().compareTo(t2.getDisplayLanguage());
                }
            });
            localeList.add(0, obvoMexLocale);

            //Get system default language + app country
            String defaultLang = ObvoMexAppDelegate.mDefSysLanguage;
            String appCountry = ObvoMexAppDelegate.mAppCountry;

            //Loop languages list and check if any language is matching with 'device language + app country'
            if (defaultLang != null && appCountry != null) {
                for (ObvoMexLocale locale : localeList) {
                    if (locale.getLanguage().equalsIgnoreCase(defaultLang) && locale.getCountry().equalsIgnoreCase(appCountry)) {
                        locale.setIsSelected(true);
                        isDefaultLanguageStatus=true;
                        break;
                    }
                }
            }

            //If device language is not matched then set the first language as selected
            if(!isDefaultLanguageStatus) {
                localeList.get(0).setIsSelected(true);
                SharedPref.getInstance(getActivity()).setLocaleLanguage(localeList.get(0).getLanguage());
                SharedPref.getInstance(getActivity()).setLocaleCountry(localeList.get(0).getCountry());
                isDefaultLanguageStatus=true;
            }
        }
    }
}
