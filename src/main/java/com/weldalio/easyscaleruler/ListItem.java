/*
 * Holds a titled list of choices plus the index of the chosen one. RowAdapter displays
 * values.get(selected); selected starts at 0 and is not range-checked.
 */
package com.weldalio.easyscaleruler;

import java.util.ArrayList;
import java.util.List;

public class ListItem {
    private List<String> values = new ArrayList<>();
    private String title;
    private int selected;

    public ListItem(String title, List<String> values) {
        this.title = title;
        this.values = values;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public int getSelected() {
        return selected;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getValues() {
        return values;
    }
}
