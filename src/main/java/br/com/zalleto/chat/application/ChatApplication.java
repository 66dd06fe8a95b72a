/*
 * Boots the Spring application with Feign clients enabled and JPA repositories built on
 * ZalletoJpaRepository, so each repository interface also gets the paged id-only search. It also
 * registers one RSQLParser bean for components to inject.
 */
package br.com.zalleto.chat.application;

import br.com.zalleto.chat.application.repository.support.ZalletoJpaRepository;

import cz.jirutka.rsql.parser.RSQLParser;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Bean;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

@SpringBootApplication
@EnableFeignClients
@EnableJpaRepositories(repositoryBaseClass = ZalletoJpaRepository.class)
public class ChatApplication {

    public static void main(String[] args) {
        SpringApplication.run(ChatApplication.class, args);
    }

    @Bean
    public RSQLParser rsqlParser() {
        return new RSQLParser();
    }

}
