/*
 * Lists the storage pool types, each with an integer code, and maps a code back to its constant
 * name.
 */
package org.obdeno.pisces.filestore.enums;

/**
 * 存储池类型
 */
public enum  StorePoolTypeEnum {
    本地磁盘(1),

    OSS(2),
    FTP(3),
    HIK(4);

    public int code;

    StorePoolTypeEnum(int code) {
        this.code = code;
    }

    public static String getName(int code) {
        for (StorePoolTypeEnum type : StorePoolTypeEnum.values()) {
            if (type.code == code) {
                return type.name();
            }
        }
        // Codes with no matching constant give an empty string, not null.
        return "";
    }
}
