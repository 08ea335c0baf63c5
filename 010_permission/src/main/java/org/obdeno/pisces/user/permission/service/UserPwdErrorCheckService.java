/*
 * Every failed login goes through checkPwdErrorLimits. It first drops the IP's entry once its
 * first failure is over half an hour old, then rejects an IP already at the cap, and otherwise
 * counts the failure and reports how many tries remain. pass removes the IP's entry. All counts
 * live in one in-memory map shared by every caller.
 */
package org.obdeno.pisces.user.permission.service;

import java.util.HashMap;
import java.util.Map;

import org.obdeno.core.exception.BusinessException;
import org.springframework.stereotype.Service;

/**
 * Counts failed logins per IP and caps them at MaxRetryTimes within a half-hour window. The methods
 * that touch the counts are synchronized, since failed logins arrive on many request threads.
 */
@Service
public class UserPwdErrorCheckService {
    /**
     * The window is measured from the first failure only; later failures don't extend it.
     */
    private long discardTime = 1800000; //舍弃时间半小时
    private static int MaxRetryTimes = 6; //最大重试次数
    private Map<String, ErrorInfo> errMap = new HashMap<>();


    private class ErrorInfo{
        private Long firstErrorTime;
        private int errorTimes;
    }

    public synchronized boolean isOverLimits(String ip){
        if(errMap.containsKey(ip)){
            ErrorInfo err = errMap.get(ip);

            if(err.errorTimes >= MaxRetryTimes){
                return true;
            }
            return false;
        }else{
            return false;
        }
    }

    public synchronized void addErrorTime(String ip){
        if(errMap.containsKey(ip)){
            ErrorInfo err = errMap.get(ip);
            err.errorTimes ++;
        }else{
            ErrorInfo err = new ErrorInfo();
            err.firstErrorTime = System.currentTimeMillis();
            err.errorTimes = 1;
            errMap.put(ip, err);
        }
    }

    public synchronized void pass(String ip){
        errMap.remove(ip);
    }

    public synchronized void removeOverTimeErrorInfo(String ip){
        if(errMap.containsKey(ip)){
            ErrorInfo err = errMap.get(ip);
            if(System.currentTimeMillis() - err.firstErrorTime > discardTime ){
                errMap.remove(ip);
            }
        }
    }

    public synchronized int getErrorTimes(String ip){
        if(errMap.containsKey(ip)){
            return errMap.get(ip).errorTimes;
        }
        return 0;
    }

    public int getLeftRetryTimes(String ip){
        return MaxRetryTimes - getErrorTimes(ip);
    }

    public synchronized void checkPwdErrorLimits(String ip){
        removeOverTimeErrorInfo(ip);
        if(isOverLimits(ip)){
            throw new BusinessException("重试次数超过6次，请半小时后重试登录");
        }
        // Example: with 5 earlier failures the count becomes 6 and left is 0; the next call finds
        // 6 >= 6 and throws the over-limit message instead.
        addErrorTime(ip);
        int left = getLeftRetryTimes(ip);
        // Both paths end in a BusinessException, so this method never returns normally.
        throw new BusinessException("用户名或密码错误,还可以尝试"+left+"次");
    }
}
