/*
 * Holds one fixed error text, for when there is no internet connection.
 */
package com.obvedor.utils;

public final class ErrorMessages {
	public static final String CONNECTION_ERROR = "No internet connection";
}
