/*
 * Groups a message id, content and timestamp text in package-private fields without accessors.
 */
package br.com.zalleto.chat.application.dto.chat;

public class ChatMessageDTO {

    Long idCtm;
    String content;
    String timestamp;

}
