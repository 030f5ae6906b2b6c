package com.dorvevia.project.browser_electric.event;

/*
 * 持有事件分发器<code>EventDispatcher</code>单例的类
 * 
 */
class EventDispatcherHolder {
	/**
	 * Created when this class is first initialized, which getInstance triggers.
	 */
	static final EventDispatcher instance = new EventDispatcher();
}
