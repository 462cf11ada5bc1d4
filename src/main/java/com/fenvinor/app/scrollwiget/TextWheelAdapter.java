/*
 * Wheel adapter backed by a String array. Items are returned by index, and the count is the array
 * length. The no-argument constructor uses an empty array.
 */
package com.fenvinor.app.scrollwiget;

public class TextWheelAdapter implements WheelAdapter {

    private String[] str;
    private String format;
    public static final String[] strDefault = new String[0];
    public TextWheelAdapter() {
        this(strDefault);
    }

    public TextWheelAdapter(String[] str) {
        this(str, null);
    }

    public TextWheelAdapter(String[] str, String format) {
        this.str=str;
        this.format = format;
    }

    @Override
    public String getItem(int index) {

        return str[index];
    }

    @Override
    public int getItemsCount() {
        return str.length;
    }

    @Override
    public int getMaximumLength() {
    	// The value is fixed at 6 whatever the strings' lengths.
    	return 6;
    }
}
