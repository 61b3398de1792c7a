package com.mimetix.finance.bean;

/**
 * Part of a reply that the app does not read.
 */
public class Default_bankcard {
}
