/*
 * Spring Security token that counts as authenticated as soon as it is built, with no authorities
 * and no credentials. Its principal keeps only the user id and name passed to the constructor.
 */
package br.com.zalleto.chat.application.security;

import java.security.Principal;
import java.util.Collections;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.springframework.security.authentication.AbstractAuthenticationToken;

/**
 * The user that the ERP's auth server recognised in the request's bearer token.
 */
@Getter
public class ChatAuthentication extends AbstractAuthenticationToken {

	private final UsuarioAutenticado principal;

	public ChatAuthentication(Integer userId, String name) {
		super(Collections.emptyList());
		this.principal = new UsuarioAutenticado(userId, name);
		// Set here because SecurityFilter creates this token only after the auth server has
		// accepted the header.
		setAuthenticated(true);
	}

	@Override
	public Object getCredentials() {
		return null;
	}

	@Getter
	@RequiredArgsConstructor
	public static class UsuarioAutenticado implements Principal {
		private final Integer userId;
		private final String name;
	}

}
