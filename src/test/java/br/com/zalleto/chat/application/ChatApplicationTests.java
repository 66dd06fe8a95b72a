/*
 * Runs the whole service on a random port against the dados.sql rows and drives it from outside.
 * REST calls go through TestRestTemplate with a Bearer header, and STOMP traffic goes through a
 * SockJS client whose subscriptions feed blocking queues that each test polls with a five-second
 * limit. The AuthClient bean is mocked before each test, so sign-in turns on the header's shape
 * alone. The tests cover sign-in, presence broadcasts, message delivery and read marks, room
 * creation and filing, the conversation list, and the user directory with RSQL filters, sorting
 * and paging.
 */
package br.com.zalleto.chat.application;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import br.com.zalleto.chat.application.client.AuthClient;
import br.com.zalleto.chat.application.exception.ZalletoException;
import br.com.zalleto.chat.application.model.BloqueioUsuario;
import br.com.zalleto.chat.application.repository.BloqueioUsuarioRepository;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.StreamSupport;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.messaging.converter.MappingJackson2MessageConverter;
import org.springframework.messaging.simp.stomp.StompFrameHandler;
import org.springframework.messaging.simp.stomp.StompHeaders;
import org.springframework.messaging.simp.stomp.StompSession;
import org.springframework.messaging.simp.stomp.StompSessionHandlerAdapter;
import org.springframework.test.context.bean.override.mockito.MockitoBean;
import org.springframework.web.socket.client.standard.StandardWebSocketClient;
import org.springframework.web.socket.messaging.WebSocketStompClient;
import org.springframework.web.socket.sockjs.client.SockJsClient;
import org.springframework.web.socket.sockjs.client.WebSocketTransport;

/**
 * The service's jobs through its REST paths and STOMP destinations, on the users of dados.sql; the auth server is
 * replaced by a mock that accepts "Bearer <userId>:<login>".
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "spring.sql.init.data-locations=classpath:dados.sql")
class ChatApplicationTests {

    /**
     * Headers in the shape the mocked auth server accepts: user 1 with login maria, user 3 with
     * login ana.
     */
    private static final String MARIA = "Bearer 1:maria";
    private static final String ANA = "Bearer 3:ana";

    @LocalServerPort
    private int port;

    @Autowired
    private TestRestTemplate restTemplate;

    @MockitoBean
    private AuthClient authClient;

    @Autowired
    private BloqueioUsuarioRepository bloqueioUsuarioRepository;

    @BeforeEach
    void authServer() {
        // Drops "Bearer " and splits on ':'. "Bearer 3:ana" gives ["3", "ana"] and the answer
        // {userId: 3, name: "ana"}, while "Bearer recusado" gives one part and a 401
        // ZalletoException.
        when(authClient.authorize(anyString())).thenAnswer(invocation -> {
            String[] token = invocation.<String>getArgument(0).replace("Bearer ", "").split(":");
            if (token.length != 2) {
                throw new ZalletoException("Recurso não autorizado", HttpStatus.UNAUTHORIZED);
            }
            return Map.of("userId", Integer.valueOf(token[0]), "name", token[1]);
        });
    }

    @Test
    void signInLetsThroughOnlyWhatTheAuthServerAccepts() {
        // One authorized call reaches the auth server exactly once, with the header passed on
        // unchanged.
        assertThat(exchange(HttpMethod.GET, "/users", MARIA, null).getStatusCode()).isEqualTo(HttpStatus.OK);
        verify(authClient, times(1)).authorize(MARIA);
        // A request with no header and a token the auth server rejects both end in 401.
        assertThat(exchange(HttpMethod.GET, "/users", null, null).getStatusCode()).isEqualTo(HttpStatus.UNAUTHORIZED);
        assertThat(exchange(HttpMethod.GET, "/users", "Bearer recusado", null).getStatusCode())
                .isEqualTo(HttpStatus.UNAUTHORIZED);
    }

    @Test
    void presenceIsStoredAndBroadcast() throws Exception {
        StompSession session = connect();
        // The subscription is made before any send so no broadcast is missed; every presence
        // change arrives on /user/public.
        BlockingQueue<JsonNode> publico = subscribe(session, "/user/public");

        session.send("/app/user.addUser", Map.of("loginUsr", "maria"));
        JsonNode maria = publico.poll(5, SECONDS);
        assertThat(maria.get("idUsr").asInt()).isEqualTo(1);
        assertThat(maria.get("onlineUsr").asText()).isEqualTo("S");

        // A login absent from dados.sql gets a new user with an id beyond the seeded ids 1 to 6,
        // marked online.
        session.send("/app/user.addUser", Map.of("loginUsr", "nova"));
        JsonNode nova = publico.poll(5, SECONDS);
        assertThat(nova.get("idUsr").asInt()).isGreaterThan(6);
        assertThat(nova.get("onlineUsr").asText()).isEqualTo("S");

        session.send("/app/user.disconnectUser", Map.of("loginUsr", "maria"));
        assertThat(publico.poll(5, SECONDS).get("onlineUsr").asText()).isEqualTo("N");
        // Disconnecting an unknown login still broadcasts, but only echoes back the payload that
        // was sent.
        session.send("/app/user.disconnectUser", Map.of("loginUsr", "desconhecido"));
        assertThat(publico.poll(5, SECONDS).toString()).isEqualTo("{\"loginUsr\":\"desconhecido\"}");
    }

    @Test
    void messagesAreStoredPushedListedAndMarkedAsRead() throws Exception {
        // The pair starts with no stored messages, so the assertions below see only what this test
        // sends.
        assertThat(exchange(HttpMethod.GET, "/messages/1/2", MARIA, null).getBody()).isEmpty();
        StompSession session = connect();
        // Both inboxes share one session; each message must reach only its recipient's queue.
        BlockingQueue<JsonNode> joao = subscribe(session, "/user/2/queue/messages");
        BlockingQueue<JsonNode> maria = subscribe(session, "/user/1/queue/messages");

        session.send("/app/chat", mensagem(1, 2, "Olá"));
        JsonNode notificacao = joao.poll(5, SECONDS);
        // The push carries the stored message id and two distinct rooms: idCtr is the sender's
        // room for the pair and idCtrCtr is the mirror room on the other side.
        assertThat(notificacao.get("idCtm").asLong()).isPositive();
        assertThat(notificacao.get("idCtrCtr").asLong()).isNotEqualTo(notificacao.get("idCtr").asLong()).isPositive();
        assertThat(List.of(notificacao.get("idSender").asInt(), notificacao.get("idRecipient").asInt())).containsExactly(1, 2);
        // The photo id and person name are filled in from user 1's seeded rows, not from the
        // payload.
        assertThat(notificacao.get("idArqfoto").asLong()).isEqualTo(11);
        assertThat(notificacao.get("nomePes").asText()).isEqualTo("Maria Souza");
        assertThat(notificacao.get("content").asText()).isEqualTo("Olá");
        session.send("/app/chat", mensagem(2, 1, "Oi"));
        // The reply from user 2 is sent in the mirror room, so the rooms pair up in both
        // directions.
        assertThat(maria.poll(5, SECONDS).get("idCtr").asLong()).isEqualTo(notificacao.get("idCtrCtr").asLong());

        JsonNode mensagens = exchange(HttpMethod.GET, "/messages/1/2", MARIA, null).getBody();
        // Listing by pair returns messages from both directions, in sending order, with the room's
        // sender user nested in each one.
        assertThat(mensagens.findValuesAsText("content")).containsExactly("Olá", "Oi");
        assertThat(mensagens.get(0).get("chatRoom").get("usuarioSender").get("loginUsr").asText()).isEqualTo("maria");
        // Read flags come back as the text "0" until the recipient acknowledges them.
        assertThat(mensagens.findValuesAsText("lidoCtm")).containsExactly("0", "0");

        // User 2 acknowledges the room the first message was sent in; only that message turns
        // read, and the reply in the other room stays unread.
        exchange(HttpMethod.POST, "/cientificar/" + notificacao.get("idCtr").asLong(), "Bearer 2:joao", null);
        mensagens = exchange(HttpMethod.GET, "/messages/1/2", MARIA, null).getBody();
        assertThat(mensagens.findValuesAsText("lidoCtm")).containsExactly("1", "0");
    }

    @Test
    void roomsAreCreatedOnceFiledAndListedAsConversations() throws Exception {
        // The first request for a pair creates its room and later requests return the same one;
        // the other user asking for the reverse pair gets the mirror room.
        JsonNode sala = exchange(HttpMethod.GET, "/chatRoom/1/3", MARIA, null).getBody();
        long idCtr = sala.get("idCtr").asLong();
        long idCtrCtr = sala.get("idCtrCtr").asLong();
        assertThat(exchange(HttpMethod.GET, "/chatRoom/1/3", MARIA, null).getBody().get("idCtr").asLong()).isEqualTo(idCtr);
        assertThat(exchange(HttpMethod.GET, "/chatRoom/3/1", ANA, null).getBody().get("idCtr").asLong()).isEqualTo(idCtrCtr);

        // Filing into folder 7 is sent with both room ids and then shows on both sides of the
        // pair.
        exchange(HttpMethod.PUT, "/chatRoom/pasta", MARIA, Map.of("idCtr", idCtr, "idCtrCtr", idCtrCtr, "idPasArqCtr", 7));
        assertThat(exchange(HttpMethod.GET, "/chatRoom/1/3", MARIA, null).getBody().get("idPasArqCtr").asInt()).isEqualTo(7);
        assertThat(exchange(HttpMethod.GET, "/chatRoom/3/1", ANA, null).getBody().get("idPasArqCtr").asInt()).isEqualTo(7);

        StompSession session = connect();
        BlockingQueue<JsonNode> ana = subscribe(session, "/user/3/queue/messages");
        // Both messages carry the fixed timestamp from mensagem, which is why lastMessageAt equals
        // that exact instant below.
        session.send("/app/chat", mensagem(1, 3, "Primeira"));
        session.send("/app/chat", mensagem(1, 3, "Segunda"));
        // Waiting for both pushes makes sure both messages are stored before the conversation list
        // is read.
        ana.poll(5, SECONDS);
        ana.poll(5, SECONDS);

        JsonNode conversas = exchange(HttpMethod.GET, "/chats", ANA, null).getBody();
        // User 3 sees one conversation, in her own room, whose last message is the newer one,
        // written by the other side and still unread twice.
        assertThat(conversas.get("count").asInt()).isEqualTo(1);
        JsonNode conversa = conversas.get("result").get(0);
        assertThat(conversa.get("idCtr").asLong()).isEqualTo(idCtrCtr);
        assertThat(conversa.get("lastMessage").asText()).isEqualTo("Segunda");
        assertThat(conversa.get("lastMessageAt").asText()).isEqualTo("2026-12-10T10:00:00.000Z");
        assertThat(conversa.get("lastMessageSender").asBoolean()).isFalse();
        assertThat(conversa.get("unreadCount").asInt()).isEqualTo(2);
        assertThat(conversa.get("usuarioRecipient").get("pessoa").get("nomePes").asText()).isEqualTo("Maria Souza");

        // User 3 acknowledges user 1's room, which clears her unread count.
        exchange(HttpMethod.POST, "/cientificar/" + idCtr, ANA, null);
        conversas = exchange(HttpMethod.GET, "/chats", ANA, null).getBody();
        assertThat(conversas.get("result").get(0).get("unreadCount").asInt()).isZero();
        // RSQL filters apply to the conversations, and a comma means or: in user 3's own room the
        // recipient is 1 and the sender is 3, so the second query matches nothing.
        assertThat(exchange(HttpMethod.GET, "/chats?query=idRecipient==1", ANA, null).getBody().get("count").asInt()).isEqualTo(1);
        assertThat(exchange(HttpMethod.GET, "/chats?query=idRecipient==2,idSender==1", ANA, null).getBody().get("count").asInt()).isZero();
        // An unparsable query must not give a successful response.
        assertThat(exchange(HttpMethod.GET, "/chats?query=idSender=gt=0),(idSender=gt=0", ANA, null).getStatusCode().is2xxSuccessful()).isFalse();
    }

    @Test
    void conversationsShowFilesAndTheWritersSideNewestFirst() throws Exception {
        StompSession session = connect();
        BlockingQueue<JsonNode> maria = subscribe(session, "/user/1/queue/messages");
        // A file message has no text: type 3 with a file id and a MIME type.
        Map<String, Object> arquivo = mensagem(5, 1, null);
        arquivo.putAll(Map.of("tipoMensagemCtm", 3, "idArqCtm", 99, "tipoArqCtm", "image/png"));
        session.send("/app/chat", arquivo);
        assertThat(maria.poll(5, SECONDS).get("tipoArqCtm").asText()).isEqualTo("image/png");

        // For user 5, the file's MIME type stands in as the last message, newest first, above an
        // older seeded conversation whose last text is Antiga; user 5 wrote both last messages.
        JsonNode conversas = exchange(HttpMethod.GET, "/chats", "Bearer 5:sistema", null).getBody().get("result");
        assertThat(conversas.findValuesAsText("lastMessage")).containsExactly("image/png", "Antiga");
        assertThat(conversas.findValuesAsText("lastMessageSender")).containsExactly("true", "true");
    }

    @Test
    void directoryListsOnlyTheUsersOneCanChatWith() {
        JsonNode usuarios = exchange(HttpMethod.GET, "/users", MARIA, null).getBody();
        // User 1 sees only users 2 and 3; even a filter naming user 1 or 6 returns nothing, so the
        // directory's own limits apply on top of the query.
        assertThat(usuarios.get("count").asInt()).isEqualTo(2);
        assertThat(ids(usuarios)).containsExactlyInAnyOrder(2, 3);
        assertThat(ids(exchange(HttpMethod.GET, "/users?query=pessoa.nomePes==Jo*", MARIA, null).getBody())).containsExactly(2);
        assertThat(ids(exchange(HttpMethod.GET, "/users?query=idUsr==1,idUsr==6", MARIA, null).getBody())).isEmpty();
        assertThat(exchange(HttpMethod.GET, "/users?query=idUsr=gt=0),(idUsr=gt=0", MARIA, null).getStatusCode().is2xxSuccessful()).isFalse();
        // The repository finds a seeded block row for user 6, the user the directory leaves out.
        assertThat(bloqueioUsuarioRepository.findByIdUsrBluAndBloqueioChave(6).map(BloqueioUsuario::getIdUsrBlu)).contains(6);
        // Sorting by person name puts user 3 before user 2, and ",desc" reverses it.
        assertThat(ids(exchange(HttpMethod.GET, "/users?sort=pessoa.nomePes", MARIA, null).getBody())).containsExactly(3, 2);
        assertThat(ids(exchange(HttpMethod.GET, "/users?sort=pessoa.nomePes,desc", MARIA, null).getBody())).containsExactly(2, 3);

        // pageIndex is zero-based: with one user per page, index 1 is the second user, out of two
        // pages.
        JsonNode pagina = exchange(HttpMethod.GET, "/users?sort=pessoa.nomePes&pageSize=1&pageIndex=1", MARIA, null).getBody();
        assertThat(ids(pagina)).containsExactly(2);
        assertThat(pagina.get("totalPages").asInt()).isEqualTo(2);
    }

    /**
     * The header is omitted when authorization is null, so the no-token case really sends none.
     * TestRestTemplate returns error statuses as responses instead of throwing, which the 401
     * checks rely on.
     */
    private ResponseEntity<JsonNode> exchange(HttpMethod method, String path, String authorization, Object body) {
        HttpHeaders headers = new HttpHeaders();
        if (authorization != null) {
            headers.set(HttpHeaders.AUTHORIZATION, authorization);
        }
        return restTemplate.exchange(path, method, new HttpEntity<>(body, headers), JsonNode.class);
    }

    private static List<Integer> ids(JsonNode page) {
        // Reads idUsr from each entry of a page's result array, keeping the order returned.
        return StreamSupport.stream(page.get("result").spliterator(), false).map(u -> u.get("idUsr").asInt()).toList();
    }

    /**
     * Builds a chat payload with a fixed timestamp and text type 0. Content is put separately
     * because Map.of rejects null, which file messages need, and the outer HashMap lets callers
     * add fields.
     */
    private static Map<String, Object> mensagem(int idSender, int idRecipient, String content) {
        Map<String, Object> mensagem = new HashMap<>(Map.of("chatRoom", Map.of("idSender", idSender, "idRecipient", idRecipient),
                "timestamp", "2026-12-10T10:00:00.000Z", "tipoMensagemCtm", 0));
        mensagem.put("content", content);
        return mensagem;
    }

    private StompSession connect() throws Exception {
        // SockJS over a plain WebSocket transport, with a Jackson converter so frames carry JSON
        // both ways; the connection waits at most five seconds.
        WebSocketStompClient client = new WebSocketStompClient(
                new SockJsClient(List.of(new WebSocketTransport(new StandardWebSocketClient()))));
        client.setMessageConverter(new MappingJackson2MessageConverter());
        return client.connectAsync("http://localhost:" + port + "/ws", new StompSessionHandlerAdapter() {}).get(5, SECONDS);
    }

    private static BlockingQueue<JsonNode> subscribe(StompSession session, String destination) {
        BlockingQueue<JsonNode> queue = new LinkedBlockingQueue<>();
        // Each frame is read as a JsonNode and queued, so tests take pushes in arrival order and
        // block until one comes.
        session.subscribe(destination, new StompFrameHandler() {
            @Override
            public Type getPayloadType(StompHeaders headers) {
                return JsonNode.class;
            }

            @Override
            public void handleFrame(StompHeaders headers, Object payload) {
                queue.add((JsonNode) payload);
            }
        });
        return queue;
    }

}
