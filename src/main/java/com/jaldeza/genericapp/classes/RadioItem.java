/*
 * One choice for RadioItemAdapter: the label shown in the row, a value, and whether it is the
 * selected choice, which the adapter reads and writes.
 */
package com.jaldeza.genericapp.classes;

/**
 * Custom object class
 */
public class RadioItem {

    private String label;
    private String value;
    private boolean selected;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isSelected() {
        return selected;
    }
}
