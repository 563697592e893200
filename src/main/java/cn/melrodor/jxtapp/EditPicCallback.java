/*
 * Holds a reference to EditPicActivity and implements Marker, adding no behavior of its own.
 */
package cn.melrodor.jxtapp;

import cn.melrodor.jxtapp.util.Marker;

class EditPicCallback implements Marker {
	
	final EditPicActivity activity;
	
	EditPicCallback(EditPicActivity activity) {
		this.activity = activity;
	}

}
