/*
 * Supplies a wheel's items by index, their count and a maximum length.
 */
package com.fenvinor.app.scrollwiget;

public interface WheelAdapter {
    public String getItem(int index);

    public int getItemsCount();

    public int getMaximumLength();
}
