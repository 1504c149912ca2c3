/*
 * Fragment that reads a layout-name text attribute from its XML declaration when inflated and
 * shows one fixed video-player layout.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.obvomex.ObvoMex.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class CommonBaseDynamicLayoutAVP extends Fragment {
    private CharSequence layoutName;

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);

        // Reads the layout name from this fragment's XML attributes, then recycles the
        // TypedArray.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonBaseDynamicLayoutAVP);
        // Index 0 is the first attribute in the CommonBaseDynamicLayoutAVP styleable.
        layoutName = a.getText(0);
        a.recycle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root's XML layout params are ignored and the view is not
        // attached here.
        return inflater.inflate(R.layout.fragment_videoplayer_series_with_learn_more, null);
    }
}
