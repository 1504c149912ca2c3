/*
 * Models one selectable app language and turns the server's language list into display-ready
 * entries. PARSER_OF_ARRAY reads the languages array and parses each element with PARSER. It then
 * rewrites each entry's language, country and display country from its code. It also marks the
 * entry that matches the app's current language and country as selected. isSelected is local state
 * and has no JSON key.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.ObvoMexAppDelegate;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Language extends Response {
    /**
     * JSON key of the array that PARSER_OF_ARRAY reads.
     */
    public static final String KEY_LANGUAGE = "languages";
    public static final APIParsingModule<Language> PARSER = new APIParsingModule<Language>() {
        @Override
        public Language parse(RequestType requestType, JSONObject json, RestError error) {
            return parseGson(json, error, Language.class);
        }
    };
    public static final APIParsingModule<ResponseList<Language>> PARSER_OF_ARRAY = new APIParsingModule<ResponseList<Language>>() {
        @Override
        public ResponseList<Language> parse(RequestType type, JSONObject json,
                                            RestError error) {
            ResponseList<Language> languages =
                    new ResponseList<Language>();
            // The error is attached before any parsing; a non-null error or a null json gives an
            // empty list that still carries the error.
            languages.setRestError(error);
            if (error == null && json != null) {
                String defLangg = ObvoMexAppDelegate.mDefSysLanguage;
                String defCountry = ObvoMexAppDelegate.mAppCountry;
                JSONArray jsonArray = json.optJSONArray(KEY_LANGUAGE);
                // Each code must contain an underscore. For example, "fr_CA" splits into language
                // fr and country CA, and its display country comes from
                // Locale("fr","CA").getDisplayCountry() in the device's default locale, such as
                // Canada in English.
                for (int index = 0; index < jsonArray.length(); index++) {
                    Language language =
                            PARSER.parse(type,
                                    jsonArray.optJSONObject(index), error);
                    String[] strArray = language.getCode().split("_");
                    // es_US is special-cased to the label Latin America instead of the Locale
                    // country name.
                    if (language.getCode().equals("es_US"))
                        language.setDisplayCountry("Latin America");
                    else
                        language.setDisplayCountry(new Locale(strArray[0], strArray[1]).getDisplayCountry());

                    // These values overwrite any language and country fields the JSON supplied.
                    language.setLanguage(strArray[0]);
                    language.setCountry(strArray[1]);

                    // Matching against the app delegate's default language and country is
                    // case-insensitive; if several codes match, each one is marked selected.
                    if (strArray[0].equalsIgnoreCase(defLangg) && strArray[1].equalsIgnoreCase(defCountry))
                        language.setIsSelected(true);

                    languages.add(language);
                }
            }
            return languages;
        }
    };
    @SerializedName("code")
    private String code;
    @SerializedName("country")
    private String country;
    @SerializedName("displayCountry")
    private String displayCountry;
    @SerializedName("displayLanguage")
    private String displayLanguage;
    @SerializedName("isDefault")
    private boolean isDefault;
    @SerializedName("language")
    private String language;

    /**
     * Defaults to false and is set by PARSER_OF_ARRAY when the entry matches the app's current
     * language and country.
     */
    private boolean isSelected = false;

    public Language() {
    }

    public String getLanguage() {
        return this.language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getDisplayLanguage() {
        return this.displayLanguage;
    }

    public void setDisplayLanguage(String displayLanguage) {
        this.displayLanguage = displayLanguage;
    }

    public String getCountry() {
        return this.country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDisplayCountry() {
        return this.displayCountry;
    }

    public void setDisplayCountry(String displayCountry) {
        this.displayCountry = displayCountry;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isDefault() {
        return this.isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
