/*
 * Callback interface delivering a single JSON result with nothing else.
 */
package com.calvolia.cekresitarif.callback;

import org.json.JSONObject;

public interface ResultListener {
    void onResult(JSONObject result);
}
