package com.mimetix.finance.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable because ProductListDataInfo, which holds a list of these, is.
 */
public class ProductListName implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * "short" is a Java keyword, so the field is named shorts and mapped back to the key.
     */
    @SerializedName("short")
    public String shorts;
    @SerializedName("style")
    public ProductListNameItem styles;
}
