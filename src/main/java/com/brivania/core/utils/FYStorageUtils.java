/*
 * All reads and writes go through getPreferences, which opens the same named preferences file on
 * each call, so separate FYStorageUtils instances share one store. Writes use apply, so a new
 * value is seen at once in memory and written to disk in the background. The list and map helpers
 * read the stored text, change it and write it back whole, so each change costs a full parse and
 * rewrite.
 */
package com.brivania.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.brivania.core.base.FYAPP;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Key-value store of the SDK in the application's preferences. Lists and maps are kept as JSON
 * text; an encrypted map is AES-encrypted JSON under a key made from the password.
 */
public class FYStorageUtils {

    private static final String PREFERENCES_NAME = "FYSDKStorage";

    private SharedPreferences getPreferences() {
        return FYAPP.getInstance().getApplication().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // A missing key reads as "", which the list and map readers treat as nothing stored.
        return getPreferences().getString(key, "");
    }

    public void setString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public boolean getBool(String key) {
        return getPreferences().getBoolean(key, false);
    }

    public void setBool(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public String getMapItem(String mapKey, String itemKey) {
        JSONObject json = FYJSONUtils.jsonToJSONObject(getString(mapKey));
        // optString gives "" for a missing item and the text form of a value that is not a string.
        return json == null ? "" : json.optString(itemKey, "");
    }

    public void setMapItem(String mapKey, String itemKey, String value) {
        JSONObject json = FYJSONUtils.jsonToJSONObject(getString(mapKey));
        // If the stored text is missing or is not a JSON object, a fresh object is used, so only
        // the new item is kept.
        if (json == null) {
            json = new JSONObject();
        }
        try {
            json.put(itemKey, value);
        } catch (Exception e) {
            FYLog.d("setMapItem:" + e.getMessage());
        }
        setString(mapKey, json.toString());
    }

    /**
     * null when nothing is stored under the key.
     */
    public List<String> getList(String key) {
        String text = getString(key);
        if (FYStringUtils.isEmpty(text)) {
            return null;
        }
        List<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (Exception e) {
            FYLog.d("getList:" + e.getMessage());
        }
        // A parse error is logged and the items read so far are returned, so unparseable text
        // gives an empty list, not null.
        return list;
    }

    public void setListItem(String listKey, String item) {
        List<String> list = getList(listKey);
        if (list == null) {
            list = new ArrayList<>();
        }
        // Duplicates are allowed; the whole array is rewritten on each add.
        list.add(item);
        setString(listKey, new JSONArray(list).toString());
    }

    public void removeListItem(String listKey, String item) {
        List<String> list = getList(listKey);
        if (list == null) {
            return;
        }
        // List.remove drops only the first equal item; an item that is not there leaves the list
        // unchanged, but it is still rewritten.
        list.remove(item);
        setString(listKey, new JSONArray(list).toString());
    }

    /**
     * Nested maps come back as HashMaps, so stored queue tasks keep their params.
     */
    public Map getMap(String key) {
        JSONObject json = FYJSONUtils.jsonToJSONObject(getString(key));
        // toMap converts only nested JSON objects, so nested arrays stay JSONArray objects.
        return json == null ? null : FYJSONUtils.toMap(json);
    }

    public void setMap(String key, Map map) {
        // A null map is stored as "", which getMap later reads as null.
        setString(key, FYJSONUtils.mapToJSON(map));
    }

    public Map getDecryptMap(String key, String password) {
        String text = getString(key);
        if (FYStringUtils.isEmpty(text)) {
            return null;
        }
        try {
            // The stored text is Base64 without line breaks. A wrong password or damaged text
            // either throws here or decrypts to text that is not a JSON object, and both cases
            // give null.
            byte[] plain = cipher(Cipher.DECRYPT_MODE, password).doFinal(Base64.decode(text, Base64.NO_WRAP));
            JSONObject json = FYJSONUtils.jsonToJSONObject(new String(plain, "UTF-8"));
            return json == null ? null : FYJSONUtils.toMap(json);
        } catch (Exception e) {
            FYLog.d("getDecryptMap:" + e.getMessage());
            return null;
        }
    }

    public void setEncryptMap(String key, Map map, String password) {
        try {
            // On any failure nothing is stored, so the earlier value stays.
            byte[] secret = cipher(Cipher.ENCRYPT_MODE, password).doFinal(FYJSONUtils.mapToJSON(map).getBytes("UTF-8"));
            setString(key, Base64.encodeToString(secret, Base64.NO_WRAP));
        } catch (Exception e) {
            FYLog.d("setEncryptMap:" + e.getMessage());
        }
    }

    public void removeValue(String key) {
        getPreferences().edit().remove(key).apply();
    }

    private Cipher cipher(int mode, String password) throws Exception {
        // md5 gives 32 hex characters; the first 16, taken as UTF-8, make a 16-byte AES-128 key. A
        // null or empty password comes back from md5 unchanged and makes substring throw, which
        // the callers catch.
        byte[] key = FYMD5Utils.md5(password).substring(0, 16).getBytes("UTF-8");
        // ECB mode takes no IV, so the same map and password always produce the same stored text.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }
}
