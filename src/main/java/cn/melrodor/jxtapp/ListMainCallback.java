/*
 * Holds a reference to its ListMainFragment and implements Marker, declaring no methods of its
 * own.
 */
package cn.melrodor.jxtapp;

import cn.melrodor.jxtapp.util.Marker;

/**
 * 数据回调
 */
class ListMainCallback implements Marker {
	
	final ListMainFragment fragment;
	
	ListMainCallback(ListMainFragment fragment){
		this.fragment=fragment;
	}

}
