/*
 * Read-only payload with getters and one all-arguments constructor whose parameters follow the
 * field order. Reordering the fields silently changes what each caller's arguments mean.
 */
package br.com.zalleto.chat.application.model;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * What the recipient of a message receives on /user/{idRecipient}/queue/messages.
 */
@Getter
@AllArgsConstructor
public class ChatNotification {

	private Long idCtm;
	private Long idCtr;
	private Long idCtrCtr;
	private Integer idSender;
	private Integer idRecipient;
	private Long idArqfoto;
	private String nomePes;
	private String content;
	private Integer tipoMensagemCtm;
	private Long idArqCtm;
	private String tipoArqCtm;

}
