/*
 * Immutable error payload of message and error, which Jackson builds through the builder.
 */
package br.com.zalleto.chat.application.dto;

import lombok.Builder;
import lombok.Value;
import lombok.extern.jackson.Jacksonized;

@Jacksonized
@Value
@Builder
public class ErrorResponseDTO {
    String message;
    String error;
}
