/*
 * Holds a paged search's parameters, defaulting to the first page of ten rows, and turns the sort
 * text into a Spring Sort.
 */
package br.com.zalleto.chat.application.dto;

import io.micrometer.common.util.StringUtils;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.domain.Sort;

/**
 * Query string of a paged search: RSQL query, page and sort ("property" or "property,desc").
 */
@Getter
@Setter
public class PageRequestDTO {

    private String query;
    private Integer pageIndex = 0;
    private Integer pageSize = 10;
    private String sort;

    public Sort getSortArgument() {
        if (StringUtils.isBlank(sort)) {
            return Sort.unsorted();
        }
        // Only the first two comma parts are read: "nome, DESC" sorts descending by nome, while
        // "nome" or "nome,x" sorts ascending.
        String[] partes = sort.split(",");
        Sort.Direction direcao = partes.length > 1 && "desc".equalsIgnoreCase(partes[1].trim())
                ? Sort.Direction.DESC : Sort.Direction.ASC;
        return Sort.by(direcao, partes[0].trim());
    }

}
