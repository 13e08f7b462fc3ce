/*
 * Holds one empty method that subclasses can override to refresh news views.
 */
package com.galvono.launcher.impl;

public class NewsInterface{

	//更新新闻数据
    public void UpdateNewsUI(){
    
    }
}
