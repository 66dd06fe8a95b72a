/*
 * Holds an access string and a refresh string as an immutable value that Jackson builds from JSON
 * through TokenBuilder. Equality and hashing cover both strings and treat null as a value of its
 * own, so two tokens are equal only when both pairs match. The builder can be reused: each build()
 * call makes a new Token from whatever values were last set.
 */
package br.com.zalleto.chat.application.dto;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

@JsonDeserialize(builder = Token.TokenBuilder.class)
public final class Token {

    private final String access;
    private final String refresh;

    Token(final String access, final String refresh) {
        this.access = access;
        this.refresh = refresh;
    }

    public static TokenBuilder builder() {
        return new TokenBuilder();
    }

    public String getAccess() {
        return this.access;
    }

    public String getRefresh() {
        return this.refresh;
    }

    /**
     * Each field is compared null-safely: two null access values count as equal, but null against
     * a non-null value does not. The instanceof test also returns false for a null argument.
     */
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof Token)) return false;
        final Token other = (Token) o;
        final Object this$access = this.getAccess();
        final Object other$access = other.getAccess();
        if (this$access == null ? other$access != null : !this$access.equals(other$access)) return false;
        final Object this$refresh = this.getRefresh();
        final Object other$refresh = other.getRefresh();
        if (this$refresh == null ? other$refresh != null : !this$refresh.equals(other$refresh)) return false;
        return true;
    }

    /**
     * Mixes each field into a running value with multiplier 59, using 43 in place of a null
     * field's hash; with both fields null the result is (1 * 59 + 43) * 59 + 43 = 6061.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $access = this.getAccess();
        result = result * PRIME + ($access == null ? 43 : $access.hashCode());
        final Object $refresh = this.getRefresh();
        result = result * PRIME + ($refresh == null ? 43 : $refresh.hashCode());
        return result;
    }

    public String toString() {
        return "Token(access=" + this.getAccess() + ", refresh=" + this.getRefresh() + ")";
    }

    @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
    public static class TokenBuilder {

        private String access;
        private String refresh;

        TokenBuilder() {
        }

        public TokenBuilder access(final String access) {
            this.access = access;
            return this;
        }

        public TokenBuilder refresh(final String refresh) {
            this.refresh = refresh;
            return this;
        }

        public Token build() {
            return new Token(this.access, this.refresh);
        }

        public String toString() {
            return "Token.TokenBuilder(access=" + this.access + ", refresh=" + this.refresh + ")";
        }

    }
}
