package com.mimetix.finance.bean;

import com.google.gson.annotations.SerializedName;

public class ProductListName
{
    /**
     * "short" is a Java keyword, so the field is named shorts and mapped back to the key.
     */
    @SerializedName("short")
    public String shorts;
    @SerializedName("style")
    public ProductListNameItem styles;
}
