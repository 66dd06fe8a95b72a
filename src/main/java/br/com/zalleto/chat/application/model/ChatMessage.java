/*
 * JPA entity for a chat message stored in DOC_CHAT_MESSAGE and linked to its room through
 * ID_CTR_CTM. The room relation is lazy, and the FETCH_ALL entity graph lets a query load the
 * room, both its users and each user's pessoa in one pass instead of separate lazy loads. The room
 * column is written only through idChatRoom, because the chatRoom join is read-only.
 */
package br.com.zalleto.chat.application.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import jakarta.persistence.Basic;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.NamedAttributeNode;
import jakarta.persistence.NamedEntityGraph;
import jakarta.persistence.NamedEntityGraphs;
import jakarta.persistence.NamedSubgraph;
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;

import java.io.Serializable;
import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

@NamedEntityGraphs({
	@NamedEntityGraph(name = ChatMessage.FETCH_ALL, 
			attributeNodes = {	
					@NamedAttributeNode(value = "chatRoom", subgraph = "ChatMessage.chatRoom")							
			},
			subgraphs = {
				@NamedSubgraph(name = "ChatMessage.chatRoom", 
							attributeNodes = {
									@NamedAttributeNode(value = "usuarioSender", subgraph = "ChatRoom.usuarioSender"),
									@NamedAttributeNode(value = "usuarioRecipient", subgraph = "ChatRoom.usuarioRecipient")
							}
				),
				@NamedSubgraph(name = "ChatRoom.usuarioSender", 
							attributeNodes = {
									@NamedAttributeNode(value = "pessoa")
							}
				),
				@NamedSubgraph(name = "ChatRoom.usuarioRecipient", 
						attributeNodes = {
								@NamedAttributeNode(value = "pessoa")
						}
				)
			})
})
@Entity
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
@Table(name = "DOC_CHAT_MESSAGE")
public class ChatMessage implements Serializable {

	// Name under which the entity graph above is registered; pass it to a query or repository as
	// the fetch graph.
	public static final String FETCH_ALL = "ChatMessage.fetchList";
	
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "ID_CTM", nullable = false)
	private Long idCtm;
	
	// Writable copy of the room foreign key; set this, not chatRoom, to store or change a
	// message's room.
	@Column(name = "ID_CTR_CTM")
	private Long idChatRoom;
	
	@Column(name = "LIDO_CTM", nullable = false)
	private Integer lidoCtm;

	// Shares ID_CTR_CTM with idChatRoom and is left out of inserts and updates, so assigning it
	// never changes the stored room.
	@JoinColumn(name = "ID_CTR_CTM", referencedColumnName = "ID_CTR", insertable = false, updatable = false)
	@OneToOne(fetch = FetchType.LAZY)
	private ChatRoom chatRoom;

	@Column(name = "MESSAGE_CTM")
	private String content;
	
	// Serialised as text, with a literal Z appended by the pattern rather than an offset computed
	// from the value.
	@JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")	
	@Column(name = "DTA_INC_CTM")
	private Date timestamp;
	
	@Column(name = "TIPO_MENSAGEM_CTM")
	private Integer tipoMensagemCtm;	
	
	@Column(name = "ID_ARQ_CTM")
	private Long idArqCtm;
	
	@Column(name = "TIPO_ARQ_CTM")
	private String tipoArqCtm;

}
