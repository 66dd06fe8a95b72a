/*
 * Describes one chat room entry as an immutable value: ids, the recipient user, an unread count,
 * the text and sender flag of the last message, and when that message was sent. Jackson reads it
 * through ChatRoomDTOBuilder. The timestamp is written and read as a text string with millisecond
 * precision, using the same pattern on the field and on the builder. equals and hashCode cover all
 * nine fields, so two entries match only if every field matches, with the recipient judged by
 * Usuario's own equals. Fields given no value in the builder stay null in the built object.
 */
package br.com.zalleto.chat.application.dto.chat;

import br.com.zalleto.chat.application.model.Usuario;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.Date;

/**
 * Routes deserialization to the builder, because the class has no setters and no constructor
 * Jackson could call directly.
 */
@JsonDeserialize(builder = ChatRoomDTO.ChatRoomDTOBuilder.class)
public final class ChatRoomDTO {

    private final Long idCtr;
    private final Long idCtrCtr;
    private final Integer idReceiver;
    private final Integer idPasArqCtr;
    private final Usuario usuarioRecipient;
    /**
     * Boxed types let an unread count or sender flag be absent, so readers must allow for null as
     * well as zero or false.
     */
    private final Integer unreadCount;
    private final String lastMessage;
    private final Boolean lastMessageSender;

    /**
     * The quoted 'Z' is literal text, not a zone offset, so the time zone is not taken from the
     * string; formatting and parsing use the object mapper's time zone instead.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
    private final Date lastMessageAt;

    /**
     * Package-private, so code outside the package creates instances only through builder().
     */
    ChatRoomDTO(Long idCtr,
                Long idCtrCtr,
                Integer idReceiver,
                Integer idPasArqCtr,
                Usuario usuarioRecipient,
                Integer unreadCount,
                String lastMessage,
                Boolean lastMessageSender,
                Date lastMessageAt) {
        this.idCtr = idCtr;
        this.idCtrCtr = idCtrCtr;
        this.idReceiver = idReceiver;
        this.idPasArqCtr = idPasArqCtr;
        this.usuarioRecipient = usuarioRecipient;
        this.unreadCount = unreadCount;
        this.lastMessage = lastMessage;
        this.lastMessageSender = lastMessageSender;
        this.lastMessageAt = lastMessageAt;
    }

    public static ChatRoomDTOBuilder builder() {
        return new ChatRoomDTOBuilder();
    }

    public Long getIdCtr() {
        return this.idCtr;
    }

    public Long getIdCtrCtr() {
        return this.idCtrCtr;
    }

    public Integer getIdReceiver() {
        return this.idReceiver;
    }

    public Integer getIdPasArqCtr() {
        return this.idPasArqCtr;
    }

    public Usuario getUsuarioRecipient() {
        return this.usuarioRecipient;
    }

    public Integer getUnreadCount() {
        return this.unreadCount;
    }

    public String getLastMessage() {
        return this.lastMessage;
    }

    public Boolean getLastMessageSender() {
        return this.lastMessageSender;
    }

    /**
     * Returns the stored Date itself; changing it through this reference also changes this
     * object's equals and hashCode results.
     */
    public Date getLastMessageAt() {
        return this.lastMessageAt;
    }

    /**
     * Fields are checked one by one with a null-safe test, stopping at the first mismatch; the
     * check order differs from declaration order but does not change the result.
     */
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof ChatRoomDTO)) return false;
        final ChatRoomDTO other = (ChatRoomDTO) o;
        final Object this$idCtr = this.getIdCtr();
        final Object other$idCtr = other.getIdCtr();
        if (this$idCtr == null ? other$idCtr != null : !this$idCtr.equals(other$idCtr)) return false;
        final Object this$idCtrCtr = this.getIdCtrCtr();
        final Object other$idCtrCtr = other.getIdCtrCtr();
        if (this$idCtrCtr == null ? other$idCtrCtr != null : !this$idCtrCtr.equals(other$idCtrCtr)) return false;
        final Object this$idReceiver = this.getIdReceiver();
        final Object other$idReceiver = other.getIdReceiver();
        if (this$idReceiver == null ? other$idReceiver != null : !this$idReceiver.equals(other$idReceiver))
            return false;
        final Object this$idPasArqCtr = this.getIdPasArqCtr();
        final Object other$idPasArqCtr = other.getIdPasArqCtr();
        if (this$idPasArqCtr == null ? other$idPasArqCtr != null : !this$idPasArqCtr.equals(other$idPasArqCtr))
            return false;
        final Object this$unreadCount = this.getUnreadCount();
        final Object other$unreadCount = other.getUnreadCount();
        if (this$unreadCount == null ? other$unreadCount != null : !this$unreadCount.equals(other$unreadCount))
            return false;
        final Object this$lastMessageSender = this.getLastMessageSender();
        final Object other$lastMessageSender = other.getLastMessageSender();
        if (this$lastMessageSender == null ? other$lastMessageSender != null : !this$lastMessageSender.equals(other$lastMessageSender))
            return false;
        final Object this$usuarioRecipient = this.getUsuarioRecipient();
        final Object other$usuarioRecipient = other.getUsuarioRecipient();
        // Relies on Usuario's own equals, so recipients are compared however that class defines
        // it.
        if (this$usuarioRecipient == null ? other$usuarioRecipient != null : !this$usuarioRecipient.equals(other$usuarioRecipient))
            return false;
        final Object this$lastMessage = this.getLastMessage();
        final Object other$lastMessage = other.getLastMessage();
        if (this$lastMessage == null ? other$lastMessage != null : !this$lastMessage.equals(other$lastMessage))
            return false;
        final Object this$lastMessageAt = this.getLastMessageAt();
        final Object other$lastMessageAt = other.getLastMessageAt();
        // Date.equals compares the millisecond instant, so two dates for the same moment match
        // even when they are different objects.
        if (this$lastMessageAt == null ? other$lastMessageAt != null : !this$lastMessageAt.equals(other$lastMessageAt))
            return false;
        return true;
    }

    /**
     * Folds the nine fields in the same order as equals, multiplying by 59 at each step and using
     * 43 for a null field. With nothing set, the value is 102 after the first field and 6061 after
     * the second, and later steps wrap around in int arithmetic.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $idCtr = this.getIdCtr();
        result = result * PRIME + ($idCtr == null ? 43 : $idCtr.hashCode());
        final Object $idCtrCtr = this.getIdCtrCtr();
        result = result * PRIME + ($idCtrCtr == null ? 43 : $idCtrCtr.hashCode());
        final Object $idReceiver = this.getIdReceiver();
        result = result * PRIME + ($idReceiver == null ? 43 : $idReceiver.hashCode());
        final Object $idPasArqCtr = this.getIdPasArqCtr();
        result = result * PRIME + ($idPasArqCtr == null ? 43 : $idPasArqCtr.hashCode());
        final Object $unreadCount = this.getUnreadCount();
        result = result * PRIME + ($unreadCount == null ? 43 : $unreadCount.hashCode());
        final Object $lastMessageSender = this.getLastMessageSender();
        result = result * PRIME + ($lastMessageSender == null ? 43 : $lastMessageSender.hashCode());
        final Object $usuarioRecipient = this.getUsuarioRecipient();
        result = result * PRIME + ($usuarioRecipient == null ? 43 : $usuarioRecipient.hashCode());
        final Object $lastMessage = this.getLastMessage();
        result = result * PRIME + ($lastMessage == null ? 43 : $lastMessage.hashCode());
        final Object $lastMessageAt = this.getLastMessageAt();
        result = result * PRIME + ($lastMessageAt == null ? 43 : $lastMessageAt.hashCode());
        return result;
    }

    public String toString() {
        return "ChatRoomDTO(idCtr=" + this.getIdCtr() + ", idCtrCtr=" + this.getIdCtrCtr() + ", idReceiver=" + this.getIdReceiver() + ", idPasArqCtr=" + this.getIdPasArqCtr() + ", usuarioRecipient=" + this.getUsuarioRecipient() + ", unreadCount=" + this.getUnreadCount() + ", lastMessage=" + this.getLastMessage() + ", lastMessageSender=" + this.getLastMessageSender() + ", lastMessageAt=" + this.getLastMessageAt() + ")";
    }

    /**
     * Because the prefix is empty, JSON property names must equal these method names exactly; a
     * property with no matching method is handled according to the mapper's unknown-property
     * setting.
     */
    @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
    public static class ChatRoomDTOBuilder {

        private Long idCtr;
        private Long idCtrCtr;
        private Integer idReceiver;
        private Integer idPasArqCtr;
        private Usuario usuarioRecipient;
        private Integer unreadCount;
        private String lastMessage;
        private Boolean lastMessageSender;
        private Date lastMessageAt;

        /**
         * Every field starts null; each setter below overwrites one value and returns the same
         * builder, so calls can be chained.
         */
        ChatRoomDTOBuilder() {
        }

        public ChatRoomDTOBuilder idCtr(final Long idCtr) {
            this.idCtr = idCtr;
            return this;
        }

        public ChatRoomDTOBuilder idCtrCtr(final Long idCtrCtr) {
            this.idCtrCtr = idCtrCtr;
            return this;
        }

        public ChatRoomDTOBuilder idReceiver(final Integer idReceiver) {
            this.idReceiver = idReceiver;
            return this;
        }

        public ChatRoomDTOBuilder idPasArqCtr(final Integer idPasArqCtr) {
            this.idPasArqCtr = idPasArqCtr;
            return this;
        }

        public ChatRoomDTOBuilder usuarioRecipient(final Usuario usuarioRecipient) {
            this.usuarioRecipient = usuarioRecipient;
            return this;
        }

        public ChatRoomDTOBuilder unreadCount(final Integer unreadCount) {
            this.unreadCount = unreadCount;
            return this;
        }

        public ChatRoomDTOBuilder lastMessage(final String lastMessage) {
            this.lastMessage = lastMessage;
            return this;
        }

        public ChatRoomDTOBuilder lastMessageSender(final Boolean lastMessageSender) {
            this.lastMessageSender = lastMessageSender;
            return this;
        }

        /**
         * Deserialization goes through this method rather than the field, so the pattern is
         * repeated here. It must stay identical to the field's pattern, or a value written out
         * would not read back.
         */
        @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        public ChatRoomDTOBuilder lastMessageAt(final Date lastMessageAt) {
            this.lastMessageAt = lastMessageAt;
            return this;
        }

        /**
         * Passes the current values, including the same Usuario and Date objects, to a new
         * instance. Calling build() again after further setter calls yields a separate object and
         * leaves earlier ones unchanged.
         */
        public ChatRoomDTO build() {
            return new ChatRoomDTO(this.idCtr, this.idCtrCtr, this.idReceiver, this.idPasArqCtr, this.usuarioRecipient, this.unreadCount, this.lastMessage, this.lastMessageSender, this.lastMessageAt);
        }

        public String toString() {
            return "ChatRoomDTO.ChatRoomDTOBuilder(idCtr=" + this.idCtr + ", idCtrCtr=" + this.idCtrCtr + ", idReceiver=" + this.idReceiver + ", idPasArqCtr=" + this.idPasArqCtr + ", usuarioRecipient=" + this.usuarioRecipient + ", unreadCount=" + this.unreadCount + ", lastMessage=" + this.lastMessage + ", lastMessageSender=" + this.lastMessageSender + ", lastMessageAt=" + this.lastMessageAt + ")";
        }

    }
}
