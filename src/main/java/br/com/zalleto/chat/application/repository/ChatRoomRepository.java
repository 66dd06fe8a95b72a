/*
 * Queries chat rooms and their messages through Spring Data JPA. findEntityIds returns a page of
 * room IDs rather than entities, and findByIdCtrIn can then load the rooms for such a list with
 * the FETCH_ALL entity graph. The other queries find a room by its sender/recipient pair, fetch
 * messages across a room and its linked room, and count unread ones.
 */
package br.com.zalleto.chat.application.repository;

import br.com.zalleto.chat.application.model.ChatMessage;
import br.com.zalleto.chat.application.model.ChatRoom;
import br.com.zalleto.chat.application.repository.support.ZalletoJpaSpecificationExecutor;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.EntityGraph;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.lang.Nullable;

public interface ChatRoomRepository extends JpaRepository<ChatRoom, Long>, ZalletoJpaSpecificationExecutor<ChatRoom, Long> {
	/**
	 * Redeclared so the specification may be null.
	 */
	@Override
	@SuppressWarnings("NullableProblems")
	Page<Long> findEntityIds(@Nullable Specification<ChatRoom> spec, Pageable pageable);

	/**
	 * Results come back in the order the Sort gives, not the order of idCtrs.
	 */
	@EntityGraph(value = ChatRoom.FETCH_ALL)
	List<ChatRoom> findByIdCtrIn(List<Long> idCtrs, Sort sort);

	/**
	 * The pair is ordered, so (a, b) and (b, a) match different rooms.
	 */
	@EntityGraph(value = ChatRoom.FETCH_ALL)
	Optional<ChatRoom> findByIdSenderAndIdRecipient(Integer idSender, Integer idRecipient);

	/**
	 * Matches messages whose room either is the given id or has idCtrCtr equal to it, newest idCtm
	 * first; passing PageRequest.of(0, 1) yields only the latest message.
	 */
	@Query("SELECT ctm FROM ChatMessage ctm INNER JOIN ChatRoom ctr ON ctm.idChatRoom = ctr.idCtr WHERE (ctr.idCtr = :id) or (ctr.idCtrCtr = :id) ORDER BY ctm.idCtm DESC")
	List<ChatMessage> findLastChatMessageByChatRoomIds(Long id, Pageable pageable);

	/**
	 * Counts unread messages stored in rooms whose idCtrCtr equals the id, not messages in the
	 * room with that id itself.
	 */
	@Query("SELECT COUNT(ctm.idCtm) FROM ChatMessage ctm INNER JOIN ChatRoom ctr ON ctr.idCtr = ctm.idChatRoom WHERE ctm.lidoCtm = 0 and ctr.idCtrCtr = :id")
	Integer findNotRead(Long id);
}
