/*
 * JPA entity for one row of AUT_BLOQUEIO. Lombok supplies accessors, the no-argument constructor
 * the persistence provider needs, and a builder.
 */
package br.com.zalleto.chat.application.model;

import jakarta.persistence.Basic;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.io.Serializable;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

@Entity
@Getter
@Setter
@NoArgsConstructor
@SuperBuilder
@Table(name = "AUT_BLOQUEIO")
public class Bloqueio implements Serializable {

	/**
	 * Filled by the database identity column on insert, so it stays null on a built instance until
	 * it is persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "ID_BLQ", nullable = false)
	private Integer idBlq;

	@Column(name = "ID_SIS_BLQ")
	private Integer idSisBlq;

	@Column(name = "CHAVE_BLQ")
	private String chaveBlq;

	@Column(name = "DESCRICAO_BLQ")
	private String descricaoBlq;

}
