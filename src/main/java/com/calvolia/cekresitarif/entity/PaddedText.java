package com.calvolia.cekresitarif.entity;

public class PaddedText {

    String title;
    String body;

    public PaddedText() {

    }

    public PaddedText(String title, String body) {
        this.title = title;
        this.body = body;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Example: "ab" yields "  ab  ". A null body yields "  null  ".
     */
    public String getPaddedBody() {
        return "  " + body + "  ";
    }

    public void setBody(String body) {
        this.body = body;
    }

    /** The code given to the constructor, held as title. */
    public String getCode() {
        return title;
    }

    /** The name given to the constructor, held as body. */
    public String getName() {
        return body;
    }
}
