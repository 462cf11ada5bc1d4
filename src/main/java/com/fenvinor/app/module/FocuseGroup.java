/*
 * Pairs two FocuseImage entries; each slot stays null until its setter is called.
 */
package com.fenvinor.app.module;

public class FocuseGroup {
	FocuseImage focuseImage1;
	FocuseImage  focuseImage2;

	public FocuseImage getFocuseImage1() {
		return focuseImage1;
	}

	public void setFocuseImage1(FocuseImage focuseImage1) {
		this.focuseImage1 = focuseImage1;
	}

	public FocuseImage getFocuseImage2() {
		return focuseImage2;
	}

	public void setFocuseImage2(FocuseImage focuseImage2) {
		this.focuseImage2 = focuseImage2;
	}
}
