// Stand-in for Google Play services' AdvertisingIdClient: this device's advertising id.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {

    /** Made on the first request, then the same for the process. */
    private static String deviceAdId;

    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        // Unlike Play services, main-thread calls work here and nothing is thrown.
        synchronized (AdvertisingIdClient.class) {
            if (deviceAdId == null) {
                deviceAdId = UUID.randomUUID().toString();
            }
            return new Info(deviceAdId);
        }
    }

    public static class Info {

        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        /** The user here allows ad tracking. */
        public boolean isLimitAdTrackingEnabled() {
            return false;
        }
    }
}
