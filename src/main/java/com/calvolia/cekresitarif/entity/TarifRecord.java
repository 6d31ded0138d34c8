/*
 * Holds one tarif row: a nullable id, nine text fields for weight, places, their codes, ekspedisi
 * and two prices, a Date tgl and a json string. TarifDao builds it positionally through the
 * eleven-argument constructor and writes it back through the getters.
 */
package com.calvolia.cekresitarif.entity;

/**
 * Entity mapped to table "tarif".
 */
public class TarifRecord {

    /**
     * Null before insert; TarifDao then sets it from the new row id.
     */
    private Long id;
    /**
     * Kept as text, so no numeric check is made on it.
     */
    private String berat;
    private String asal;
    private String tujuan;
    /**
     * Fields are declared in a different order from the columns: kodeAsal and kodeTujuan come
     * before ekspedisi here, while the table and the constructor put ekspedisi first.
     */
    private String kodeAsal;
    private String kodeTujuan;
    private String ekspedisi;
    private String hargaDari;
    private String hargaSampai;
    private java.util.Date tgl;
    private String json;

    public TarifRecord() {
    }

    /**
     * Parameters follow the tarif column order, not the field order, because TarifDao.readEntity
     * passes cursor values by position. Swapping two String parameters would still compile but
     * would mix up fields.
     */
    public TarifRecord(Long id, String berat, String asal, String tujuan, String ekspedisi, String kodeAsal, String kodeTujuan, String hargaDari, String hargaSampai, java.util.Date tgl, String json) {
        this.id = id;
        this.berat = berat;
        this.asal = asal;
        this.tujuan = tujuan;
        this.ekspedisi = ekspedisi;
        this.kodeAsal = kodeAsal;
        this.kodeTujuan = kodeTujuan;
        this.hargaDari = hargaDari;
        this.hargaSampai = hargaSampai;
        this.tgl = tgl;
        this.json = json;
    }

    public Long getId() {
        return id;
    }

    public void setTgl(java.util.Date tgl) {
        this.tgl = tgl;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setBerat(String berat) {
        this.berat = berat;
    }

    public String getBerat() {
        return berat;
    }

    public void setAsal(String asal) {
        this.asal = asal;
    }

    public String getAsal() {
        return asal;
    }

    public void setTujuan(String tujuan) {
        this.tujuan = tujuan;
    }

    public String getTujuan() {
        return tujuan;
    }

    public void setKodeTujuan(String kodeTujuan) {
        this.kodeTujuan = kodeTujuan;
    }

    public String getKodeTujuan() {
        return kodeTujuan;
    }

    public void setEkspedisi(String ekspedisi) {
        this.ekspedisi = ekspedisi;
    }

    public String getEkspedisi() {
        return ekspedisi;
    }

    public void setKodeAsal(String kodeAsal) {
        this.kodeAsal = kodeAsal;
    }

    public String getKodeAsal() {
        return kodeAsal;
    }

    public void setHargaDari(String hargaDari) {
        this.hargaDari = hargaDari;
    }

    public String getHargaDari() {
        return hargaDari;
    }

    public void setHargaSampai(String hargaSampai) {
        this.hargaSampai = hargaSampai;
    }

    public String getHargaSampai() {
        return hargaSampai;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public java.util.Date getTgl() {
        return tgl;
    }

    public String getJson() {
        return json;
    }
}
