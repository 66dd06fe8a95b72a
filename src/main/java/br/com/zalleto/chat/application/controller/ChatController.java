/*
 * Relays chat messages between users. A STOMP message sent to /chat is saved as unread, and the
 * sender's Pessoa is looked up for name and photo. A ChatNotification built from the saved message
 * is then pushed to the recipient's /queue/messages. Two HTTP endpoints complete the flow through
 * ChatMessageService: one returns the messages between a sender and a recipient, and one passes a
 * chat room id to markAsRead.
 */
package br.com.zalleto.chat.application.controller;

import br.com.zalleto.chat.application.model.ChatMessage;
import br.com.zalleto.chat.application.model.ChatNotification;
import br.com.zalleto.chat.application.model.Pessoa;
import br.com.zalleto.chat.application.repository.UsuarioRepository;
import br.com.zalleto.chat.application.service.ChatMessageService;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.messaging.handler.annotation.MessageMapping;
import org.springframework.messaging.handler.annotation.Payload;
import org.springframework.messaging.simp.SimpMessagingTemplate;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;

@Controller
public class ChatController {

    private final SimpMessagingTemplate messagingTemplate;
    private final ChatMessageService chatMessageService;
    private final UsuarioRepository usuarioRepository;

    @MessageMapping("/chat")
    public void processMessage(@Payload ChatMessage chatMessage) {
        // Zero is set before saving, so each new message is stored with this value whatever the
        // client sent.
        chatMessage.setLidoCtm(0);
        ChatMessage message = chatMessageService.save(chatMessage);
        // The message is already saved at this point, so a failure in this lookup or in sending
        // leaves it stored with no notification.
        Pessoa sender = usuarioRepository.findPessoaByIdUsr(chatMessage.getChatRoom().getIdSender());
        // The recipient id is turned into the user name Spring uses to find that user's sessions;
        // for example, recipient 42 is addressed as user "42".
        messagingTemplate.convertAndSendToUser(String.valueOf(chatMessage.getChatRoom().getIdRecipient()), "/queue/messages",
                new ChatNotification(
                        message.getIdCtm(),
                        message.getChatRoom().getIdCtr(),
                        message.getChatRoom().getIdCtrCtr(),
                        message.getChatRoom().getIdSender(),
                        message.getChatRoom().getIdRecipient(),
                        sender.getIdArqfoto(),
                        sender.getNomePes(),
                        message.getContent(),
                        message.getTipoMensagemCtm(),
                        message.getIdArqCtm(),
                        message.getTipoArqCtm()));
    }

    @GetMapping("/messages/{idSender}/{idRecipient}")
    public ResponseEntity<List<ChatMessage>> findChatMessages(@PathVariable Integer idSender, @PathVariable Integer idRecipient) {
        List<ChatMessage> lista = chatMessageService.findChatMessages(idSender, idRecipient);
        return ResponseEntity.ok(lista);
    }

    @PostMapping("/cientificar/{idChatRoom}")
    public ResponseEntity<HttpStatus> markAsRead(@PathVariable Long idChatRoom) {
        chatMessageService.markAsRead(idChatRoom);
        // The enum OK is returned as the body as well as the 200 status.
        return ResponseEntity.ok(HttpStatus.OK);
    }

    public ChatController(final SimpMessagingTemplate messagingTemplate, final ChatMessageService chatMessageService,
                          final UsuarioRepository usuarioRepository) {
        this.messagingTemplate = messagingTemplate;
        this.chatMessageService = chatMessageService;
        this.usuarioRepository = usuarioRepository;
    }
}
