package cn.melrodor.jxtapp;

import cn.melrodor.jxtapp.util.BaseActivity;

public class CommonWebActivity extends BaseActivity {
}
