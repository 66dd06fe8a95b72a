/*
 * JPA entity for AUT_BLOQUEIO_USUARIO that pairs a user id with one Bloqueio row through the
 * ID_BLQ_BLU foreign key.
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
@Table(name = "AUT_BLOQUEIO_USUARIO")
public class BloqueioUsuario implements Serializable {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "ID_BLU", nullable = false)
	private Integer idBlu;

	/**
	 * Joined on ID_BLQ_BLU to Bloqueio's ID_BLQ and fetched eagerly, so loading this entity also
	 * loads its Bloqueio. This side owns the relation.
	 */
	@JoinColumn(name = "ID_BLQ_BLU", referencedColumnName = "ID_BLQ")
	@OneToOne(fetch = FetchType.EAGER)
	private Bloqueio bloqueio;

	/**
	 * Plain integer column; no entity relation is mapped for the user.
	 */
	@Column(name = "ID_USR_BLU")
	private Integer idUsrBlu;

}
