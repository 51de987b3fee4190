/*
 * Supplies the Google Play advertising ID from three sources in turn: an in-memory field, a string
 * persisted under FYOP3_GPADVERRT_ID_STORAGE_KEY, and a background lookup through
 * AdvertisingIdClient. getInstance lazily creates one shared instance. When neither cache holds a
 * value, getAdvertisingUUID starts the lookup and returns at once with whatever the field holds at
 * that moment. The fetched ID therefore reaches callers only on a later call, after onPostExecute
 * has filled both caches.
 */
package com.brivania.platform.oversea.aaid;

import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;

import java.io.IOException;

public class FYAdvertisingIdStorage {

    public static final String FYOP3_GPADVERRT_ID_STORAGE_KEY="FYOP3_GPADVERRT_STORAGE_KEY";
    private static FYAdvertisingIdStorage mAdvertisingIdStorage;

    public static FYAdvertisingIdStorage getInstance(){
        if (mAdvertisingIdStorage == null){
            mAdvertisingIdStorage = new FYAdvertisingIdStorage();
        }
        return mAdvertisingIdStorage;
    }

    private String mAdvertisingId;

    public String getAdvertisingUUID(){
        if (!FYStringUtils.isEmpty(mAdvertisingId)) {
            FYLog.d("从内存获取>>谷歌广告ID:" + mAdvertisingId);
            return FYStringUtils.clearNull(mAdvertisingId);
        }
        // The anonymous task below captures this same helper and uses it to persist the fetched
        // ID.
        FYStorageUtils storageUtils = new FYStorageUtils();
        String advertisingId = storageUtils.getString(FYOP3_GPADVERRT_ID_STORAGE_KEY);
        FYLog.d("从持久化获取>>谷歌广告ID:" + advertisingId);
        if (!FYStringUtils.isEmpty(advertisingId)) {
            mAdvertisingId = advertisingId;
            return FYStringUtils.clearNull(advertisingId);
        }
        // The Play services call must run off the main thread. Its result is an empty string when
        // tracking is limited or when any of the three caught failures occurs. onPostExecute
        // stores the result in the field and in storage on the UI thread.
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                //使用GooglePlay的API获取AdvertisingId
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(FYAPP.getInstance().getApplication());
                    //判断用户是否允许开发者使用AdvertisingId 串
                    if (adInfo.isLimitAdTrackingEnabled()){
                        FYLog.d("用户拒绝公开谷歌广告ID");
                        return "";
                    }
                    return FYStringUtils.clearNull(adInfo.getId());
                } catch (IOException e) {
                    e.printStackTrace();
                    return "";
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                    return "";
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                    return "";
                }
            }

            @Override
            protected void onPostExecute(String id) {
                FYLog.d("获取谷歌广告ID>>"+id);
                mAdvertisingId = id;
                storageUtils.setString(FYOP3_GPADVERRT_ID_STORAGE_KEY,mAdvertisingId);
            }
        }.execute();
        // This runs before the background task finishes, so a first call with both caches empty
        // does not see the newly fetched ID.
        return FYStringUtils.clearNull(mAdvertisingId);
    }
}
