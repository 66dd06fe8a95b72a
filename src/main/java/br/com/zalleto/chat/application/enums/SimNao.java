/*
 * Yes/no enum that converts between character, Portuguese text, boolean and byte forms. Each
 * static `of` overload maps a raw value to a constant, and null or unrecognised input falls to one
 * fixed side.
 */
package br.com.zalleto.chat.application.enums;

import java.util.Objects;

public enum SimNao {
	
	SIM('S', "Sim", true, Byte.valueOf("1")), 
	NAO('N', "Não", false, Byte.valueOf("2"));
	
	private final Character code;
	private final String descricao;
	private final Boolean booleanValue;
	private final Byte byteValue;
	
	SimNao(final Character code, final String descricao, final Boolean booleanValue, final Byte byteValue) {
		this.code = code;
		this.descricao = descricao;
		this.booleanValue = booleanValue;
		this.byteValue = byteValue;
	}	
	
	public Boolean booleanValue() {
		return this.booleanValue;
	}
	
	/**
	 * Only 'S' yields SIM; null, 'N' or any other character yields NAO.
	 */
	public static SimNao of(final Character code) {
		return SIM.code.equals(code) ? SIM : NAO;
	}
	
	/**
	 * Only NAO's byte 2 and null yield NAO; any other byte, such as 0 or 1, yields SIM.
	 */
	public static SimNao of(final Byte code) {
		if (Objects.nonNull(code)) {
			return Objects.equals(NAO.byteValue, code) ? NAO : SIM;
		}
		return NAO;		
	}
	
	/**
	 * Null, blank or exactly "Não" yields NAO; any other text, including "Nao" without the accent,
	 * yields SIM.
	 */
	public static SimNao of(final String descricao) {
		if (Objects.nonNull(descricao) && !descricao.isBlank()) {
			return Objects.equals(NAO.descricao, descricao) ? NAO : SIM;
		}
		return NAO;
		
	}
	
	public static SimNao ofNot(final Character code) {
		return SIM.code.equals(code) ? SIM : NAO;
	}
	
	public static SimNao of(final Boolean value) {
		if (Objects.nonNull(value)) {
			return value ? SIM : NAO;
		}
		return NAO;
	}

	public Character getCode() {
		return code;
	}

	public String getDescricao() {
		return descricao;
	}

	public Boolean getBooleanValue() {
		return booleanValue;
	}

	public Byte getByteValue() {
		return byteValue;
	}

}
