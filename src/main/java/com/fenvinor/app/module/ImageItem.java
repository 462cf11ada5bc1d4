/*
 * Serializable record for one image, starting unselected; width and height are strings while size
 * is an int.
 */
package com.fenvinor.app.module;

import java.io.Serializable;

public class ImageItem implements Serializable{
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected;
	public int size;
	public String width;
	public String height;

	public ImageItem() {
		isSelected = false;
	}
}
