/*
 * Holds one bitmap piece together with its index for ordering.
 */
package com.galvono.launcher.module;

import android.graphics.Bitmap;

/**
 * 图片片段
 *
 */
public class ImagePiece {

	/**
	 * 图片
	 */
	public Bitmap bitmap = null;
	/**
	 * 排序索引
	 */
	public int index = 0;

	public ImagePiece() {
	}

}
