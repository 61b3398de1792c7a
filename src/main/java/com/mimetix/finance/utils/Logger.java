/*
 * log takes a message and discards it; nothing is written anywhere.
 */
package com.mimetix.finance.utils;

public class Logger {

	public static void log(String message)
	{
	}
	
}
