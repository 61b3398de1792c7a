package com.mimetix.finance.bean;

/**
 * A filter option: its one-character code and its label.
 */
public class FilterContent {
    private char node;
    private String name;

    public char getNode() {
        return node;
    }

    public String getName() {
        return name;
    }
}
