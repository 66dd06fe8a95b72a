/*
 * Turns RSQL strings into JPA Specifications with the application's parser bean and
 * CustomRsqlVisitor, then runs them through the repositories against the dados.sql rows and checks
 * which ids match. The tests cover comparison operators with argument conversion, dotted paths
 * with null and wildcards, and grouping with and and or.
 */
package br.com.zalleto.chat.application.util.rsql;

import static org.assertj.core.api.Assertions.assertThat;

import br.com.zalleto.chat.application.client.AuthClient;
import br.com.zalleto.chat.application.model.ChatMessage;
import br.com.zalleto.chat.application.model.Usuario;
import br.com.zalleto.chat.application.repository.ChatMessageRepository;
import br.com.zalleto.chat.application.repository.UsuarioRepository;

import cz.jirutka.rsql.parser.RSQLParser;

import jakarta.persistence.EntityManager;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.test.context.bean.override.mockito.MockitoBean;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "spring.sql.init.data-locations=classpath:dados.sql")
class CustomRsqlVisitorTest {

    @MockitoBean
    private AuthClient authClient;

    @Autowired
    private EntityManager entityManager;

    @Autowired
    private RSQLParser rsqlParser;

    @Autowired
    private UsuarioRepository usuarioRepository;

    @Autowired
    private ChatMessageRepository chatMessageRepository;

    @Test
    void comparesWithEachOperatorConvertingTheArgument() {
        // Both =gt= and symbolic forms such as >= are accepted, and each argument is converted to
        // the attribute's type.
        assertThat(usuarios("idUsr=gt=1;idUsr=lt=4")).containsExactly(2, 3);
        assertThat(usuarios("idUsr>=5;idUsr<=6")).containsExactly(5, 6);
        assertThat(usuarios("loginUsr==joao")).containsExactly(2);
        assertThat(usuarios("tipoUsr!=0")).containsExactly(5);
        assertThat(usuarios("idUsr=in=(1,3)")).containsExactly(1, 3);
        assertThat(usuarios("tipoUsr=out=(0)")).containsExactly(5);
        // The ISO-8601 argument is converted to the timestamp's type; in room 1 only the seeded
        // message Antiga is older than it.
        assertThat(chatMessageRepository.findAll(this.<ChatMessage>spec("timestamp=lt=2000-01-02T00:00:00Z;idChatRoom==1")))
                .extracting(ChatMessage::getContent).containsExactly("Antiga");
    }

    @Test
    void followsDottedPathsWithNullAndWildcards() {
        // The argument null means a null check on the path rather than the text "null".
        assertThat(usuarios("pessoa.idPes==null;tipoUsr==0")).containsExactly(4);
        assertThat(usuarios("pessoa.idPes!=null;tipoUsr==0")).containsExactly(1, 2, 3, 6);
        // Asterisks are wildcards around the text, and != negates the match.
        assertThat(usuarios("pessoa.nomePes==*Li*")).containsExactly(2);
        assertThat(usuarios("pessoa.nomePes!=*a*")).containsExactly(6);
    }

    @Test
    void keepsTheParsersGrouping() {
        // Parentheses group the or before the and. Without them ';' binds tighter than ',', so the
        // second query reads idUsr==1 or (idUsr==5 and tipoUsr==1).
        assertThat(usuarios("(idUsr==1,idUsr==5);tipoUsr==1")).containsExactly(5);
        assertThat(usuarios("idUsr==1,idUsr==5;tipoUsr==1")).containsExactly(1, 5);
    }

    private List<Integer> usuarios(String query) {
        // Sorted so the checks don't depend on the database's row order.
        return usuarioRepository.findAll(this.<Usuario>spec(query)).stream().map(Usuario::getIdUsr).sorted().toList();
    }

    private <T> Specification<T> spec(String query) {
        // The visitor walks the parsed tree and builds a Specification typed to whichever
        // repository uses it.
        return rsqlParser.parse(query).accept(new CustomRsqlVisitor<>(entityManager));
    }

}
