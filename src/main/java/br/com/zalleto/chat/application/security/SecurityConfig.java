/*
 * Sets up Spring Security for a stateless API with one ordered filter chain. Unauthenticated
 * requests get a 401 carrying the exception message. The listed root, static, documentation, ping
 * and websocket paths are open, and every other path needs authentication. A SecurityFilter built
 * from the injected AuthClient runs before the AuthorizationFilter, so the caller is resolved
 * before access rules are checked.
 */
package br.com.zalleto.chat.application.security;

import br.com.zalleto.chat.application.client.AuthClient;

import jakarta.servlet.Filter;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.security.config.annotation.method.configuration.EnableMethodSecurity;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.provisioning.InMemoryUserDetailsManager;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.access.intercept.AuthorizationFilter;

@Configuration
@EnableWebSecurity
@EnableMethodSecurity
public class SecurityConfig {

	private final AuthClient authClient;

	public SecurityConfig(AuthClient authClient) {
		this.authClient = authClient;
	}

	@Bean
	@Order(1)
	public SecurityFilterChain chatFilterChain(HttpSecurity http) throws Exception {
		// No session is kept and CSRF checks are off, so each request has to carry its own
		// credentials for the filter to read.
		http.csrf(csrf -> csrf.disable())
				.sessionManagement(sm -> sm.sessionCreationPolicy(SessionCreationPolicy.STATELESS))
				.exceptionHandling(excep -> excep.authenticationEntryPoint(
						(request, response, ex) -> response.sendError(
								HttpServletResponse.SC_UNAUTHORIZED,
								ex.getMessage())
				))
				.authorizeHttpRequests(requests -> requests.requestMatchers(
												 "/",
												 "/images/**",
												 "/index.html",
												 "/v3/api-docs/**",
												 "/webjars/**",
												 "/ping",
												 "/swagger-ui.html",
												 "/swagger-ui/**",
												 "/ws/**")
										 .permitAll()
										 .anyRequest()
										 .authenticated()
				)
				.addFilterBefore(securityFilter(), AuthorizationFilter.class);

		return http.build();
	}

	@Bean
	public Filter securityFilter() {
		return new SecurityFilter(authClient);
	}

	@Bean
	public UserDetailsService userDetailsService() {
		return new InMemoryUserDetailsManager();
	}

}
