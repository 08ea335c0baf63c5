/*
 * Declares the operation module's system settings, each giving a group, key, default value, label
 * and remark through the getters of IPiscecSystemSettting. The cycle default "1" is the "N" form:
 * a one-day cycle with no last-backup date yet.
 */
package org.obdeno.pisces.operation.enums;

import org.obdeno.pisces.settings.api.IPiscecSystemSettting;

public enum OperationSettingEnum implements IPiscecSystemSettting {
	数据库备份路径("运行维护", "db_backup_path", "db_backup", "数据库备份路径", "备份文件所在的目录"),
	/**
	 * "N" or "N|yyyy-MM-dd": the cycle in days and the date of the last backup.
	 */
	数据库备份周期("运行维护", "db_backup_cycle", "1", "数据库备份周期", "周期天数|上次备份日期"),
	/**
	 * The lone semicolon closes the constant list so that fields can follow; the comma before it
	 * is allowed.
	 */
	;
	private String group;
	private String key;
	private String value;
	private String label;
	private String remark;
	OperationSettingEnum(String group, String key, String value, String label, String remark) {
		this.group = group;
		this.key = key;
		this.value = value;
		this.label = label;
		this.remark = remark;
	}

	public String getGroup() {
		return group;
	}
	public String getKey() {
		return key;
	}
	public String getValue() {
		return value;
	}
	public String getLabel() {
		return label;
	}
	public String getRemark() {
		return remark;
	}
}
