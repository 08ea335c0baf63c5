/*
 * Tracks whether users are online, separately for web and app clients. It records the time of each
 * user id's latest heartbeat in static maps shared by all instances. A user counts as online while
 * that heartbeat is at most two minutes old.
 */
package org.obdeno.pisces.user.permission.service;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class UserOnlineStatusService {

    private static Map<Long, Long> webUserHeartBeatMap = Collections.synchronizedMap(new HashMap<>());

    private static Map<Long, Long> appUserHeartBeatMap = Collections.synchronizedMap(new HashMap<>());

    public void webUserHeartBeat(Long uid) {
        webUserHeartBeatMap.put(uid, System.currentTimeMillis());
    }

    public boolean isUserWebOnline(Long uid) {
        if (!webUserHeartBeatMap.containsKey(uid)) {
            return false;
        }
        Long timegap = System.currentTimeMillis() - webUserHeartBeatMap.get(uid);
        // 2 * 60 * 1000 = 120000 ms, so a heartbeat 121 seconds ago reports offline and one
        // exactly 120 seconds ago still reports online.
        if (timegap > 2 * 60 * 1000) {
            return false;
        }
        return true;
    }

    public void appUserHeartBeat(Long uid) {
        appUserHeartBeatMap.put(uid, System.currentTimeMillis());
    }

    public boolean isUserAppOnline(Long uid) {
        if (!appUserHeartBeatMap.containsKey(uid)) {
            return false;
        }
        Long timegap = System.currentTimeMillis() - appUserHeartBeatMap.get(uid);
        if (timegap > 2 * 60 * 1000) {
            return false;
        }
        return true;
    }
}
