/*
 * JPA entity for DOC_CHAT_ROOM. Each row links a sender and a recipient user, and each of those
 * columns is mapped twice: once as a writable integer id and once as a read-only lazy Usuario
 * relation. The FETCH_ALL entity graph lets a query load both users and their Pessoa together
 * instead of through separate lazy loads.
 */
package br.com.zalleto.chat.application.model;

import jakarta.persistence.Basic;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.NamedAttributeNode;
import jakarta.persistence.NamedEntityGraph;
import jakarta.persistence.NamedEntityGraphs;
import jakarta.persistence.NamedSubgraph;
import jakarta.persistence.Table;

import java.io.Serializable;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

@NamedEntityGraphs({
	@NamedEntityGraph(name = ChatRoom.FETCH_ALL,
			attributeNodes = {
					@NamedAttributeNode(value = "usuarioSender", subgraph = "ChatRoom.usuarioSender"),
					@NamedAttributeNode(value = "usuarioRecipient", subgraph = "ChatRoom.usuarioRecipient")
			},
			subgraphs = {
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
@Table(name = "DOC_CHAT_ROOM")
public class ChatRoom implements Serializable {

	// The graph annotation above reads this constant, so any entity-graph lookup by name must use
	// exactly this value.
	public static final String FETCH_ALL = "ChatRoom.fetchList";

	// Generated by the database's identity column, so it stays null until the row is inserted.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "ID_CTR", nullable = false)
	private Long idCtr;

	@Column(name = "ID_CTR_CTR")
	private Long idCtrCtr;

	@Column(name = "ID_SENDER_CTR")
	private Integer idSender;

	@Column(name = "ID_RECIPIENT_CTR")
	private Integer idRecipient;

	@Column(name = "ID_PAS_ARQ_CTR")
	private Integer idPasArqCtr;

	// Not insertable or updatable because ID_SENDER_CTR is already written through idSender. To
	// change the sender, set idSender; assigning usuarioSender is never persisted.
	@JoinColumn(name = "ID_SENDER_CTR", referencedColumnName = "ID_USR", insertable = false, updatable = false)
	@ManyToOne(fetch = FetchType.LAZY)
	private Usuario usuarioSender;

	// Read-only for the same reason as usuarioSender: idRecipient owns the ID_RECIPIENT_CTR
	// column.
	@JoinColumn(name = "ID_RECIPIENT_CTR", referencedColumnName = "ID_USR", insertable = false, updatable = false)
	@ManyToOne(fetch = FetchType.LAZY)
	private Usuario usuarioRecipient;

}
