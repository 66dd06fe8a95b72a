/*
 * JPA entity for CAD_PESSOA with the NOME_PES and ID_ARQFOTO_PES columns. Usuario reaches it
 * through an eager one-to-one join, and ChatRoom's entity graph fetches it together with both
 * users.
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
@Table(name = "CAD_PESSOA")
public class Pessoa implements Serializable {

	/**
	 * Filled in by the database identity column on insert.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "ID_PES", nullable = false)
	private Integer idPes;

	@Column(name = "NOME_PES")
	private String nomePes;

	@Column(name = "ID_ARQFOTO_PES")
	private Long idArqfoto;

}
