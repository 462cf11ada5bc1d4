/*
 * Groups images under bucketName; count starts at 0 and the class never updates it from imageList.
 */
package com.fenvinor.app.module;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageBucket implements Serializable{
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;

	public ImageBucket() {
		imageList = new ArrayList<ImageItem>();
	}
}
