/*
 * WheelView variant whose three constructors each set the inherited isWhite flag to true after the
 * superclass constructor has run. It otherwise behaves as WheelView.
 */
package com.fenvinor.app.scrollwiget;

import android.content.Context;
import android.util.AttributeSet;

public class WhiteWheelView extends WheelView {

    public WhiteWheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.isWhite = true;
    }
    
    public WhiteWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.isWhite = true;
    }
    
    public WhiteWheelView(Context context) {
        super(context);
        this.isWhite = true;
    }
}
