/*
 * Immutable pair of access and refresh keys, built and deserialized through Lombok's
 * Jackson-enabled builder.
 */
package br.com.zalleto.chat.application.security;

import lombok.Builder;
import lombok.Value;
import lombok.extern.jackson.Jacksonized;

@Jacksonized
@Value
@Builder
public class CookieToken {
	String access_key;
	String refresh_key;
}
