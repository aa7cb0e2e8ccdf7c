package com.hk.landerix;

/**
 *  是否扫描启动页
 */

public class StartHomeBean {
}
