/*
 * Looks up a user's block entry of one fixed kind through a Spring Data JPA repository that also
 * exposes the project's specification and ID-paging methods.
 */
package br.com.zalleto.chat.application.repository;

import br.com.zalleto.chat.application.model.BloqueioUsuario;
import br.com.zalleto.chat.application.repository.support.ZalletoJpaSpecificationExecutor;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface BloqueioUsuarioRepository extends JpaRepository<BloqueioUsuario, Integer>, ZalletoJpaSpecificationExecutor<BloqueioUsuario, Integer> {

	/**
	 * Joins each BloqueioUsuario to its Bloqueio and keeps only rows for the given user whose
	 * block key is 'OCULTAR_USUARIO_CHAT'; no match gives an empty Optional, and more than one
	 * match makes the single-result query fail.
	 */
	@Query("SELECT bu FROM Bloqueio b INNER JOIN BloqueioUsuario bu ON b.idBlq = bu.bloqueio.idBlq WHERE bu.idUsrBlu = :idUsr AND b.chaveBlq = 'OCULTAR_USUARIO_CHAT'")
	Optional<BloqueioUsuario> findByIdUsrBluAndBloqueioChave(@Param("idUsr") Integer idUsr);

}
