/*
 * Receives a lookup result, its JSON text, and the receipt number.
 */
package com.calvolia.cekresitarif.callback;

import org.json.JSONObject;

public interface ResultFullListener {
    void onResultFull(JSONObject result, String jsonResult, String resiNumber);
}
