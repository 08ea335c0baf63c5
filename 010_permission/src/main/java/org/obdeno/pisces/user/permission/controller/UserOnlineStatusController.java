/*
 * Serves two heartbeat endpoints under the userPermission path, one for web clients and one for
 * app clients. Each reads the logged-in user's id from the session helper, passes it to the
 * matching online-status service method, and answers with code 0 and empty data.
 */
package org.obdeno.pisces.user.permission.controller;

import org.obdeno.pisces.user.permission.service.UserOnlineStatusService;
import org.obdeno.pisces.user.permission.utils.UserSessionHelper;
import org.obdeno.simpleweb.auth.DefaultMethod;
import org.obdeno.simpleweb.model.ResponseVo;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("userPermission")
public class UserOnlineStatusController {
    private static final Logger log = LoggerFactory.getLogger(UserOnlineStatusController.class);

    @Autowired
    private UserOnlineStatusService userOnlineStatusService;

    @RequestMapping("/web/heartBeat")
    @DefaultMethod
    public ResponseVo<String> webHeartBeat(){
        // The uid comes from the current session, so the request carries no user parameter.
        userOnlineStatusService.webUserHeartBeat(UserSessionHelper.getLoginUid());
        return ResponseVo.BUILDER().setData("").setCode(0);
    }

    @RequestMapping("/app/heartBeat")
    @DefaultMethod
    public ResponseVo<String> appHeartBeat(){
        // Same flow as the web endpoint, but recorded through the app-side heartbeat.
        userOnlineStatusService.appUserHeartBeat(UserSessionHelper.getLoginUid());
        return ResponseVo.BUILDER().setData("").setCode(0);
    }
}
