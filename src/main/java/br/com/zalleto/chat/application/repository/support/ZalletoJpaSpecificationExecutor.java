/*
 * Extends JpaSpecificationExecutor with paged queries that return only entity IDs, typed by ID.
 */
package br.com.zalleto.chat.application.repository.support;

import java.io.Serializable;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.NoRepositoryBean;

/**
 * Keeps Spring Data from creating a repository instance for this generic interface itself.
 */
@NoRepositoryBean
public interface ZalletoJpaSpecificationExecutor<E, ID extends Serializable> extends JpaSpecificationExecutor<E> {
	Page<ID> findEntityIds(Pageable pageable);
	Page<ID> findEntityIds(Specification<E> spec, Pageable pageable);
}
