/*
 * Carries code, name, service, estimate and note as plain strings, with getters and setters that
 * store values unchanged, null included. No DAO registered in DaoSession maps it to a table.
 */
package com.calvolia.cekresitarif.entity;

public class ShippingDetail {

    private String code;
    private String name;
    private String service;
    /**
     * Kept as text, so no unit or format is checked here.
     */
    private String estimate;
    private String note;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getEstimate() {
        return estimate;
    }

    public void setEstimate(String estimate) {
        this.estimate = estimate;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
