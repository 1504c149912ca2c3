/*
 * Holds a product's details with its variant types and variant combinations, plus title, type,
 * description, categories, sale start and end times and status. It also holds per-field settings
 * for age, name, email, phone, gender and shipping address. It is a plain data holder with no
 * parser of its own and does not extend Response. toString lists most fields for logging.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailWithVariant {

    @SerializedName("title")
    public String title;

    @SerializedName("product_type")
    public String product_type;

    /**
     * Maps the JSON key item_description, not description.
     */
    @SerializedName("item_description")
    public String description;

    @SerializedName("age_setting")
    @Expose
    private String age_setting;
    /**
     * product_id, the sale times and status have no getters; only toString reads them here.
     * variants is a public field accessed directly.
     */
    @Expose
    private int product_id;
    @Expose
    private String name_setting;
    @Expose
    public ArrayList<VariantTypes> variants;
    @SerializedName("categories")
    private List<String> categories;
    @Expose
    private ArrayList<Variant_Combinations> variant_combinations;
    /**
     * The sale times stay raw strings; nothing in this class parses them.
     */
    @Expose
    private String sale_end_time;
    @Expose
    private String sale_start_time;

    @SerializedName("shipping_address_setting")
    private String shipping_address_setting;

    @Expose
    private boolean status;
    @Expose
    private String email_setting;
    @Expose
    private String phone_setting;
    @Expose
    private String gender_setting;


    public String getAge_setting() {
        return age_setting;
    }

    public void setAge_setting(String age_setting) {
        this.age_setting = age_setting;
    }

    public String getShipping_address_setting() {
        return shipping_address_setting;
    }

    public void setShipping_address_setting(String shiping_address_setting) {
        this.shipping_address_setting = shiping_address_setting;
    }

    public String getEmail_setting() {
        return email_setting;
    }

    public void setEmail_setting(String email_setting) {
        this.email_setting = email_setting;
    }

    public String getGender_setting() {
        return gender_setting;
    }

    public void setGender_setting(String gender_setting) {
        this.gender_setting = gender_setting;
    }

    public String getName_setting() {
        return name_setting;
    }

    public void setName_setting(String name_setting) {
        this.name_setting = name_setting;
    }

    public String getPhone_setting() {
        return phone_setting;
    }

    public void setPhone_setting(String phone_setting) {
        this.phone_setting = phone_setting;
    }


    /**
     * product_type has a getter but no setter, while title and description are public fields read
     * directly.
     */
    public String getProduct_type() {
        return product_type;
    }

    public ArrayList<Variant_Combinations> getVariant_combinations() {
        return variant_combinations;
    }

    public void setVariant_combinations(ArrayList<Variant_Combinations> variant_combinations) {
        this.variant_combinations = variant_combinations;
    }


    public List<String> getCategories() {
        return categories;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    @Override
    public String toString() {
        // Labels the shipping setting as shiping_address_setting and the variants list as
        // variant_types, and leaves out product_type and categories. Search logs by these labels.
        return "ProductDetailWithVariant{" +
                "age_setting=" + age_setting +
                ", description='" + description + '\'' +
                ", email_setting=" + email_setting +
                ", gender_setting=" + gender_setting +
                ", name_setting=" + name_setting +
                ", phone_setting=" + phone_setting +
                ", product_id=" + product_id +
                ", sale_end_time='" + sale_end_time + '\'' +
                ", sale_start_time='" + sale_start_time + '\'' +
                ", shiping_address_setting=" + shipping_address_setting +
                ", status=" + status +
                ", title='" + title + '\'' +
                ", variant_combinations=" + variant_combinations +
                ", variant_types=" + variants +
                '}';
    }
}
