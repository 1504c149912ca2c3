/*
 * Pairs a title with a list of variant selection models, which are exposed through plain getters
 * and setters and hold no further logic.
 */
package com.obvomex.ObvoMex.ui.custom;

import com.obvomex.ObvoMex.uiModel.VariantSelModel;

import java.util.List;

public class VariantModel {
    private String title;
    private List<VariantSelModel> variantSelModel;

    public List<VariantSelModel> getVariantSelModel() {
        return variantSelModel;
    }

    public void setVariantSelModel(List<VariantSelModel> variantSelModel) {
        this.variantSelModel = variantSelModel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
