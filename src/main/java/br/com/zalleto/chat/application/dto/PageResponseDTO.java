/*
 * Carries one page of query results together with its page number, total page count and a count,
 * as an object whose fields are set once and never changed. JSON is read through the nested
 * builder: Jackson creates it, calls one builder method for each property present, then calls
 * build(). Properties missing from the input stay null. Code outside the package also has to go
 * through builder(), since the constructor is package-private.
 */
package br.com.zalleto.chat.application.dto;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.List;

@JsonDeserialize(builder = PageResponseDTO.PageResponseDTOBuilder.class)
public class PageResponseDTO {

    private final Integer currentPage;
    private final Integer totalPages;
    private final Integer count;
    /**
     * Typed with a wildcard so one page class can carry any element type; the getter hands back
     * the same list the builder received.
     */
    private final List<?> result;

    PageResponseDTO(final Integer currentPage,
                    final Integer totalPages,
                    final Integer count,
                    final List<?> result) {
        this.currentPage = currentPage;
        this.totalPages = totalPages;
        this.count = count;
        this.result = result;
    }

    public static PageResponseDTOBuilder builder() {
        return new PageResponseDTOBuilder();
    }

    public Integer getCurrentPage() {
        return this.currentPage;
    }

    public Integer getTotalPages() {
        return this.totalPages;
    }

    public Integer getCount() {
        return this.count;
    }

    public List<?> getResult() {
        return this.result;
    }

    /**
     * withPrefix is empty, so each JSON property name must equal a builder method name exactly;
     * renaming one of these methods changes the JSON it accepts.
     */
    @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
    public static class PageResponseDTOBuilder {

        private Integer currentPage;
        private Integer totalPages;
        private Integer count;
        private List<?> result;

        PageResponseDTOBuilder() {
        }

        public PageResponseDTOBuilder currentPage(final Integer currentPage) {
            this.currentPage = currentPage;
            return this;
        }

        public PageResponseDTOBuilder totalPages(final Integer totalPages) {
            this.totalPages = totalPages;
            return this;
        }

        public PageResponseDTOBuilder count(final Integer count) {
            this.count = count;
            return this;
        }

        public PageResponseDTOBuilder result(final List<?> result) {
            this.result = result;
            return this;
        }

        public PageResponseDTO build() {
            return new PageResponseDTO(this.currentPage, this.totalPages, this.count, this.result);
        }

        public String toString() {
            return "PageResponseDTO.PageResponseDTOBuilder(currentPage=" + this.currentPage + ", totalPages=" + this.totalPages + ", count=" + this.count + ", result=" + this.result + ")";
        }

    }
}
