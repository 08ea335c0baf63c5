/*
 * Adds the MvInterceptor bean to Spring MVC's interceptor chain, so it runs around the requests
 * that Spring MVC handles. BeanPostProcessor is implemented without overrides, so its default
 * methods apply.
 */
package org.obdeno.pisces.user.permission.aop;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class UserPermissionWebMvcConfigurerAdapter implements WebMvcConfigurer, BeanPostProcessor {

    @Autowired
    private MvInterceptor mvInterceptor;

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(mvInterceptor);
    }
}
