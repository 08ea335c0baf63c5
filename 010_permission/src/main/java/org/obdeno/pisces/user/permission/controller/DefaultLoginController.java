/*
 * Serves the login page, the login and logout actions, an error page and a single sign-on entry
 * page. doLogin checks the credentials through SystemUserService and records the client IP through
 * OperationLogService. logout writes its log entry and then clears the session through
 * UserSessionHelper. Every method except logout carries @PublicMethod; logout carries
 * @DefaultMethod instead.
 */
package org.obdeno.pisces.user.permission.controller;

import org.obdeno.core.exception.BusinessException;
import org.obdeno.pisces.user.permission.entity.SystemUser;
import org.obdeno.pisces.user.permission.service.OperationLogService;
import org.obdeno.pisces.user.permission.service.SystemUserService;
import org.obdeno.pisces.user.permission.utils.UserSessionHelper;
import org.obdeno.simpleweb.auth.DefaultMethod;
import org.obdeno.simpleweb.auth.PublicMethod;
import org.obdeno.simpleweb.controller.BaseController;
import org.obdeno.simpleweb.model.ResponseVo;
import org.obdeno.simpleweb.utils.IpUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("")
public class DefaultLoginController extends BaseController {
    @Autowired
    private SystemUserService systemUserService;
    @Autowired
    private OperationLogService operationLogService;

    /**
     * Empty by default, so a rejected returnUrl gives the page an empty string unless other code
     * assigns this public static field.
     */
    public static String homePageUrl = "";
    public static String LoginPageUrl = "/defaultLogin";

    /**
     * 登录界面
     */
    @PublicMethod
    @RequestMapping("/defaultLogin")
    public ModelAndView defaultLogin(String returnUrl) {
        ModelAndView mv = new ModelAndView();
        // Only a path of this site is kept ("/..." but not "//host" or "/\host"); anything else
        // falls back to homePageUrl.
        if (StringUtils.hasText(returnUrl) && returnUrl.startsWith("/") && !returnUrl.startsWith("//") && !returnUrl.startsWith("/\\")) {
            mv.addObject("returnUrl", returnUrl);
        } else {
            mv.addObject("returnUrl", homePageUrl);
        }
        return mv;
    }

    @PublicMethod
    @ResponseBody
    @RequestMapping("/doLogin")
    public ResponseVo<String> doLogin(String username, String password, String verfiyCode) throws Exception {
        // A null result from login becomes the BusinessException below, which is the only error
        // this method raises itself.
        SystemUser su = systemUserService.login(username, password,false);
        if (su == null) {
            throw new BusinessException("用户不存在");
        }
        operationLogService.addLog("用户web端登录，IP:"+ IpUtils.getIp(getRequest()));
        // Code 0 marks success, and the data carries the user's id, e.g. "id=42".
        return ResponseVo.BUILDER().setCode(0).setData("id=" + su.getId());
    }

    @DefaultMethod
    @ResponseBody
    @RequestMapping("/logout")
    public ResponseVo<String> logout() throws Exception {
        // The log call comes before remove(), so any session data that addLog reads is still
        // there.
        operationLogService.addLog("用户web端退出，IP:"+IpUtils.getIp(getRequest()));
        UserSessionHelper.remove();
        return ResponseVo.BUILDER().setCode(0).setData("已退出");
    }


    @PublicMethod
    @RequestMapping("/503")
    public ModelAndView Error503() {
        ModelAndView mv = new ModelAndView();
        return mv;
    }

    /**
     * 单点登录入口
     */
    @PublicMethod
    @RequestMapping("/sso")
    public ModelAndView sso(String accessToken, String fullname, String ssoSecret) {
        // The view echoes the three request parameters: accessToken is exposed under the name
        // "username", and "pwd" is set to an empty string.
        ModelAndView mv = new ModelAndView();
        mv.addObject("username",accessToken);
        mv.addObject("fullname",fullname);
        mv.addObject("ssoSecret",ssoSecret);
        mv.addObject("pwd","");
        return mv;
    }
}
