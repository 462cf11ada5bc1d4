/*
 * Callback that receives a WheelView and its old and new values when it changes.
 */
package com.fenvinor.app.scrollwiget;

public interface OnWheelChangedListener {

 public void onChanged(WheelView wheel, int oldValue, int newValue);
}
