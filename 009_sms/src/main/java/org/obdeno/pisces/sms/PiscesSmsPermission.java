package org.obdeno.pisces.sms;

/**
 * Each constant is one permission, named after the constant, granting its listed URLs; these must
 * match the controllers' mapping constants.
 */
public enum PiscesSmsPermission {
	模板列表("/pisces/sms/tmpl/smsTemplateList","/pisces/sms/tmpl/listSmsTemplateData"),
	添加模板("/pisces/sms/tmpl/addSmsTemplate","/pisces/sms/tmpl/doAddSmsTemplate"),
	编辑模板("/pisces/sms/tmpl/editSmsTemplate","/pisces/sms/tmpl/doUpdateSmsTemplate"),
	删除模板("/pisces/sms/tmpl/deleteTemplate"),
	
	发送记录("/pisces/sms/log/sentLogList","/pisces/sms/log/listSentLogData"),
	;
	/**
	 * The name defaults to the constant's own name, e.g. 模板列表.
	 */
	private String name=this.name();
	private String[] urls;
	private PiscesSmsPermission(String... urls) {this.urls=urls;}
	public String getName() {return name;}
	public void setName(String name) {this.name = name;}
	public String[] getUrls() {return urls;}
	public void setUrls(String[] urls) {this.urls = urls;}
}
