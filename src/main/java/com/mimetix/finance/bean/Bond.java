package com.mimetix.finance.bean;

import java.util.List;

/**
 * The creditor's rights (underlying loans) of a product.
 */
public class Bond extends BaseInfo {
    public List<BondBean> data;
}
