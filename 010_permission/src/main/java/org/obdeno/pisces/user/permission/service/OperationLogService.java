/*
 * Builds OperationLog rows and saves them through BaseService.save. One overload credits the
 * current session user, and the other credits a given uid whose username is loaded from
 * SystemUser.
 */
package org.obdeno.pisces.user.permission.service;

import org.obdeno.pisces.user.permission.entity.OperationLog;
import org.obdeno.pisces.user.permission.entity.SystemUser;
import org.obdeno.pisces.user.permission.utils.UserSessionHelper;
import org.obdeno.smartdao.common.BaseService;
import org.springframework.stereotype.Service;

@Service
public class OperationLogService extends BaseService {

    public void addLog(String remark) {
        OperationLog log = new OperationLog();
        // The uid and the account are both read from UserSessionHelper at call time.
        log.setActionUid(UserSessionHelper.getLoginUid());
        log.setActionUserName(UserSessionHelper.getLoginAccount());
        log.setRemark(remark);
        save(log);
    }

    /**
     * The entry is credited to the given uid and that user's account.
     */
    public void addLog(Long uid, String remark) {
        OperationLog log = new OperationLog();
        log.setActionUid(uid);
        // If get returns null for the uid, getUsername throws NullPointerException and no entry is
        // saved.
        log.setActionUserName(getCommonDao().get(SystemUser.class, uid).getUsername());
        log.setRemark(remark);
        save(log);
    }

}
