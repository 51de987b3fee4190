// Stand-in for Google Play services' GooglePlayServicesNotAvailableException (declared by AdvertisingIdClient).
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {

    private static final long serialVersionUID = 1L;
}
