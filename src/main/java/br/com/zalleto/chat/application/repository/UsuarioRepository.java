/*
 * Looks up users by online flag, login, or ID list, and returns a user's Pessoa. findEntityIds
 * pages user IDs only, which findByIdUsrIn can then turn into Usuario entities in the order a Sort
 * gives.
 */
package br.com.zalleto.chat.application.repository;

import br.com.zalleto.chat.application.model.Pessoa;
import br.com.zalleto.chat.application.model.Usuario;
import br.com.zalleto.chat.application.repository.support.ZalletoJpaSpecificationExecutor;

import jakarta.transaction.Transactional;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.lang.Nullable;
import org.springframework.stereotype.Repository;

@Repository
public interface UsuarioRepository extends JpaRepository<Usuario, Integer>, ZalletoJpaSpecificationExecutor<Usuario, Integer> {

	/**
	 * Derived equality match on the string flag; no match gives an empty list.
	 */
	@Transactional
	List<Usuario> findAllByOnlineUsr(String onlineUsr);

	/**
	 * Empty Optional when no login matches; a duplicate login would make the single-result lookup
	 * fail.
	 */
	@Transactional
	Optional<Usuario> findByLoginUsr(String loginUsr);

	/**
	 * Redeclared so the specification may be null.
	 */
	@Override
	@SuppressWarnings("NullableProblems")
	Page<Integer> findEntityIds(@Nullable Specification<Usuario> spec, Pageable pageable);

	List<Usuario> findByIdUsrIn(List<Integer> idUsrs, Sort sort);

	/**
	 * Returns the Pessoa joined to that user, or null when no user has the id.
	 */
	@Query("SELECT p FROM Pessoa p INNER JOIN Usuario u ON p.idPes = u.pessoa.idPes WHERE u.idUsr = :id")
	Pessoa findPessoaByIdUsr(@Param("id") Integer id);

}
