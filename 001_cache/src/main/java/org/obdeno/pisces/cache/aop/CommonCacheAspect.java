/*
 * Wraps every method marked with SimpleCache and serves its result from the shared expirable
 * cache, keyed by the method and its arguments. A missing entry, or an expired one without
 * autoRefresh, runs the method in the caller's thread and stores its result. An expired
 * autoRefresh entry is returned stale while one background thread reruns the method and replaces
 * the entry.
 */
package org.obdeno.pisces.cache.aop;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.obdeno.core.exception.BusinessException;
import org.obdeno.pisces.cache.service.ExpirableCacheService2;
import org.obdeno.pisces.cache.vo.CacheVo;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class CommonCacheAspect {
    @Autowired
    private ExpirableCacheService2 expirableCacheService2;

    @Around("@annotation(org.obdeno.pisces.cache.aop.SimpleCache)")
    public Object process(ProceedingJoinPoint joinPoint) throws Throwable {
        MethodSignature ms = (MethodSignature) joinPoint.getSignature();
        SimpleCache anno = ms.getMethod().getDeclaredAnnotation(SimpleCache.class);
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        for (int i = 0; i < ms.getParameterNames().length; i++) {
            String argName = ms.getParameterNames()[i];
            sb.append(argName).append("=").append(joinPoint.getArgs()[i]);
            if(i<ms.getParameterNames().length-1){
                sb.append(",");
            }
        }
        sb.append(")");
        // The key is the declaring type, the method name, and each parameter as name=value using
        // the argument's toString, for example com.x.Svc.find(id=5,flag=true). Calls whose
        // arguments print the same share one entry.
        String key = joinPoint.getSignature().getDeclaringTypeName() + "." + joinPoint.getSignature().getName() + sb.toString();
        // One read, so an entry that the sweep removes meanwhile counts as absent.
        CacheVo cacheVo = expirableCacheService2.get(key);
        if (cacheVo != null) {
            if (cacheVo.isExpired()) {
                if (anno.autoRefresh()) {
                    // The updating flag, checked and set under the lock, keeps later callers from
                    // starting another refresh while one is marked in progress.
                    synchronized (cacheVo){
                        if (!cacheVo.isUpdating()) {
                            cacheVo.setUpdating(true);
                            Thread t = new Thread() {
                                public void run() {
                                    try {
                                        processAndUpdateCache(joinPoint, key, anno);
                                    } catch (Throwable e) {
                                        // A failure is rethrown inside the background thread, so
                                        // it never reaches the caller, who already has the stale
                                        // value. The finally clears the flag so a later expired
                                        // read can start a new refresh.
                                        throw new BusinessException("", e);
                                    } finally {
                                        cacheVo.setUpdating(false);
                                    }
                                }
                            };
                            t.start();
                        }
                    }
                    // Every caller, including the one that started the refresh, gets the old
                    // target without waiting.
                    return cacheVo.getTarget();
                } else {
                    // Without autoRefresh, an expired entry is treated like a miss: the method
                    // runs synchronously and its result overwrites the entry.
                    return processAndUpdateCache(joinPoint, key, anno);
                }

            } else {
                return cacheVo.getTarget();
            }
        } else {
            return processAndUpdateCache(joinPoint, key, anno);
        }
    }

    /**
     * A null result is not cached, so the next call runs the method again.
     */
    private Object processAndUpdateCache(ProceedingJoinPoint joinPoint, String key, SimpleCache anno) throws Throwable {
        Object obj = joinPoint.proceed();
        if (obj != null) {
            // The entry's remark is the result's string form, and its lifetime restarts from now.
            expirableCacheService2.set(key, obj, anno.timeoutSec(), anno.autoRefresh(), String.valueOf(obj));
        }
        return obj;
    }
}
