/*
 * Describes a setting by group and key, with value serving as its default.
 */
package org.obdeno.pisces.settings.api;

public interface IPiscecSystemSettting {
	String getGroup();

	String getKey();
	String getValue();
	String getLabel();
	String getRemark();
}
