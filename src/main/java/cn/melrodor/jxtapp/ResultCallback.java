/*
 * Callback contract that delivers a result as a Bundle through onResult.
 */
package cn.melrodor.jxtapp;

import android.os.Bundle;

/**
 * 结果回调接口
 */
public interface ResultCallback {
	void onResult(Bundle result);
}
