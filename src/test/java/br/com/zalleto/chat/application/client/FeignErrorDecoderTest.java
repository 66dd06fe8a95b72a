/*
 * Feeds FeignErrorDecoder hand-built responses, each tagged with a method key, and checks the
 * exception type, message and status that come out. The message is read from an error or message
 * field. For an array body, each element's field is taken and joined with newlines. When neither
 * field is present, the raw body is used. A 400 stays a bad request except on the AuthClient
 * login, where it becomes unauthorized.
 */
package br.com.zalleto.chat.application.client;

import static org.assertj.core.api.Assertions.assertThat;

import br.com.zalleto.chat.application.exception.NotFoundException;
import br.com.zalleto.chat.application.exception.ZalletoException;

import feign.FeignException;
import feign.Request;
import feign.Response;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpStatus;

class FeignErrorDecoderTest {

    /**
     * Method keys in Feign's Class#method(params) form, by which the decoder tells the login call
     * apart from any other.
     */
    private static final String LOGIN = "AuthClient#authorize(String,String)";
    private static final String OUTRO = "OutroClient#buscar()";

    private final FeignErrorDecoder decoder = new FeignErrorDecoder();

    @Test
    void turnsEachAnswerIntoItsException() {
        assertThat(decode(LOGIN, 400, "{\"error\":\"api key inválida\"}")).isInstanceOf(ZalletoException.class)
                .hasMessage("api key inválida").extracting("status").isEqualTo(HttpStatus.UNAUTHORIZED);
        assertThat(decode(OUTRO, 400, "{\"message\":\"campo obrigatório\"}")).hasMessage("campo obrigatório")
                .extracting("status").isEqualTo(HttpStatus.BAD_REQUEST);
        assertThat(decode(OUTRO, 400, "[{\"error\":\"a\"},{\"error\":\"b\"}]")).hasMessage("a\nb");
        assertThat(decode(OUTRO, 400, "{\"validacao\":[\"nome\"]}")).hasMessage("{\"validacao\":[\"nome\"]}");
        // Without a body, 401 and 404 fall back to fixed messages, and 404 becomes a
        // NotFoundException.
        assertThat(decode(LOGIN, 401, null)).isInstanceOf(ZalletoException.class)
                .hasMessage("Recurso não autorizado").extracting("status").isEqualTo(HttpStatus.UNAUTHORIZED);
        assertThat(decode(OUTRO, 404, null)).isInstanceOf(NotFoundException.class).hasMessage("Recurso não encontrado");
        assertThat(decode(OUTRO, 404, "{\"message\":\"sem usuário\"}")).hasMessage("sem usuário");
        assertThat(decode(OUTRO, 500, "{\"error\":\"falhou\"}")).isInstanceOf(ZalletoException.class)
                .hasMessage("falhou").extracting("status").isEqualTo(HttpStatus.INTERNAL_SERVER_ERROR);
        // A 503 with no body comes back as Feign's own exception for that status.
        assertThat(decode(OUTRO, 503, null)).isInstanceOf(FeignException.ServiceUnavailable.class);
    }

    private Exception decode(String methodKey, int status, String body) {
        // Response.builder needs the originating request, though only status and body matter to
        // these cases.
        Response.Builder response = Response.builder().status(status).reason("motivo").headers(Map.of())
                .request(Request.create(Request.HttpMethod.GET, "http://localhost/auth", Map.of(), null,
                        StandardCharsets.UTF_8, null));
        // A null body leaves the response with none, as in the 401, 404 and 503 cases.
        if (body != null) {
            response.body(body, StandardCharsets.UTF_8);
        }
        return decoder.decode(methodKey, response.build());
    }

}
