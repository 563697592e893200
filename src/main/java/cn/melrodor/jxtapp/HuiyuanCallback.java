/*
 * Holds a reference to its HuiyuanFragment and implements Marker, declaring no methods of its own.
 */
package cn.melrodor.jxtapp;

import cn.melrodor.jxtapp.util.Marker;

/**
 * 数据回调
 */
class HuiyuanCallback implements Marker {
	
	final HuiyuanFragment fragment;
	
	HuiyuanCallback(HuiyuanFragment fragment){
		this.fragment=fragment;
	}

}
