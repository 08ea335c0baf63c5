/*
 * Groups the SMS admin screens into permissions by reusing the public URL constants of
 * SmsTmplController and SmsSentLogController. A page and its data or action endpoint are granted
 * together.
 */
package org.obdeno.pisces.sms;

import org.obdeno.pisces.sms.controller.SmsSentLogController;
import org.obdeno.pisces.sms.controller.SmsTmplController;

/**
 * Each constant is one permission, named after the constant, granting the listed URLs of the
 * controllers.
 */
public enum PiscesSmsPermission {
	模板列表(SmsTmplController.List_Page,SmsTmplController.List_Data),
	添加模板(SmsTmplController.Add_Page,SmsTmplController.Add_Action),
	编辑模板(SmsTmplController.Edit_Page,SmsTmplController.Edit_Action),
	删除模板(SmsTmplController.Delete_Action),
	
	发送记录(SmsSentLogController.List_Page,SmsSentLogController.List_Data),
	;
	/**
	 * name is set from name() when the constant is built, so getName returns the constant's
	 * identifier until setName replaces it. The setters change the single shared constant.
	 */
	private String name=this.name();
	private String[] urls;
	private PiscesSmsPermission(String... urls) {this.urls=urls;}
	public String getName() {return name;}
	public void setName(String name) {this.name = name;}
	public String[] getUrls() {return urls;}
	public void setUrls(String[] urls) {this.urls = urls;}
}
