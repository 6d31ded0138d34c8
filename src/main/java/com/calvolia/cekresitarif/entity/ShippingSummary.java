/*
 * Carries code, name, service, estimate and note as plain strings with simple accessors. Its
 * fields are package-private, so code in this package can also set them directly, bypassing the
 * setters.
 */
package com.calvolia.cekresitarif.entity;

public class ShippingSummary {

    String code;
    String name;
    String service;
    String estimate;
    String note;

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
