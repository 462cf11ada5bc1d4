/*
 * Maps wheel positions to the decimal text of consecutive integers starting at the minimum,
 * without storing a list.
 */
package com.fenvinor.app.scrollwiget;

/**
 * Wheel adapter over the whole numbers min..max inclusive; item 0 is min.
 */
public class NumericWheelAdapter implements WheelAdapter
{
	private final int minValue;
	private final int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue)
	{
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public String getItem(int index)
	{
		if (index >= 0 && index < getItemsCount())
		{
			// Item text is minValue plus the index; for example min 1990 and index 5 give "1995".
			return Integer.toString(minValue + index);
		}
		return null;
	}

	@Override
	public int getItemsCount()
	{
		// Both ends count, so 1..12 gives 12 items.
		return maxValue - minValue + 1;
	}

	@Override
	public int getMaximumLength()
	{
		// The widest of the two ends in characters, with a minus sign counted; -5..10 gives 2.
		return Math.max(Integer.toString(maxValue).length(), Integer.toString(minValue).length());
	}
}
