/* Stand-in for the GL filter library com.kiwitech.framework (not served): a filter whose drawing the stand-in does not do: frames pass unchanged. */
package com.kiwitech.framework.filter.colour;

import android.content.Context;

import com.kiwitech.framework.filter.BasicFilter;

public class AmatorkaFilter extends BasicFilter {

    public AmatorkaFilter(Context context) {
    }
}
