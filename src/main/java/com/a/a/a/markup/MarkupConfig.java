/*
 * Plain holder of three settings, each returned unchanged by its getter: two flags that stay false
 * until set, and an add-on length that starts at 0, stored with no range check.
 */
package com.a.a.a.markup;

/**
 * How MarkupParser reads the data: tilde escapes, GS1 parentheses and the add-on length.
 */
public class MarkupConfig {
    private boolean processTilde = false;
    private boolean gs1Data = false;
    private int addOnLength = 0;

    public boolean isProcessTilde() {
        return this.processTilde;
    }

    public void setProcessTilde(boolean processTilde) {
        this.processTilde = processTilde;
    }

    public boolean isGs1Data() {
        return this.gs1Data;
    }

    public void setGs1Data(boolean gs1Data) {
        this.gs1Data = gs1Data;
    }

    public void setAddOnLength(int length) {
        this.addOnLength = length;
    }

    public int getAddOnLength() {
        return this.addOnLength;
    }
}
