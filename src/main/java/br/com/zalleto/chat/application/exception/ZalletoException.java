/*
 * Unchecked exception that carries an HTTP status; the one-argument constructor sets 400 Bad
 * Request, and SecurityFilter catches this type when a token is refused.
 */
package br.com.zalleto.chat.application.exception;

import org.springframework.http.HttpStatus;

public class ZalletoException extends RuntimeException {

	private final HttpStatus status;

	public ZalletoException(String message) {
		this(message, HttpStatus.BAD_REQUEST);
	}

	public ZalletoException(String message, HttpStatus status) {
		super(message);
		this.status = status;
	}

	public HttpStatus getStatus() {
		return status;
	}

}
