/*
 * Unchecked exception with an optional message, annotated to control how Jackson serializes it.
 */
package br.com.zalleto.chat.application.exception;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * When Jackson writes this exception, null or empty properties and the listed properties, such as
 * the stack trace, are left out.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(value= {"stackTrace", "type", "title", "localizedMessage" , "parameters"})
public class UnauthorizedException extends RuntimeException {
	
	public UnauthorizedException() {
		super();
	}
	
	public UnauthorizedException(String message) {
		super(message);
	}

}
