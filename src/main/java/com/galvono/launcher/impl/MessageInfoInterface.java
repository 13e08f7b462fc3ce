/*
 * Lets another class be told to refresh the message data it shows.
 */
package com.galvono.launcher.impl;

public interface MessageInfoInterface {

	/**
	 * 更新消息UI
	 */
	public void UpdateMessageInfoUI();
}
