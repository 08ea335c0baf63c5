/*
 * Maps storage pool kinds to integer codes; getName returns the constant's name for a code, or an
 * empty string when none matches.
 */
package org.obdeno.pisces.excel.enums;

public enum  StorePoolTypeEnum {
	
	本地磁盘(1),
	OSS(2),
	FTP(3);

	public int code;
	
	StorePoolTypeEnum(int code){
		this.code = code;
	}
	
    public static String getName(int code) {
        for (StorePoolTypeEnum type : StorePoolTypeEnum.values()) {
            if (type.code == code) {
                return type.name();
            }
        }
        return "";
    }
}
