/*
 * Handles users over two channels. STOMP messages add or disconnect a user, and the service's
 * returned user is broadcast to every subscriber of /user/public. An HTTP GET returns a paged list
 * of users.
 */
package br.com.zalleto.chat.application.controller;

import br.com.zalleto.chat.application.dto.PageRequestDTO;
import br.com.zalleto.chat.application.dto.PageResponseDTO;
import br.com.zalleto.chat.application.model.Usuario;
import br.com.zalleto.chat.application.service.UsuarioService;
import br.com.zalleto.chat.application.util.ResponseBuilder;

import javax.validation.Valid;

import org.springframework.data.domain.Page;
import org.springframework.http.ResponseEntity;
import org.springframework.messaging.handler.annotation.MessageMapping;
import org.springframework.messaging.handler.annotation.Payload;
import org.springframework.messaging.handler.annotation.SendTo;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;

@Controller
public class UsuarioController {

    private final UsuarioService usuarioService;

    @MessageMapping("/user.addUser")
    @SendTo("/user/public")
    public Usuario addUser(@Payload Usuario usuario) {
        return usuarioService.saveUsuario(usuario);
    }

    @MessageMapping("/user.disconnectUser")
    @SendTo("/user/public")
    public Usuario disconnectUser(@Payload Usuario usuario) {
        return usuarioService.disconnect(usuario);
    }

    @GetMapping("/users")
    public ResponseEntity<PageResponseDTO> getAll(@Valid PageRequestDTO pageRequestDTO) {
        // Uses the same paging flow as the chat list: validated request parameters, a service
        // page, then the ResponseBuilder envelope.
        Page<Usuario> result = usuarioService.findUsuariosPageable(pageRequestDTO);
        return ResponseEntity.ok(ResponseBuilder.build(result, result.getContent()));
    }

    /**
     * Constructor injection of the user service; the final field is set once here.
     */
    public UsuarioController(final UsuarioService usuarioService) {
        this.usuarioService = usuarioService;
    }
}
