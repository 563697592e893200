/*
 * Methods the page's script can call: each wraps its arguments in a task holding this bridge and
 * posts it to fragment.handler, so the work runs on that handler's thread in the order of the
 * calls.
 */
package cn.melrodor.jxtapp;

import android.webkit.JavascriptInterface;

/**
 * Bridge methods run on a WebView background thread, so each posts its work to fragment.handler.
 * setTeacher and setStudent both end in onRoleSelected.
 */
public class WebViewJsBridge {
	
	final WebViewFragment fragment;
	
	public WebViewJsBridge(WebViewFragment fragment) {
		this.fragment = fragment;
	}
	

    @JavascriptInterface  
    public void setTeacher(final String message){  
    	
    	fragment.handler.post(new SetTeacherTask(this, message));
    }  
      
    @JavascriptInterface  
    public void setStudent(final String message){   
    	
    	fragment.handler.post(new SetStudentTask(this, message));
    }
    
    @JavascriptInterface
    public void setType(final String groupId, final String groupName) {
    	
    	fragment.handler.post(new SetTypeTask(this, groupId, groupName));
    }
    
    @JavascriptInterface
    public void setPublicType(final String groupId, final String groupName) {
    	
    	fragment.handler.post(new SetPublicTypeTask(this, groupId, groupName));
    }
    
}
