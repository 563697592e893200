/*
 * Supplies images to Html parsing. Each img source must be a decimal resource ID, which is loaded
 * from the fragment's resources; a non-numeric source throws NumberFormatException.
 */
package cn.melrodor.jxtapp;

import android.graphics.drawable.Drawable;
import android.text.Html;

class ResourceImageGetter implements Html.ImageGetter {
	
	final ListMainFragment fragment;
	
	ResourceImageGetter(ListMainFragment fragment){
		this.fragment=fragment;
	}
    
    public Drawable getDrawable(String source) {
    	
		Drawable drawable = null;
		// 获取Drawable的ID
		int rId=Integer.parseInt(source);
		// 取得drawable
	    drawable = fragment.getResources().getDrawable(rId);
	    // 设置为原图片大小，即width、height分别设置为图片的intrinsic大小就行
	    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
	    
	    return drawable;
    }
}
