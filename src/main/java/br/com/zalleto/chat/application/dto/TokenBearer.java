/*
 * Wraps a single bearer string as an immutable value, built in code or from JSON through
 * TokenBearerBuilder, whose bearer method Jackson calls before build(). Equality and hashing
 * depend only on that string, and a null value is handled without throwing.
 */
package br.com.zalleto.chat.application.dto;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

@JsonDeserialize(builder = TokenBearer.TokenBearerBuilder.class)
public final class TokenBearer {

    private final String bearer;

    TokenBearer(final String bearer) {
        this.bearer = bearer;
    }

    public static TokenBearerBuilder builder() {
        return new TokenBearerBuilder();
    }

    public String getBearer() {
        return this.bearer;
    }

    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof TokenBearer)) return false;
        final TokenBearer other = (TokenBearer) o;
        final Object this$bearer = this.getBearer();
        final Object other$bearer = other.getBearer();
        if (this$bearer == null ? other$bearer != null : !this$bearer.equals(other$bearer)) return false;
        return true;
    }

    /**
     * Starts from 1 and adds 43 in place of a hash when bearer is null, so a TokenBearer built
     * with nothing set always hashes to 1 * 59 + 43 = 102.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $bearer = this.getBearer();
        result = result * PRIME + ($bearer == null ? 43 : $bearer.hashCode());
        return result;
    }

    public String toString() {
        return "TokenBearer(bearer=" + this.getBearer() + ")";
    }

    @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
    public static class TokenBearerBuilder {

        private String bearer;

        TokenBearerBuilder() {
        }

        /**
         * Calling it again replaces the earlier value; an unset bearer reaches the built object as
         * null.
         */
        public TokenBearerBuilder bearer(final String bearer) {
            this.bearer = bearer;
            return this;
        }

        public TokenBearer build() {
            return new TokenBearer(this.bearer);
        }

        public String toString() {
            return "TokenBearer.TokenBearerBuilder(bearer=" + this.bearer + ")";
        }

    }
}
