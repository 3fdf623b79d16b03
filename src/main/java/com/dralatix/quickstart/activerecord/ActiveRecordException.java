/*
 * A checked exception that carries only a message.
 */
package com.dralatix.quickstart.activerecord;

public class ActiveRecordException extends Exception {

	public ActiveRecordException(String message) {
		super(message);
	}
}
