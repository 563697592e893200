/*
 * Declares an empty activity that adds nothing to BaseActivity.
 */
package cn.melrodor.jxtapp;

import cn.melrodor.jxtapp.util.BaseActivity;

public class LookupSmsActivity extends BaseActivity {

}
