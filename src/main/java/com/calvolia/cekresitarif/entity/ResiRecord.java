/*
 * Holds one resi row: a nullable id, the text fields resi, ekspedisi, keterangan and json, a Date
 * tgl and an Integer status. Its accessors store values unchanged. ResiDao builds it with the
 * seven-argument constructor and writes it back through the getters.
 */
package com.calvolia.cekresitarif.entity;

/**
 * Entity mapped to table "resi".
 */
public class ResiRecord {

    /**
     * Null before insert; ResiDao then sets it from the new row id.
     */
    private Long id;
    private String resi;
    private String ekspedisi;
    private String keterangan;
    private java.util.Date tgl;
    private String json;
    /**
     * Boxed, so a missing status stays null and is stored as SQL NULL. ResiDao writes it with
     * bindLong and reads it with getInt.
     */
    private Integer status;

    public ResiRecord() {
    }

    public ResiRecord(Long id, String resi, String ekspedisi, String keterangan, java.util.Date tgl, String json, Integer status) {
        this.id = id;
        this.resi = resi;
        this.ekspedisi = ekspedisi;
        this.keterangan = keterangan;
        this.tgl = tgl;
        this.json = json;
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setResi(String resi) {
        this.resi = resi;
    }

    public String getResi() {
        return resi;
    }

    public void setEkspedisi(String ekspedisi) {
        this.ekspedisi = ekspedisi;
    }

    public String getEkspedisi() {
        return ekspedisi;
    }

    public void setKeterangan(String keterangan) {
        this.keterangan = keterangan;
    }

    public java.util.Date getTgl() {
        return tgl;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public Integer getStatus() {
        return status;
    }

    public String getKeterangan() {
        return keterangan;
    }

    public String getJson() {
        return json;
    }

    public void setTgl(java.util.Date tgl) {
        this.tgl = tgl;
    }
}
