/*
 * Stand-in for the host program's exception for data that could not be loaded.
 */
package gub.exceptions;

public class LoadFailedException extends Exception {
	public LoadFailedException(String message) {
		super(message);
	}
}
