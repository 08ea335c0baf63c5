/*
 * Marks a method whose results CommonCacheAspect caches for timeoutSec seconds, refreshing expired
 * entries in the background when autoRefresh is set.
 */
package org.obdeno.pisces.cache.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 普通方法简单缓存
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SimpleCache {
    int timeoutSec() default 30;

    boolean autoRefresh() default false;
}
