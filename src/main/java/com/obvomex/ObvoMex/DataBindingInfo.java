/*
 * Declares an empty public class with no fields or methods.
 */
package com.obvomex.ObvoMex;

public class DataBindingInfo {
}
