/*
 * Holds cache entries in concurrent maps keyed by string, with a parallel map of expiry timestamps
 * that set writes and remove deletes. Construction starts a daemon thread that every three seconds
 * removes expired entries unless they are marked autoRefresh, so those stay readable for the
 * aspect to serve stale. Expiry is decided by each CacheVo's own expire time, not by the timestamp
 * map.
 */
package org.obdeno.pisces.cache.service;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.obdeno.core.util.RamUsageUtil;
import org.obdeno.pisces.cache.vo.CacheVo;
import org.springframework.stereotype.Service;

@Service
public class ExpirableCacheService2 {
    private Map<String, CacheVo> data = new ConcurrentHashMap<>();
    private Map<String, Long> expiredTime = new ConcurrentHashMap<>();

    public ExpirableCacheService2(){
        autoClear();
    }

    public void set(String key, Object obj, int timeout, boolean autoRefresh, String remark) {
        CacheVo vo = new CacheVo(key, obj, remark, timeout, autoRefresh);
        vo.setAddTime(new Date());
        data.put(key, vo);
        // Records the same deadline the CacheVo computes in its constructor, give or take a few
        // milliseconds.
        expiredTime.put(key, System.currentTimeMillis() + timeout * 1000);
    }

    /**
     * 存在则返回，不存在则返回null；
     */
    public CacheVo get(String key) {
        return data.get(key);
    }

    public boolean has(String key) {
        return data.containsKey(key);
    }

    public void remove(String key) {
        expiredTime.remove(key);
        data.remove(key);
    }

    public List<CacheVo> toList() {
        List<CacheVo> caches = new ArrayList<>();
        for (String key : data.keySet()) {
            CacheVo cache = data.get(key);
            if (cache != null) {
                // The cast applies to the millisecond difference before dividing, so 4500 ms left
                // gives 4. An expired entry, such as one at -2500 ms, gives -2, which is clamped
                // to 0 below.
                int left = (int) (cache.getExpireTime().getTime() - System.currentTimeMillis()) / 1000;
                if (left <= 0) {
                    left = 0;
                }
                cache.setLeftSeconds(left);
                // Size is recomputed by RamUsageUtil on every listing.
                cache.setSize(RamUsageUtil.sizeOfObject(cache.getTarget()));
                caches.add(cache);
            }
        }
        return caches;
    }

    private void autoClear() {
        Thread t = new Thread() {
            public void run() {
                while (true) {
                    try {
                        // An interrupt is only printed; the loop continues and sweeps at once.
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    for (String key : data.keySet()) {
                        CacheVo vo = get(key);
                        /**
                         * 没有过期的数据，以及需要自动刷新的数据都不清除
                         */
                        if(vo != null && vo.isExpired()){
                            if(!vo.isAutoRefresh()){
                                //可能出现现在get到的数据 突然被别人修改掉了，这里不好控制；
                                remove(key);
                            }
                        }
                    }
                }
            }
        };
        t.setName("ExpirableCacheService-check-thread");
        // a daemon, so the endless sweep never keeps the JVM from exiting
        t.setDaemon(true);
        t.start();
    }
}
