/*
 * Holds one detail row: a nullable id, a place id, a label and a note, with accessors that store
 * values as given.
 */
package com.calvolia.cekresitarif.entity;

public class CachePlaceDetail {

    private Long id;
    /**
     * A primitive long, so it can never be null and is 0 after the no-argument constructor, unlike
     * the nullable Long id.
     */
    private long placeId;
    private String label;
    private String note;

    public CachePlaceDetail() {
    }

    public CachePlaceDetail(Long id, long placeId, String label, String note) {
        this.id = id;
        this.placeId = placeId;
        this.label = label;
        this.note = note;
    }

    public Long getId() {
        return id;
    }

    public void setPlaceId(long placeId) {
        this.placeId = placeId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getPlaceId() {
        return placeId;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getLabel() {
        return label;
    }

    public String getNote() {
        return note;
    }
}
