package org.obdeno.pisces.excel.vo;

/**
 * An image to put into a template cell; doExport turns it into the cell's picture.
 */
public class ExcelImage {
    private byte[] datas;

    public byte[] getDatas() {
        return datas;
    }

    public void setDatas(byte[] datas) {
        this.datas = datas;
    }
}
