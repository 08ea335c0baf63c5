// stand-in for the maker's core library: the soft-delete flag, stored by its ordinal.
package org.obdeno.core.constant.enums;

public enum DeleteFlag {
    NotDelete,
    Deleted
}
