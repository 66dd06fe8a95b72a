/*
 * Unchecked exception with no fields or constructors beyond the defaults.
 */
package br.com.zalleto.chat.application.exception;

public class PossibleSqlInjectionAttackException extends RuntimeException {
	 private static final long serialVersionUID = 4540494620881408958L;
}
