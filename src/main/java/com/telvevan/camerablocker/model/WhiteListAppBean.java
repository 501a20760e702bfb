package com.telvevan.camerablocker.model;

import org.chalup.microorm.annotations.Column;

/**
 * A row of the white_list_app table. MicroOrm creates it through the no-arg constructor and fills
 * the annotated fields by column name; isSel is 1 when the app has its launcher shortcut.
 */
public class WhiteListAppBean {

    @Column("app_name")
    private String name;

    @Column("package_name")
    private String packageName;

    @Column("selection")
    private int isSel;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getIsSel() {
        return isSel;
    }

    public void setIsSel(int isSel) {
        this.isSel = isSel;
    }
}
