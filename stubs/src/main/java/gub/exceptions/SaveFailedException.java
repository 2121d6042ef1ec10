/*
 * Stand-in for the host program's exception for data that could not be saved.
 */
package gub.exceptions;

public class SaveFailedException extends Exception {
	public SaveFailedException(String message, Throwable cause) {
		super(message, cause);
	}
}
