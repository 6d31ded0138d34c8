/*
 * Holds a name and a value as plain strings; the setters store whatever is given, null included.
 */
package com.calvolia.cekresitarif.entity;

public class KeyValue {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
