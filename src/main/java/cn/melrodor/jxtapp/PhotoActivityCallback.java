/*
 * Implements Marker without adding any methods and only keeps the photo activity reference.
 */
package cn.melrodor.jxtapp;

import cn.melrodor.jxtapp.util.Marker;

class PhotoActivityCallback implements Marker {
	
	final ClassPhotoActivity activity;
	
	PhotoActivityCallback(ClassPhotoActivity activity) {
		this.activity = activity;
	}
	
	//不实现任何方法。
}
