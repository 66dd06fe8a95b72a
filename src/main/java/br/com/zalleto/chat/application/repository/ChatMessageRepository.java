/*
 * Reads and updates chat messages: loading by room with full fetch, and bulk marking as read.
 */
package br.com.zalleto.chat.application.repository;

import br.com.zalleto.chat.application.model.ChatMessage;

import jakarta.transaction.Transactional;

import java.util.List;

import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.repository.EntityGraph;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;

public interface ChatMessageRepository extends JpaRepository<ChatMessage, Long>, JpaSpecificationExecutor<ChatMessage> {

	/**
	 * Derived query: idChatRoom = first OR idChatRoom = second, ordered by the given Sort, with
	 * the FETCH_ALL entity graph loading the declared associations in the same query.
	 */
	@EntityGraph(value = ChatMessage.FETCH_ALL)
	List<ChatMessage> findByIdChatRoomEqualsOrIdChatRoomEquals(Long idChatRoom, Long idChatRoomOther, Sort sort);

	/**
	 * Bulk JPQL update that flips only unread (0) messages of one room to 1; it bypasses the
	 * persistence context, so already-loaded ChatMessage entities keep stale lidoCtm values.
	 */
	@Transactional
	@Modifying
	@Query(value = "UPDATE ChatMessage set lidoCtm = 1 where lidoCtm = 0 and idChatRoom = :id")
	void markAsRead(Long id);

}
