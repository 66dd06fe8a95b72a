/*
 * Unchecked exception that carries an optional message; callers need not declare or catch it.
 */
package br.com.zalleto.chat.application.exception;

public class NotFoundException extends RuntimeException {
	public NotFoundException() {
		super();
	}


	public NotFoundException(String message) {
		super(message);
	}

}
