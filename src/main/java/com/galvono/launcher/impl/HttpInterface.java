package com.galvono.launcher.impl;

//http回调接口
public interface HttpInterface {
	
	//获取数据回调
	public void OnHttpSuccess(String content,String ser);
	
	//json解析
	public void OnJSONSuccess(int id,String ser,String stype);
	//json解析失败
	public void OnJSONFailure(String stype);
	
	//http状态监听
	public void OnHttpStart(String stype);
	//获取数据失败
	public void OnHttpFailure(String stype,String url);
	
}
