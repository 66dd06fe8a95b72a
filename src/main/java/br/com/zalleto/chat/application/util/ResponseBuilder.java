/*
 * Static helper that copies a Page's number, total pages and total element count into a
 * PageResponseDTO, together with a separately supplied result list.
 */
package br.com.zalleto.chat.application.util;

import br.com.zalleto.chat.application.dto.PageResponseDTO;

import java.util.List;

import org.springframework.data.domain.Page;

public final class ResponseBuilder {

    private ResponseBuilder() {}

    /**
     * The result is passed apart from the page, so callers can send mapped objects, such as
     * entities loaded for the ids of a findEntityIds page.
     */
    public static PageResponseDTO build(Page<?> page, List<?> result) {
        return PageResponseDTO.builder()
                .currentPage(page.getNumber())
                .totalPages(page.getTotalPages())
                .count((int) page.getTotalElements())
                .result(result)
                .build();
    }

}
