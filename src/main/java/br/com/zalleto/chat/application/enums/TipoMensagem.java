/*
 * Message kinds, each carrying an integer code equal to its declaration position, 0 to 4.
 */
package br.com.zalleto.chat.application.enums;

public enum TipoMensagem {
	
	NORMAL(0),
	INFORMATIVA(1),
	DOCUMENTO(2),
	IMAGEM(3),
	VIDEO(4);
	
	private final Integer code;
	
	private TipoMensagem(final Integer code) {
		this.code = code;
	}

	public Integer getCode() {
		return code;
	}	

}
