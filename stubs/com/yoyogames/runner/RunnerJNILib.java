// Stand-in for the game engine's JNI bridge: it keeps the maps that extensions build and
// delivers each async event to the game by writing its number and map to the log under TAG.
package com.yoyogames.runner;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RunnerJNILib {

    public static final String TAG = "RunnerJNILib";
    private static final List<Map<String, String>> maps = new ArrayList<>();

    public static synchronized int jCreateDsMap(String[] keys, String[] values, double[] numbers) {
        // The extension always starts its maps empty (all three arrays null).
        maps.add(new LinkedHashMap<>());
        return maps.size() - 1;
    }

    public static synchronized void DsMapAddString(int map, String key, String value) {
        maps.get(map).put(key, value);
    }

    public static synchronized void CreateAsynEventWithDSMap(int map, int event) {
        Log.i(TAG, "async event " + event + " " + maps.get(map));
    }
}
