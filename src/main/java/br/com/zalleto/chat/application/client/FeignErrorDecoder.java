/*
 * Turns failed Feign responses into application exceptions. decode first parses the error body
 * with deserialize, then picks an exception by status. A 400 from the auth client becomes an
 * unauthorized error carrying the parsed error field, and a 404 becomes a not-found error. A 401
 * gets a fixed unauthorized message, and any other status becomes an internal error, or goes to
 * Feign's default handling when no body could be parsed.
 */
package br.com.zalleto.chat.application.client;

import br.com.zalleto.chat.application.dto.ErrorResponseDTO;
import br.com.zalleto.chat.application.exception.ZalletoException;
import br.com.zalleto.chat.application.exception.NotFoundException;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import feign.Response;
import feign.codec.ErrorDecoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

@Component
public class FeignErrorDecoder implements ErrorDecoder {

    /**
     * Feign's stock decoder, reached only from the default branch when deserialize returned null.
     */
    private final ErrorDecoder errorDecoder = new Default();

    @Override
    public Exception decode(String methodKey, Response response) {
        // The body stream is read here, once, before the status is examined, so later branches
        // rely only on this parsed result.
        ErrorResponseDTO message = deserialize(response);

        Exception e;

        switch (response.status()) {
            case 400:
                // Feign builds methodKey from the interface and method names, for example
                // AuthClient#authorize(String,String), so this check limits the unauthorized
                // mapping to auth calls.
                if (Objects.nonNull(message) && methodKey.contains(AuthClient.class.getSimpleName())) {
                    e = new ZalletoException(message.getError(), HttpStatus.UNAUTHORIZED);
                } else {
                    e = new ZalletoException(
                            Objects.nonNull(message) ? message.getMessage() : response.reason());
                }
                break;
            case 404:
                // Falls back to a fixed not-found text when there is no parsed body or its message
                // field is null.
                e = new NotFoundException(Objects.nonNull(message) && message.getMessage() != null ? message.getMessage() : "Recurso não encontrado");
                break;
            case 401:
                e = new ZalletoException("Recurso não autorizado", HttpStatus.UNAUTHORIZED);
                break;
            default:
                // Prefers the error field over message. A null result means an empty body or a
                // read or parse failure, and Feign's default decoder handles it.
                e = Objects.nonNull(message) ? new ZalletoException(Objects.nonNull(message.getError()) ? message.getError() : message.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR) : errorDecoder.decode(methodKey,
                        response);
        }

        return e;
    }

    /**
     * Returns null when the body is absent or when reading or parsing throws IOException, which
     * includes Jackson parse errors.
     */
    public static ErrorResponseDTO deserialize(Response response) {
        // Builds a fresh mapper with only Java time support, so the application-wide Jackson
        // customizations do not apply to this parsing.
        ObjectMapper mapper = new ObjectMapper();
        mapper.registerModule(new JavaTimeModule());

        ErrorResponseDTO message = null;
        if (response.body() != null) {
            try {
                String bodyJson = new BufferedReader(
                        new InputStreamReader(response.body().asInputStream())).lines()
                        .parallel().collect(Collectors.joining("\n"));

                // A body containing the text validacao is kept verbatim as the message, without
                // JSON parsing.
                if (bodyJson.contains("validacao")) {
                    message = ErrorResponseDTO.builder().message(String.join("\n", bodyJson)).build();
                } else {
                    // Any '[' in the body is treated as a JSON array of errors, and the elements'
                    // error fields are joined with newlines. For example, two elements with errors
                    // A and B give the message "A\nB".
                    if (bodyJson.contains("[")) {
                        ErrorResponseDTO[] messages = mapper.readValue(bodyJson, ErrorResponseDTO[].class);
                        List<String> errors = new ArrayList<>();
                        for (ErrorResponseDTO m : messages) {
                            errors.add(m.getError());
                        }
                        message = ErrorResponseDTO.builder().message(String.join("\n", errors)).build();
                    } else {
                        message = mapper.readValue(bodyJson, ErrorResponseDTO.class);
                    }
                }
            } catch (IOException e) {
                return null;
            }
        }

        return message;
    }

}
