/*
 * Manages one-to-one chat rooms, each stored as two mirrored rows (one per direction) that point
 * at each other through idCtrCtr. getChatRoomId and createChatRoom find or build that pair from a
 * sender and recipient id, and updatePastaChatRoom copies idPasArqCtr onto both rows.
 * findConversas lists the current user's rooms as a page of DTOs filtered by an RSQL query. It
 * first pages room ids, then loads those rooms and, for each room, its last message and unread
 * count. The authenticated user is read from the Spring Security context, which must hold a
 * ChatAuthentication.
 */
package br.com.zalleto.chat.application.service;

import br.com.zalleto.chat.application.dto.PageRequestDTO;
import br.com.zalleto.chat.application.dto.chat.ChatRoomDTO;
import br.com.zalleto.chat.application.enums.TipoMensagem;
import br.com.zalleto.chat.application.model.ChatMessage;
import br.com.zalleto.chat.application.model.ChatRoom;
import br.com.zalleto.chat.application.repository.ChatRoomRepository;
import br.com.zalleto.chat.application.security.ChatAuthentication;
import br.com.zalleto.chat.application.util.rsql.CustomRsqlVisitor;

import cz.jirutka.rsql.parser.RSQLParser;
import cz.jirutka.rsql.parser.ast.AndNode;
import cz.jirutka.rsql.parser.ast.Node;

import io.micrometer.common.util.StringUtils;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.support.PageableExecutionUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class ChatRoomService {

    /**
     * Injected by JPA and used only to build the RSQL visitor in findConversas.
     */
    @PersistenceContext
    private EntityManager entityManager;

    private final RSQLParser rsqlParser;
    private final ChatRoomRepository chatRoomRepository;

    /**
     * Looks up the row for this exact direction only. When it is absent and
     * createNewRoomIfNotExists is true, the pair is created and the sender-side id is returned;
     * otherwise the result is empty.
     */
    public Optional<Long> getChatRoomId(Integer idSender, Integer idRecipient, boolean createNewRoomIfNotExists) {
        return chatRoomRepository.findByIdSenderAndIdRecipient(idSender, idRecipient)
                .map(ChatRoom::getIdCtr)
                .or(() -> {
                    if (createNewRoomIfNotExists) {
                        ChatRoom chatRoom = createChatRoom(idSender, idRecipient);
                        return Optional.of(chatRoom.getIdCtr());
                    }
                    return Optional.empty();
                });
    }

    /**
     * Returns an existing sender-to-recipient row untouched, so repeated calls create nothing new.
     * For sender 5 and recipient 9 it creates the rows (5,9) and (9,5).
     */
    public ChatRoom createChatRoom(Integer idSender, Integer idRecipient) {
        Optional<ChatRoom> chatRoomExists = chatRoomRepository.findByIdSenderAndIdRecipient(idSender, idRecipient);
        if (chatRoomExists.isPresent()) {
            return chatRoomExists.get();
        }

        ChatRoom senderRecipient = ChatRoom.builder()
                .idSender(idSender)
                .idRecipient(idRecipient)
                .build();
        ChatRoom recipientSender = ChatRoom.builder()
                .idSender(idRecipient)
                .idRecipient(idSender)
                .build();

        // Both rows are saved first so each gets its idCtr, since the builder sets none; the cross
        // links below read those ids and so cannot be written in the first save.
        ChatRoom senderChatRoom = chatRoomRepository.save(senderRecipient);
        ChatRoom recipientChatRoom = chatRoomRepository.save(recipientSender);

        senderChatRoom.setIdCtrCtr(recipientChatRoom.getIdCtr());
        recipientChatRoom.setIdCtrCtr(senderChatRoom.getIdCtr());
        // The second save persists the links, so each row's idCtrCtr names its mirror: rows with
        // ids 10 and 11 end up pointing at 11 and 10.
        chatRoomRepository.saveAll(List.of(senderChatRoom, recipientChatRoom));
        return senderChatRoom;
    }

    /**
     * Both sides are looked up by the two ids carried in the DTO rather than by following
     * idCtrCtr. A side that is not found is skipped without error.
     */
    public void updatePastaChatRoom(ChatRoomDTO chatRoom) {
        Optional<ChatRoom> chatRoomRemetente = chatRoomRepository.findById(chatRoom.getIdCtr());
        Optional<ChatRoom> chatRoomDestinatario = chatRoomRepository.findById(chatRoom.getIdCtrCtr());

        if (chatRoomRemetente.isPresent()) {
            chatRoomRemetente.get().setIdPasArqCtr(chatRoom.getIdPasArqCtr());
            chatRoomRepository.save(chatRoomRemetente.get());
        }

        if (chatRoomDestinatario.isPresent()) {
            chatRoomDestinatario.get().setIdPasArqCtr(chatRoom.getIdPasArqCtr());
            chatRoomRepository.save(chatRoomDestinatario.get());
        }

    }

    public Page<ChatRoomDTO> findConversas(PageRequestDTO pageRequestDTO) {
        ChatAuthentication authentication = (ChatAuthentication) SecurityContextHolder.getContext().getAuthentication();
        // the client query is parsed alone and joined to the sender restriction as a node, so it cannot bypass it
        Node query = rsqlParser.parse("idSender==" + authentication.getPrincipal().getUserId());
        // A blank query leaves only the sender restriction, so the page covers all of the caller's
        // rooms.
        if (StringUtils.isNotBlank(pageRequestDTO.getQuery())) {
            query = new AndNode(List.of(rsqlParser.parse(pageRequestDTO.getQuery()), query));
        }

        Sort sort = pageRequestDTO.getSortArgument();

        Pageable pageable = PageRequest.of(
                pageRequestDTO.getPageIndex(),
                pageRequestDTO.getPageSize(),
                sort
        );


        CustomRsqlVisitor<ChatRoom> customRsqlVisitor = new CustomRsqlVisitor<>(entityManager);
        Specification<ChatRoom> specification = query.accept(customRsqlVisitor);

        // Paging runs on ids only and the entities are fetched afterwards by those ids, so page
        // size and total count are tied to room rows.
        Page<Long> chatRoomsIdsPage = chatRoomRepository.findEntityIds(specification, pageable);

        List<Long> chatRoomsIds = chatRoomsIdsPage.getContent();
        // An empty id page still reports the real total, so a request past the last page returns
        // no content but the correct count.
        if (CollectionUtils.isEmpty(chatRoomsIds)) {
            return PageableExecutionUtils.getPage(
                    Collections.emptyList(),
                    pageable,
                    chatRoomsIdsPage::getTotalElements
            );
        }

        List<ChatRoom> chatRooms = chatRoomRepository.findByIdCtrIn(chatRoomsIds, pageable.getSort());
        ArrayList<ChatRoomDTO> chatRoomsDTO = new ArrayList<>();

        chatRooms.forEach(chat -> {
            // PageRequest.of(0, 1) limits the repository query to a single message, whichever it
            // orders first.
            Optional<ChatMessage> chatMessage = chatRoomRepository
                    .findLastChatMessageByChatRoomIds(chat.getIdCtr(), PageRequest.of(0, 1))
                    .stream()
                    .findFirst();
            Integer notRead = chatRoomRepository.findNotRead(chat.getIdCtr());

            // Rooms without any message produce no DTO, so the returned content can be shorter
            // than the id page.
            if (chatMessage.isPresent()) {
                // For NORMAL messages the preview is the text; any other type shows getTipoArqCtm
                // instead.
                boolean normal = Objects.equals(chatMessage.get().getTipoMensagemCtm(), TipoMensagem.NORMAL.getCode());
                // lastMessageSender is true when the last message was stored under this row rather
                // than under its mirror.
                ChatRoomDTO chatRoomDTO = ChatRoomDTO.builder()
                        .idCtr(chat.getIdCtr())
                        .idCtrCtr(chat.getIdCtrCtr())
                        .idReceiver(chat.getIdRecipient())
                        .usuarioRecipient(chat.getUsuarioRecipient())
                        .lastMessage(normal ? chatMessage.get().getContent() : chatMessage.get().getTipoArqCtm())
                        .lastMessageAt(chatMessage.get().getTimestamp())
                        .lastMessageSender(Objects.equals(chatMessage.get().getIdChatRoom(), chat.getIdCtr()))
                        .unreadCount(notRead)
                        .build();

                chatRoomsDTO.add(chatRoomDTO);
            }
        });
        // Re-sorts by last message time, newest first, regardless of the requested sort. The
        // ordering applies only within this page, because paging already happened on ids.
        List<ChatRoomDTO> sortedChatRooms = chatRoomsDTO.stream()
                .sorted((o1, o2) -> o2.getLastMessageAt().compareTo(o1.getLastMessageAt()))
                .toList();
        // The total comes from the id query, not from the number of DTOs built.
        return PageableExecutionUtils.getPage(
                sortedChatRooms,
                pageable,
                chatRoomsIdsPage::getTotalElements
        );
    }

    public ChatRoomService(final RSQLParser rsqlParser, final ChatRoomRepository chatRoomRepository) {
        this.rsqlParser = rsqlParser;
        this.chatRoomRepository = chatRoomRepository;
    }
}
