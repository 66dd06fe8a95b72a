/*
 * Walks an RSQL parse tree and folds it into one Specification<T>. Logical nodes reduce their
 * children's specifications pairwise. Each comparison becomes a lambda that, at query time, joins
 * along the selector's dotted path, looks up the attribute's Java type in the JPA metamodel,
 * converts the string arguments and picks a CriteriaBuilder predicate by operator symbol. Nothing
 * runs until the Specification is applied to a query, so a bad selector or argument fails then
 * rather than while visiting.
 */
package br.com.zalleto.chat.application.util.rsql;

import cz.jirutka.rsql.parser.ast.AndNode;
import cz.jirutka.rsql.parser.ast.ComparisonNode;
import cz.jirutka.rsql.parser.ast.LogicalNode;
import cz.jirutka.rsql.parser.ast.OrNode;
import cz.jirutka.rsql.parser.ast.RSQLVisitor;

import jakarta.persistence.EntityManager;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.Expression;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Path;
import jakarta.persistence.criteria.Predicate;

import java.time.Instant;
import java.util.Date;
import java.util.List;
import java.util.function.BinaryOperator;

import org.springframework.core.convert.support.DefaultConversionService;
import org.springframework.data.jpa.domain.Specification;

/**
 * Turns an RSQL query into a JPA Specification: AND and OR nodes as the parser groups them, selectors as attribute
 * paths dotted through relations, arguments converted to the attribute's type, "null" as IS NULL and "*" in a text
 * compared with == or != as LIKE.
 */
public class CustomRsqlVisitor<T> implements RSQLVisitor<Specification<T>, Void> {

    /**
     * Only the exact lowercase text null becomes Java null, which == and != turn into IS NULL and
     * IS NOT NULL.
     */
    private static final String NULL = "null";

    private final EntityManager entityManager;

    public CustomRsqlVisitor(EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    @Override
    public Specification<T> visit(AndNode node, Void param) {
        return combine(node, Specification::and);
    }

    @Override
    public Specification<T> visit(OrNode node, Void param) {
        return combine(node, Specification::or);
    }

    @Override
    public Specification<T> visit(ComparisonNode node, Void param) {
        // Deferred to toPredicate because root and builder exist only there.
        return (root, query, criteriaBuilder) -> {
            String[] nomes = node.getSelector().split("\\.");
            From<?, ?> from = root;
            // Every selector part except the last is a LEFT join, so rows without the related
            // entity are kept. For example, usuarioSender.pessoa.nomePes joins usuarioSender, then
            // pessoa, and reads nomePes. Each comparison makes its own joins, so two conditions on
            // one relation join it twice.
            for (int i = 0; i < nomes.length - 1; i++) {
                from = from.join(nomes[i], JoinType.LEFT);
            }
            String atributo = nomes[nomes.length - 1];
            Path<Object> path = from.get(atributo);
            // The type is taken from the managed type of the last joined entity, so the last
            // segment must be an attribute mapped there; otherwise the metamodel throws
            // IllegalArgumentException.
            Class<?> tipo = entityManager.getMetamodel().managedType(from.getJavaType())
                    .getAttribute(atributo).getJavaType();
            // Every argument is converted, although only =in= and =out= use more than the first.
            List<Object> argumentos = node.getArguments().stream().map(argumento -> converter(tipo, argumento)).toList();
            return predicado(node.getOperator().getSymbol(), path, argumentos, criteriaBuilder);
        };
    }

    private Specification<T> combine(LogicalNode node, BinaryOperator<Specification<T>> operador) {
        // Reduces children left to right, so a;b;c gives (a and b) and c. orElseThrow fires only
        // for a node with no children.
        return node.getChildren().stream().map(filho -> filho.accept(this)).reduce(operador).orElseThrow();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Predicate predicado(String operador, Path<Object> path, List<Object> argumentos, CriteriaBuilder criteriaBuilder) {
        // Comparison operators use only the first argument and ignore any extras.
        Object argumento = argumentos.get(0);
        Expression<Comparable> comparavel = (Expression) path;
        switch (operador) {
            case "==":
                if (argumento == null) {
                    return criteriaBuilder.isNull(path);
                }
                // A wildcard match casts the path to text and replaces * with %, so nomePes==Jo*
                // becomes LIKE 'Jo%'. The argument is still a String only when the attribute type
                // is String.
                return isCuringa(argumento)
                        ? criteriaBuilder.like(path.as(String.class), ((String) argumento).replace('*', '%'))
                        : criteriaBuilder.equal(path, argumento);
            case "!=":
                if (argumento == null) {
                    return criteriaBuilder.isNotNull(path);
                }
                return isCuringa(argumento)
                        ? criteriaBuilder.notLike(path.as(String.class), ((String) argumento).replace('*', '%'))
                        : criteriaBuilder.notEqual(path, argumento);
            // Relies on the converted argument being Comparable, as numbers, strings and Date are.
            case "=lt=":
                return criteriaBuilder.lessThan(comparavel, (Comparable) argumento);
            case "=le=":
                return criteriaBuilder.lessThanOrEqualTo(comparavel, (Comparable) argumento);
            case "=gt=":
                return criteriaBuilder.greaterThan(comparavel, (Comparable) argumento);
            case "=ge=":
                return criteriaBuilder.greaterThanOrEqualTo(comparavel, (Comparable) argumento);
            // Uses the whole converted list, e.g. idSender=in=(1,2) gives IN (1, 2).
            case "=in=":
                return path.in(argumentos);
            case "=out=":
                return criteriaBuilder.not(path.in(argumentos));
            // Any other symbol is rejected when the Specification is applied.
            default:
                throw new IllegalArgumentException("Operador RSQL não suportado: " + operador);
        }
    }

    private static boolean isCuringa(Object argumento) {
        return argumento instanceof String && ((String) argumento).contains("*");
    }

    /**
     * Date attributes need an ISO-8601 instant with a zone designator, parsed by Instant.parse.
     * Other types go through Spring's shared conversion service, e.g. "10" becomes Integer 10 and
     * "true" becomes Boolean.TRUE; text that can't be converted throws.
     */
    private static Object converter(Class<?> tipo, String argumento) {
        if (NULL.equals(argumento)) {
            return null;
        }
        if (Date.class.isAssignableFrom(tipo)) {
            return Date.from(Instant.parse(argumento));
        }
        return DefaultConversionService.getSharedInstance().convert(argumento, tipo);
    }

}
