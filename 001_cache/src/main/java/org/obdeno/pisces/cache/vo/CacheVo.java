/*
 * Represents one cache entry: the cached value, its key, a remark capped at 200 characters, and an
 * expiry fixed at construction as now plus timeoutSec seconds. leftSeconds and size are filled in
 * only by the service's listing. updating is volatile, so a flag set by one request or refresh
 * thread is seen by the other threads.
 */
package org.obdeno.pisces.cache.vo;

import java.util.Date;

public class CacheVo {
    private String key;
    private String remark;
    private Date expireTime;
    private int timeoutSec;
    private Date addTime;
    private int leftSeconds;
    private long size;
    private Object target;
    private boolean autoRefresh;
    private volatile boolean updating;


    public CacheVo(String key, Object target, String remark, int timeoutSec, boolean autoRefresh) {
        this.key = key;
        // remark must be non-null. A longer remark keeps its first 200 characters, so a
        // 350-character toString is cut to 200.
        if (remark.length() > 200) {
            this.remark = remark.substring(0, 200);
        } else {
            this.remark = remark;
        }
        this.timeoutSec = timeoutSec;
        this.target = target;
        // For example, timeoutSec 30 expires 30000 ms after construction. addTime is set
        // separately by the caller, so the two times can differ slightly.
        this.expireTime = new Date(System.currentTimeMillis() + timeoutSec * 1000);
        this.autoRefresh = autoRefresh;
    }

    public boolean isExpired() {
        // An entry counts as expired at exactly its expire time, not only after it.
        return System.currentTimeMillis() >= expireTime.getTime();
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Date getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(Date expireTime) {
        this.expireTime = expireTime;
    }

    public int getTimeoutSec() {
        return timeoutSec;
    }

    public void setTimeoutSec(int timeoutSec) {
        this.timeoutSec = timeoutSec;
    }

    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    public int getLeftSeconds() {
        return leftSeconds;
    }

    public void setLeftSeconds(int leftSeconds) {
        this.leftSeconds = leftSeconds;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public Object getTarget() {
        return target;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    public boolean isUpdating() {
        return updating;
    }

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    public boolean isAutoRefresh() {
        return autoRefresh;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }
}
