/*
 * Keeps each user's online flag and serves a filtered, paged user list. saveUsuario and disconnect
 * match users by login and set onlineUsr to "S" or "N", which findConnectedUsuarios reads back.
 * findUsuariosPageable combines a fixed RSQL filter, an optional client RSQL query and a
 * blocked-user subquery into one Specification. It then pages the matching ids and loads those
 * users in the requested sort. Every public method runs inside a transaction because of the
 * class-level annotation.
 */
package br.com.zalleto.chat.application.service;

import br.com.zalleto.chat.application.dto.PageRequestDTO;
import br.com.zalleto.chat.application.model.BloqueioUsuario;
import br.com.zalleto.chat.application.model.Usuario;
import br.com.zalleto.chat.application.repository.UsuarioRepository;
import br.com.zalleto.chat.application.security.ChatAuthentication;
import br.com.zalleto.chat.application.util.rsql.CustomRsqlVisitor;

import com.google.common.collect.Lists;

import cz.jirutka.rsql.parser.RSQLParser;
import cz.jirutka.rsql.parser.ast.AndNode;
import cz.jirutka.rsql.parser.ast.Node;

import io.micrometer.common.util.StringUtils;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;
import jakarta.persistence.criteria.Subquery;
import jakarta.transaction.Transactional;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.support.PageableExecutionUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
@Transactional
public class UsuarioService {

    @PersistenceContext
    private EntityManager entityManager;
    private final RSQLParser rsqlParser;
    private final UsuarioRepository repository;

    /**
     * When a user with the same login exists, the stored row is marked online and returned, and
     * the argument is not saved. Otherwise the argument itself is saved as a new online user.
     */
    public Usuario saveUsuario(Usuario usuario) {
        Usuario storedUsuario = repository.findByLoginUsr(usuario.getLoginUsr()).orElse(null);

        if (storedUsuario != null) {
            storedUsuario.setOnlineUsr("S");
            repository.save(storedUsuario);
            return storedUsuario;
        }

        usuario.setOnlineUsr("S");
        repository.save(usuario);
        return usuario;
    }

    /**
     * An unknown login is not saved; the argument comes back unchanged, keeping whatever online
     * flag it already had.
     */
    public Usuario disconnect(Usuario usuario) {
        Usuario storedUsuario = repository.findByLoginUsr(usuario.getLoginUsr()).orElse(null);

        if (storedUsuario != null) {
            storedUsuario.setOnlineUsr("N");
            repository.save(storedUsuario);
            return storedUsuario;
        } else {
            return usuario;
        }
    }

    public List<Usuario> findConnectedUsuarios() {
        return repository.findAllByOnlineUsr("S");
    }

    public Page<Usuario> findUsuariosPageable(PageRequestDTO pageRequestDTO) {
        ChatAuthentication authentication = (ChatAuthentication) SecurityContextHolder.getContext().getAuthentication();
        // In RSQL a semicolon means AND, so this keeps users of tipoUsr 0 with a non-null,
        // non-zero pessoa.idPes and excludes the caller. For user 42 the string ends with
        // ";idUsr!=42".
        String filtroPadrao = "tipoUsr==0;pessoa.idPes!=null;pessoa.idPes!=0"
                .concat(";idUsr!=" + authentication.getPrincipal().getUserId());

        String query = pageRequestDTO.getQuery();
        // the client query is parsed alone and joined to the default filter as a node, so it cannot bypass it
        Node filtro = StringUtils.isBlank(query) ? rsqlParser.parse(filtroPadrao)
                : new AndNode(List.of(rsqlParser.parse(query), rsqlParser.parse(filtroPadrao)));

        // The same sort drives both the id query and the reload by ids below.
        Sort sort = pageRequestDTO.getSortArgument();
        Pageable pageable = PageRequest.of(
                pageRequestDTO.getPageIndex(),
                pageRequestDTO.getPageSize(),
                sort
        );

        CustomRsqlVisitor<Usuario> customRsqlVisitor = new CustomRsqlVisitor<>(entityManager);
        Specification<Usuario> specification = filtro.accept(customRsqlVisitor);

        // hides users that have the OCULTAR_USUARIO_CHAT block
        specification = specification.and((root, queryCriteria, criteriaBuilder) -> {
            // The subquery is correlated to the outer root through idUsr, so each candidate user
            // is checked against its own block rows.
            Subquery<Integer> subquery = queryCriteria.subquery(Integer.class);
            Root<BloqueioUsuario> bloqueioUsuarioRoot = subquery.from(BloqueioUsuario.class);
            Join<Object, Object> bloqueioJoin = bloqueioUsuarioRoot.join("bloqueio");
            Predicate mesmoUsuario = criteriaBuilder.equal(bloqueioUsuarioRoot.get("idUsrBlu"), root.get("idUsr"));
            Predicate ocultarUsuarioChat = criteriaBuilder.equal(bloqueioJoin.get("chaveBlq"), "OCULTAR_USUARIO_CHAT");
            subquery.select(criteriaBuilder.literal(1))
                    .where(criteriaBuilder.and(mesmoUsuario, ocultarUsuarioChat));
            // NOT EXISTS keeps users with no block rows and users whose blocks all have other
            // keys.
            return criteriaBuilder.not(criteriaBuilder.exists(subquery));
        });

        // Ids are paged first so offsets and the count come from the fully filtered query; the
        // users are then reloaded by id.
        Page<Integer> idsUsuariosPage = repository.findEntityIds(specification, pageable);

        List<Integer> usuariosIds = idsUsuariosPage.getContent();
        List<Usuario> result;
        // An empty id page skips the IN query and yields an empty list, while the total still
        // comes from the id query.
        if (CollectionUtils.isEmpty(usuariosIds)) {
            result = Lists.newArrayList();
        } else {
            result = repository.findByIdUsrIn(usuariosIds, pageable.getSort());
        }

        return PageableExecutionUtils.getPage(
                result,
                pageable,
                idsUsuariosPage::getTotalElements
        );
    }

    public UsuarioService(final RSQLParser rsqlParser, final UsuarioRepository repository) {
        this.rsqlParser = rsqlParser;
        this.repository = repository;
    }
}
