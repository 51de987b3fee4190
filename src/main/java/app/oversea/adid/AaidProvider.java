/*
 * Returns the Google advertising ID. It checks memory first, then persistent storage, and only
 * when both are empty does it fetch the ID on a background task. The fetch result arrives later in
 * onPostExecute, which caches it in adId and writes it to storage. So the call that starts the
 * fetch returns the still-empty field, and only later calls see the real ID.
 */
package app.oversea.adid;

import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;

import java.io.IOException;

public class AaidProvider {

    public String adId;

    public static AaidProvider instance;


    public String getAdId() {
        if (!FYStringUtils.isEmpty(adId)) {
            FYLog.d("从内存获取>>谷歌广告ID:" + adId);
            return FYStringUtils.clearNull(adId);
        } else {
            FYStorageUtils storageUtils = new FYStorageUtils();
            String storedId = storageUtils.getString("FYOP3_GPADVERRT_STORAGE_KEY");
            FYLog.d("从持久化获取>>谷歌广告ID:" + storedId);
            if (!FYStringUtils.isEmpty(storedId)) {
                adId = storedId;
                return FYStringUtils.clearNull(storedId);
            } else {
                // The task runs asynchronously and this branch does not wait for it, so the return
                // below reads adId before onPostExecute has set it.
                new AsyncTask() {

                    @Override
                    public Object doInBackground(Object[] objects) {
                        AdvertisingIdClient.Info adInfo = null;
                        try {
                            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(FYAPP.getInstance().getApplication());
                            // When the user limits ad tracking, an empty string is returned and
                            // goes through the same caching in onPostExecute as a real ID.
                            if (adInfo.isLimitAdTrackingEnabled()) {
                                FYLog.d("用户拒绝公开谷歌广告ID");
                                return "";
                            } else {
                                return FYStringUtils.clearNull(adInfo.getId());
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (GooglePlayServicesNotAvailableException e) {
                            e.printStackTrace();
                        } catch (GooglePlayServicesRepairableException e) {
                            e.printStackTrace();
                        }
                        // Reached only when one of the three exceptions was caught; the failure is
                        // printed and treated like limited tracking.
                        return "";
                    }

                    @Override
                    public void onPostExecute(Object o) {
                        // Runs on the main thread after the fetch; the value is kept in memory and
                        // persisted under the same key read above, so later calls return it
                        // without another fetch.
                        adId = (String) o;
                        FYLog.d("获取谷歌广告ID>>" + o);
                        storageUtils.setString("FYOP3_GPADVERRT_STORAGE_KEY", adId);
                    }

                }.execute(new String[0]);
                return FYStringUtils.clearNull(adId);
            }
        }
    }
}
