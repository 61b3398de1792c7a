package com.mimetix.finance.bean;

import java.util.List;

/**
 * The banks the depository supports.
 */
public class ChoiceBean extends BaseInfo {
    public List<ChoiceBeanItem> data;
}
