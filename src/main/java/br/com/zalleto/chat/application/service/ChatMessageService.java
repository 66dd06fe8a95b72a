/*
 * Stores and reads chat messages between two users, getting chat room ids from ChatRoomService. A
 * conversation has one room id per direction, so saving puts both ids on the message's room and
 * reading merges messages from both rooms.
 */
package br.com.zalleto.chat.application.service;

import br.com.zalleto.chat.application.model.ChatMessage;
import br.com.zalleto.chat.application.repository.ChatMessageRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service
public class ChatMessageService {

    private final ChatMessageRepository repository;
    private final ChatRoomService chatRoomService;

    public ChatMessage save(ChatMessage chatMessage) {
        // The sender-to-recipient lookup uses flag true, and orElseThrow stops the save if it
        // returns empty.
        Long idChatRoom = chatRoomService
                .getChatRoomId(chatMessage.getChatRoom().getIdSender(), chatMessage.getChatRoom().getIdRecipient(), true)
                .orElseThrow();
        chatMessage.setIdChatRoom(idChatRoom);
        chatMessage.getChatRoom().setIdCtr(idChatRoom);
        // The reverse room uses flag false and may be absent, which leaves idCtrCtr null.
        chatMessage.getChatRoom().setIdCtrCtr(chatRoomService
                .getChatRoomId(chatMessage.getChatRoom().getIdRecipient(), chatMessage.getChatRoom().getIdSender(), false)
                .orElse(null));
        repository.save(chatMessage);
        return chatMessage;
    }

    public List<ChatMessage> findChatMessages(Integer idSender, Integer idRecipient) {
        Optional<Long> chatIdSender = chatRoomService.getChatRoomId(idSender, idRecipient, false);
        Optional<Long> chatIdRecipient = chatRoomService.getChatRoomId(idRecipient, idSender, false);

        // If either direction has no room, the result is an empty list, not one side's messages.
        if (chatIdSender.isEmpty() || chatIdRecipient.isEmpty()) {
            return new ArrayList<>();
        }
        // Ascending idCtm puts both rooms' messages in one order.
        Sort sort = Sort.by(Sort.Order.asc("idCtm"));
        return repository.findByIdChatRoomEqualsOrIdChatRoomEquals(chatIdSender.get(), chatIdRecipient.get(), sort);
    }

    public void markAsRead(Long idChatRoom) {
        repository.markAsRead(idChatRoom);
    }

    public ChatMessageService(final ChatMessageRepository repository, final ChatRoomService chatRoomService) {
        this.repository = repository;
        this.chatRoomService = chatRoomService;
    }
}
