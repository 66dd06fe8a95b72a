/*
 * Checks AuthInterceptor on bare Feign request templates with a mocked AuthClient. It logs in with
 * the api key and system tag and stamps each request with the returned access token as a Bearer
 * header. It logs in again only once that token has expired, and adds the signed-in user's login
 * as x-username. It also checks that a request aimed at AuthClient itself, made while a login is
 * under way, gets no Authorization header.
 */
package br.com.zalleto.chat.application;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import br.com.zalleto.chat.application.client.AuthClient;
import br.com.zalleto.chat.application.dto.Token;
import br.com.zalleto.chat.application.security.ChatAuthentication;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;

import feign.RequestTemplate;
import feign.Target;

import java.time.Instant;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.test.util.ReflectionTestUtils;

class AuthInterceptorTest {

    private final AuthClient authClient = mock(AuthClient.class);

    @AfterEach
    void clear() {
        // The token is a static field of AuthInterceptor, so it is reset after each test;
        // otherwise a token cached by one test would be reused by the next and its login would be
        // skipped.
        ReflectionTestUtils.setField(AuthInterceptor.class, "token", null);
        SecurityContextHolder.clearContext();
    }

    @Test
    void logsInOnceUntilTheTokenExpiresAndNamesTheUser() {
        AuthInterceptor interceptor = new AuthInterceptor(authClient);
        ReflectionTestUtils.setField(interceptor, "apiKey", "chave");
        ReflectionTestUtils.setField(interceptor, "sysTag", "CHAT");
        // The first login returns an already expired token: the first request still carries it,
        // and the next request must trigger a fresh login that returns the valid one.
        Token expirado = token(Instant.now().minusSeconds(1));
        Token valido = token(Instant.now().plusSeconds(3600));
        when(authClient.authorize("chave", "CHAT")).thenReturn(expirado, valido);

        RequestTemplate primeira = new RequestTemplate();
        interceptor.apply(primeira);
        assertThat(primeira.headers().get("Authorization")).containsExactly("Bearer " + expirado.getAccess());
        // No authentication is in the security context yet, so no username header is added.
        assertThat(primeira.headers()).doesNotContainKey("x-username");

        RequestTemplate segunda = new RequestTemplate();
        interceptor.apply(segunda);
        interceptor.apply(new RequestTemplate());
        // Three requests but only two logins: the valid token from the second login is reused for
        // the third.
        verify(authClient, times(2)).authorize("chave", "CHAT");
        assertThat(segunda.headers().get("Authorization")).containsExactly("Bearer " + valido.getAccess());

        // With a ChatAuthentication in the security context, its login goes out as x-username.
        SecurityContextHolder.getContext().setAuthentication(new ChatAuthentication(1, "maria"));
        RequestTemplate comUsuario = new RequestTemplate();
        interceptor.apply(comUsuario);
        assertThat(comUsuario.headers().get("x-username")).containsExactly("maria");
    }

    @Test
    void leavesTheAuthClientsOwnLoginAlone() {
        AuthInterceptor interceptor = new AuthInterceptor(authClient);
        RequestTemplate login = new RequestTemplate().feignTarget(new Target.HardCodedTarget<>(AuthClient.class, "http://localhost"));
        // The mocked login calls the interceptor again with a request targeting AuthClient, as
        // happens when the login itself goes through Feign; that request must come out with no
        // Authorization header.
        when(authClient.authorize(any(), any())).thenAnswer(invocation -> {
            interceptor.apply(login);
            return token(Instant.now().plusSeconds(3600));
        });

        interceptor.apply(login);
        assertThat(login.headers()).doesNotContainKey("Authorization");
    }

    private static Token token(Instant expiresAt) {
        // An unsigned JWT whose only claim is its expiry, which is what decides whether the
        // interceptor logs in again.
        return Token.builder().access(JWT.create().withExpiresAt(expiresAt).sign(Algorithm.none())).build();
    }

}
