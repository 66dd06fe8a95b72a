package br.com.zalleto.chat.application.config;

/**
 * Constantes que serão usadas na aplicação.
 */
public final class Constantes {

    public static final String USUARIO_DEFAULT = "";

    private Constantes() {}
}
