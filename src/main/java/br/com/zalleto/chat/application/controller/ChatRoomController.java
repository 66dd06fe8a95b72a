/*
 * Exposes HTTP endpoints for chat rooms, each delegating straight to ChatRoomService. They provide
 * a paged listing wrapped by ResponseBuilder, an update of a room's folder from a JSON body, and a
 * GET that returns the result of createChatRoom for a sender and recipient pair.
 */
package br.com.zalleto.chat.application.controller;

import br.com.zalleto.chat.application.dto.PageRequestDTO;
import br.com.zalleto.chat.application.dto.PageResponseDTO;
import br.com.zalleto.chat.application.dto.chat.ChatRoomDTO;
import br.com.zalleto.chat.application.model.ChatRoom;
import br.com.zalleto.chat.application.service.ChatRoomService;
import br.com.zalleto.chat.application.util.ResponseBuilder;

import javax.validation.Valid;

import org.springframework.data.domain.Page;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;

@Controller
public class ChatRoomController {

    private final ChatRoomService chatRoomService;

    @GetMapping("/chats")
    public ResponseEntity<PageResponseDTO> findConversasUsuario(@Valid PageRequestDTO pageRequestDTO) {
        // With no @RequestBody, the paging fields bind from request parameters and @Valid checks
        // them first; the page and its content then go to ResponseBuilder to build the response
        // envelope.
        Page<ChatRoomDTO> result = chatRoomService.findConversas(pageRequestDTO);
        return ResponseEntity.ok(ResponseBuilder.build(result, result.getContent()));
    }

    @PutMapping("/chatRoom/pasta")
    public ResponseEntity<HttpStatus> atualizarPastaArquivos(@RequestBody ChatRoomDTO chatRoom) {
        chatRoomService.updatePastaChatRoom(chatRoom);
        // The response body is the serialized HttpStatus constant, not an empty body.
        return ResponseEntity.ok(HttpStatus.OK);
    }

    @GetMapping("/chatRoom/{idSender}/{idRecipient}")
    public ResponseEntity<ChatRoom> createChatId(@PathVariable Integer idSender, @PathVariable Integer idRecipient) {
        return ResponseEntity.ok(chatRoomService.createChatRoom(idSender, idRecipient));
    }

    public ChatRoomController(final ChatRoomService chatRoomService) {
        this.chatRoomService = chatRoomService;
    }
}
