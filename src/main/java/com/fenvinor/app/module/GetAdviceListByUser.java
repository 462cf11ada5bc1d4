/*
 * Holds a page of feedback items plus DataCount, a string count kept apart from the list size; the
 * list stays null until set.
 */
package com.fenvinor.app.module;

import java.util.ArrayList;

public class GetAdviceListByUser {
	String DataCount;
	ArrayList<GetAdviceItem>list;
	public String getDataCount() {
		return DataCount;
	}
	public void setDataCount(String dataCount) {
		DataCount = dataCount;
	}
	public ArrayList<GetAdviceItem> getList() {
		return list;
	}
	public void setList(ArrayList<GetAdviceItem> list) {
		this.list = list;
	}
}
