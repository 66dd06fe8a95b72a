/*
 * Repository base class that answers a page of primary keys instead of whole entities. It builds a
 * criteria query over the domain class, applies the optional Specification, selects only the id
 * attribute, and orders and slices it by the Pageable. The total is counted through the inherited
 * count(spec), so the id page and a findAll with the same spec and pageable see the same total.
 */
package br.com.zalleto.chat.application.repository.support;

import jakarta.persistence.EntityManager;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.io.Serializable;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.query.QueryUtils;
import org.springframework.data.jpa.repository.support.JpaEntityInformation;
import org.springframework.data.jpa.repository.support.SimpleJpaRepository;
import org.springframework.data.support.PageableExecutionUtils;
import org.springframework.lang.Nullable;

/**
 * Base class of every repository: adds to SimpleJpaRepository the search of the ids alone.
 */
public class ZalletoJpaRepository<E, ID extends Serializable> extends SimpleJpaRepository<E, ID>
        implements ZalletoJpaSpecificationExecutor<E, ID> {

    private final JpaEntityInformation<E, ID> entityInformation;
    private final EntityManager entityManager;

    public ZalletoJpaRepository(JpaEntityInformation<E, ID> entityInformation, EntityManager entityManager) {
        super(entityInformation, entityManager);
        this.entityInformation = entityInformation;
        this.entityManager = entityManager;
    }

    /**
     * Unfiltered variant: the null spec adds no WHERE clause.
     */
    @Override
    public Page<ID> findEntityIds(Pageable pageable) {
        return findEntityIds(null, pageable);
    }

    @Override
    public Page<ID> findEntityIds(@Nullable Specification<E> spec, Pageable pageable) {
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery<ID> query = criteriaBuilder.createQuery(entityInformation.getIdType());
        Root<E> root = query.from(getDomainClass());
        // A Specification may return null; in that case no restriction is added.
        Predicate predicate = spec == null ? null : spec.toPredicate(root, query, criteriaBuilder);
        if (predicate != null) {
            query.where(predicate);
        }
        query.select(root.<ID>get(entityInformation.getIdAttribute().getName()))
                .orderBy(QueryUtils.toOrders(pageable.getSort(), root, criteriaBuilder));

        TypedQuery<ID> typedQuery = entityManager.createQuery(query);
        // An unpaged Pageable returns every matching id. Otherwise, page 3 with size 10 skips 30
        // rows and takes at most 10.
        if (pageable.isPaged()) {
            typedQuery.setFirstResult((int) pageable.getOffset());
            typedQuery.setMaxResults(pageable.getPageSize());
        }
        // The count supplier runs only when the total can't be inferred. For example, a first page
        // of size 10 that returns 4 ids gives a total of 4 without a count query.
        return PageableExecutionUtils.getPage(typedQuery.getResultList(), pageable, () -> count(spec));
    }

}
