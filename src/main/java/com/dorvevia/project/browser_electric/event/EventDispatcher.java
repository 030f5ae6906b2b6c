/*
 * Singleton that keeps an ordered list of listeners and passes each event name and data object to
 * all of them, in the order they registered.
 */
package com.dorvevia.project.browser_electric.event;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 事件分发器
 * 
 */
public final class EventDispatcher {

		
	private List listeners = new ArrayList();
	
	/**
	 * 构造函数
	 */
	EventDispatcher() {
	
	}
	
	/**
	 * 获取单例的事件分发器
	 * 
	 * @return
	 */
	static public EventDispatcher getInstance() {
		return EventDispatcherHolder.instance;
	}
	
	synchronized public void addListener(EventListener l) {
		// A listener already present (by equals) is not added again, so it receives each event
		// only once.
		if (!listeners.contains(l))
			listeners.add(l);
	}

	synchronized public void dispatch(String event, Object data) {
		for (Iterator i = listeners.iterator(); i.hasNext();) {
			EventListener l = (EventListener) i.next();
			l.onEvent(event, data);
		}
	}

	synchronized public void removeListener(EventListener l) {
		listeners.remove(l);
	}

	
}
