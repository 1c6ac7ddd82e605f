package com.weldalio.easyscaleruler;

/**
 * One on/off row for RowAdapter: a title and the switch state.
 */
public class SwitchItem {
    private String title;
    private boolean selected;

    /**
     * The state is fixed at construction because there is no setter.
     */
    public SwitchItem(String title, boolean selected) {
        this.title = title;
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public boolean getSelected() {
        return selected;
    }
}
