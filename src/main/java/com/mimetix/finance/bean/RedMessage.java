/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.mimetix.finance.bean;

public class RedMessage {

}
