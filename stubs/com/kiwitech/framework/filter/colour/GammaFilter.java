/* Stand-in for the GL filter library com.kiwitech.framework (not served): a filter whose drawing the stand-in does not do: frames pass unchanged. */
package com.kiwitech.framework.filter.colour;

import com.kiwitech.framework.filter.BasicFilter;

public class GammaFilter extends BasicFilter {

    public GammaFilter(float gamma) {
    }
}
