/*
 * Gathers several InvalidData validation errors into one exception that has no message or cause.
 * It starts with the error passed to the constructor.
 */
package com.obvomex.ObvoMex.api.exeption;

import java.util.ArrayList;
import java.util.List;

public class ErrorFilling extends IllegalArgumentException {


    private static final long serialVersionUID = -4340575907183085870L;
    private List<InvalidData> mErrors;


    public ErrorFilling(InvalidData error){
        super(null,null);
        mErrors = new ArrayList<InvalidData>(5);
        mErrors.add(error);
    }

    public final void addError(InvalidData error){
        mErrors.add(error);
    }

    public final List<InvalidData> getErrors(){
        // Returns a copy, so callers cannot change the stored list.
        return new ArrayList<InvalidData>(mErrors);
    }

    public boolean isEmpty(){
        // The constructor adds one entry and no method removes any, so this is false for every
        // instance.
        return mErrors.size()  <= 0;
    }
}
