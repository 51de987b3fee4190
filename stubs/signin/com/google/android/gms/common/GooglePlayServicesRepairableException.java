// Stand-in for Google Play services' GooglePlayServicesRepairableException (declared by AdvertisingIdClient).
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {

    private static final long serialVersionUID = 1L;
}
