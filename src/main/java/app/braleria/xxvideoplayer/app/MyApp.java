/*
 * Holds process-wide state for the app: a static handle to the single Application object, a
 * storage helper, and a thread-safe map from cached item ids to files. At start-up it copies saved
 * preferences into the static flags on BaseActivity, so activities can read them without opening
 * SharedPreferences.
 */
package app.braleria.xxvideoplayer.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;

import app.braleria.xxvideoplayer.BaseActivity;

import java.util.concurrent.ConcurrentHashMap;

import unnamed.CacheItem;
import unnamed.PrefKeys;
import unnamed.StorageHelper;

public class MyApp extends Application {

    private static MyApp instance;
    public StorageHelper storage;
    public ConcurrentHashMap<String, String> itemMap = new ConcurrentHashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line runs.
        instance = this;
        storage = new StorageHelper(this);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        BaseActivity.fullScreen = pref.getBoolean("main_video_viewer", true);
        BaseActivity.autoPlay = pref.getBoolean("switch_to_next_video", true);
        BaseActivity.portraitOnly = pref.getBoolean("portrait_mode_off", false);
        BaseActivity.keepScreenOn = pref.getBoolean("sleep_mode_off", false);
        BaseActivity.themeColor = PreferenceManager.getDefaultSharedPreferences(this).getInt(PrefKeys.themeColor, 0);
        // The list preference stores its index as a string, so "2" becomes font size 2. A
        // non-numeric value throws NumberFormatException here.
        BaseActivity.fontSize = Integer.valueOf(pref.getString("layout", "0"));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before onCreate, so classes outside the main dex can be
        // loaded from then on.
        MultiDex.install(this);
    }

    public static MyApp getInstance() {
        return instance;
    }

    public final void addItem(CacheItem cacheItem) {
        // putIfAbsent keeps the first file recorded for an id, so later adds with the same id are
        // ignored. A null id or file throws.
        this.itemMap.putIfAbsent(cacheItem.id, cacheItem.file);
    }

    public final void removeItem(CacheItem cacheItem) {
        this.itemMap.remove(cacheItem.id);
    }

    public final void removeItemById(String id) {
        // Concatenation turns a null id into the key "null" rather than passing null, which
        // ConcurrentHashMap rejects.
        this.itemMap.remove("" + id);
    }

    public final boolean containsItem(CacheItem cacheItem) {
        return this.itemMap.containsKey(cacheItem.id);
    }

}
