/*
 * Registers a Spring MVC configurer whose interceptor hook adds nothing, so no custom interceptors
 * run on requests.
 */
package br.com.zalleto.chat.application.config;

import org.springframework.stereotype.Component;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Component
public class InterceptorConfig implements WebMvcConfigurer {

    @Override
    public void addInterceptors(InterceptorRegistry registry) {

    }

}
