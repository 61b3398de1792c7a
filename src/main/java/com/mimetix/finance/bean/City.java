package com.mimetix.finance.bean;

/**
 * A city of a Province, with its area code.
 */
public class City {
    private String city;
    private String code;

    public String getCity() {
        return city;
    }

    public String getCode() {
        return code;
    }

    /** The picker wheel shows this text. */
    @Override
    public String toString() {
        return city;
    }
}
