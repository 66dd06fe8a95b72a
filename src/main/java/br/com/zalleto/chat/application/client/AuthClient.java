/*
 * Declares a Feign HTTP client for the auth service, rooted at the configured base URL plus /auth.
 * Spring generates the implementation, which sends the given Authorization value as a header.
 */
package br.com.zalleto.chat.application.client;

import br.com.zalleto.chat.application.dto.Token;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.http.HttpHeaders;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestHeader;

@FeignClient(value = "auth", url = "${zalleto.api.base-url}/auth")
public interface AuthClient {

    @GetMapping(value = "/login")
    Token authorize(@RequestHeader(value = HttpHeaders.AUTHORIZATION) String basic,
                    @RequestHeader(value = "x-system") String system);

    /**
     * Shares the name of the login method but calls /authorize without the x-system header and
     * returns an untyped body.
     */
    @GetMapping(value = "/authorize")
    Object authorize(@RequestHeader(value = HttpHeaders.AUTHORIZATION) String basic);

}
