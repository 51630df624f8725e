/*
 * Holds a single constant flag, ENABLE_VERBOSE, fixed at false.
 */
package com.taldero.mobile.media.utils;

public class Pragma {
    
    public static final boolean ENABLE_VERBOSE = false;
     
}
