/*
 * Servlet filter that runs once per request. When an Authorization header is present, it sends the
 * header to AuthClient.authorize, reads userId and name from the returned map, and stores a
 * ChatAuthentication in the security context. The chain continues in every case, so access rules
 * further on decide what an unauthenticated request may do.
 */
package br.com.zalleto.chat.application.security;

import br.com.zalleto.chat.application.client.AuthClient;
import br.com.zalleto.chat.application.exception.ZalletoException;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Map;

import org.springframework.http.HttpHeaders;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Asks the ERP's auth server whom the Authorization header belongs to; a refused header leaves the request
 * unauthenticated.
 */
public class SecurityFilter extends OncePerRequestFilter {

	private final AuthClient authClient;

	public SecurityFilter(AuthClient authClient) {
		this.authClient = authClient;
	}

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
			throws ServletException, IOException {
		String authorization = request.getHeader(HttpHeaders.AUTHORIZATION);
		if (authorization != null) {
			try {
				// The answer is read as a map. userId may be any Number, e.g. an Integer or Long
				// from JSON, and is narrowed with intValue; a missing name becomes the text
				// "null".
				Map<?, ?> usuario = (Map<?, ?>) authClient.authorize(authorization);
				SecurityContextHolder.getContext().setAuthentication(new ChatAuthentication(
						((Number) usuario.get("userId")).intValue(), String.valueOf(usuario.get("name"))));
			} catch (ZalletoException e) {
				logger.debug("Token recusado: " + e.getMessage());
			}
		}
		filterChain.doFilter(request, response);
	}

}
