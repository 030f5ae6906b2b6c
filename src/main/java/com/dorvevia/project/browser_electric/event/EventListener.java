package com.dorvevia.project.browser_electric.event;

/**
 * Called on the dispatching thread while the dispatcher's lock is held.
 */
public interface EventListener {
	/**
	 * 监听接口，根据事件调用不同的方法
	 * 
	 * @param event
	 * @param data
	 */
	public void onEvent(String event, Object data);
}
