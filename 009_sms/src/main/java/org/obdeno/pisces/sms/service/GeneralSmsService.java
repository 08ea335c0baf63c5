/*
 * Contract shared by the SMS back ends: send content to numbers, report success.
 */
package org.obdeno.pisces.sms.service;

/**
 * 通用短信服务
 *
 */
public interface GeneralSmsService {

    boolean send(String[] tels, String content);
}
