/*
 * Adds a bearer token and, for chat users, an x-username header to outgoing Feign requests, except
 * requests aimed at AuthClient. The token sits in a static field shared by all instances. Before
 * the header is written, checkToken fetches the token through AuthClient with the configured key
 * and tag when it is absent, or when its JWT expiry has passed.
 */
package br.com.zalleto.chat.application;

import br.com.zalleto.chat.application.client.AuthClient;
import br.com.zalleto.chat.application.dto.Token;
import br.com.zalleto.chat.application.security.ChatAuthentication;

import com.auth0.jwt.JWT;
import com.auth0.jwt.interfaces.DecodedJWT;

import feign.RequestInterceptor;
import feign.RequestTemplate;

import java.util.Date;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;

@Component
public class AuthInterceptor implements RequestInterceptor {

    private static Token token;
    private static final String AUTHORIZATION_HEADER = "Authorization";
    private static final String TOKEN_TYPE = "Bearer";

    private static final String USERNAME_HEADER = "x-username";

    @Value(value = "${zalleto.api.api-key}")
    private String apiKey;

    @Value(value = "${zalleto.api.tag}")
    private String sysTag;

    private final AuthClient authClient;

    @Autowired
    public AuthInterceptor(AuthClient authClient) {
        this.authClient = authClient;
    }

    @Override
    public void apply(RequestTemplate template) {
        // the auth client's own calls carry the header they are given; its login would otherwise call itself again
        if (template.feignTarget() != null && AuthClient.class.equals(template.feignTarget().type())) {
            return;
        }

        // This must run before the header line below, because on the first request the token is
        // still null.
        checkToken();

        template.header(AUTHORIZATION_HEADER,
                String.format("%s %s", TOKEN_TYPE, token.getAccess()));

        Authentication auth = SecurityContextHolder.getContext().getAuthentication();

        // Only a ChatAuthentication in the calling thread's security context adds the username;
        // anonymous requests and other authentication types send no x-username header.
        if(auth instanceof ChatAuthentication usuario) {
            if (Objects.nonNull(usuario)) {
                template.header(USERNAME_HEADER, usuario.getPrincipal().getName());
            }
        }

    }

    private void checkToken() {
        if (token == null) {
            token = authClient.authorize(apiKey, sysTag);
        } else {
            DecodedJWT jwt = JWT.decode(token.getAccess());
            if (verifyExpired(jwt.getExpiresAt())) {
                token = authClient.authorize(apiKey, sysTag);
            }
        }
    }

    /**
     * A token without an exp claim gives null here, which matches no branch and reaches the throw
     * at the end.
     */
    private boolean verifyExpired(Object value) {
        if (value instanceof Date) {
            return isExpired((Date) value);
        }
        if (value instanceof Number) {
            long seconds = ((Number) value).longValue();
            // The JWT exp value counts seconds, so for example 1000 becomes 1000000 milliseconds
            // for Date.
            long millis = seconds * 1000L;
            return isExpired(new Date(millis));
        }
        if (value instanceof String) {
            long seconds = Long.parseLong((String) value);
            long millis = seconds * 1000L;
            return isExpired(new Date(millis));
        }
        throw new IllegalStateException("Cannot convert value [" + value + "] to Date instance.");
    }

    private boolean isExpired(Date date) {
        Date now = new Date();
        // The comparison is strictly after, so a token is still reused at its exact expiry
        // instant.
        return now.after(date);
    }

}
