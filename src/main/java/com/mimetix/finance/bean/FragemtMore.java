package com.mimetix.finance.bean;

import java.util.List;

/**
 * A page of the /Activities list.
 */
public class FragemtMore extends BaseInfo {
    public Data data;

    public static class Data {
        public List<More> list;
    }
}
