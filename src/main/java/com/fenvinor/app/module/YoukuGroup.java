/*
 * Wraps a list of Youku items that starts empty; setList replaces it with the caller's own list
 * object.
 */
package com.fenvinor.app.module;

import java.util.ArrayList;
import java.util.List;

public class YoukuGroup {
	   List<Youku> list = new ArrayList<Youku>();
	public List<Youku> getList() {
		return list;
	}

	public void setList(List<Youku> list) {
		this.list = list;
	}

}
