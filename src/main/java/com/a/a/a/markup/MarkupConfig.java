package com.a.a.a.markup;

/**
 * How MarkupParser reads the data: tilde escapes, GS1 parentheses and the add-on length.
 */
public class MarkupConfig {
    private boolean enabled = false;
    private boolean preprocess = false;
    private int secondaryLength = 0;

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setTextVisible(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isPreprocess() {
        return this.preprocess;
    }

    public void setFirstPhase(boolean preprocess) {
        this.preprocess = preprocess;
    }

    public void setSuffixLength(int length) {
        this.secondaryLength = length;
    }

    public int getSecondaryLength() {
        return this.secondaryLength;
    }
}
