/*
 * Holds one config row as a key and its value. getVal and getValue read the same field and
 * setValue writes it, so the two reading names always agree.
 */
package com.calvolia.cekresitarif.entity;

/**
 * Entity mapped to table "config": one stored setting, its key and its value.
 */
public class AppSetting {

    private String key;
    /**
     * The stored value. Its setter is named setValue, not setVal.
     */
    private String val;

    public AppSetting() {
    }

    /**
     * ConfigDao.readEntity passes arguments by position, in the config table's column order.
     */
    public AppSetting(String key, String val) {
        this.key = key;
        this.val = val;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getVal() {
        return val;
    }

    /**
     * The same stored value as getVal.
     */
    public String getValue() {
        return val;
    }

    public void setValue(String value) {
        this.val = value;
    }
}
