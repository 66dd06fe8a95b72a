/*
 * JPA entity for AUT_USUARIO holding login, online and type columns. Each user links one Pessoa
 * through ID_PES_USR. ChatRoom points at this entity twice, as sender and as recipient, by ID_USR.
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
import jakarta.persistence.OneToOne;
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
@Table(name = "AUT_USUARIO")
public class Usuario implements Serializable {

	/**
	 * Primary key generated by an identity column; ChatRoom's join columns reference it as ID_USR.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "ID_USR", nullable = false)
	private Integer idUsr;

	@Column(name = "LOGIN_USR")
	private String loginUsr;

	@Column(name = "ONLINE_USR")
	private String onlineUsr;

	@Column(name = "TIPO_USR")
	private Integer tipoUsr;

	/**
	 * Eager, so loading a Usuario always loads its Pessoa; ChatRoom's entity graph names this node
	 * so both happen in the same fetch.
	 */
	@JoinColumn(name = "ID_PES_USR", referencedColumnName = "ID_PES")
	@OneToOne(fetch = FetchType.EAGER)
	private Pessoa pessoa;

}
