/*
 * Keeps the ResourceHandlerRegistry that Spring MVC passes to addResourceHandlers in a public
 * field and adds no handlers to it; the BeanPostProcessor methods keep their defaults, returning
 * each bean unchanged.
 */
package org.obdeno.pisces.filestore.aop;

import org.obdeno.pisces.filestore.service.FileStorePoolService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class FileStoreWebMvcConfigurerAdapter implements WebMvcConfigurer, BeanPostProcessor {
    @Autowired
    private FileStorePoolService fileStorePoolService;

    /**
     * Null until Spring MVC runs addResourceHandlers during its setup.
     */
    public ResourceHandlerRegistry resourceHandlerRegistry;

    @Override
    public void addResourceHandlers(ResourceHandlerRegistry registry) {
        this.resourceHandlerRegistry=registry;
    }
}
