/*
 * Callback interface delivering a JSON result paired with a string key.
 */
package com.calvolia.cekresitarif.callback;

import org.json.JSONObject;

public interface ResultKeyListener {
    void onResultKey(JSONObject result, String key);
}
