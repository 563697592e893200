/*
 * Keeps a reference to a ClassPhotoGroupDetailActivity and implements Marker without declaring any
 * methods.
 */
package cn.melrodor.jxtapp;

import cn.melrodor.jxtapp.util.Marker;

class GroupDetailActivityCallback implements Marker {

	final ClassPhotoGroupDetailActivity activity;

	GroupDetailActivityCallback(ClassPhotoGroupDetailActivity activity) {
		this.activity = activity;
	}
}
