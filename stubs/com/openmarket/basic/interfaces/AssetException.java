/*
 * Stand-in for the content server's checked exception of a failed asset or catalog operation.
 */
package com.openmarket.basic.interfaces;

public class AssetException extends Exception {

	public AssetException(String message, Throwable cause) {
		super(message, cause);
	}
}
