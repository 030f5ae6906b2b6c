/*
 * Contract for a container whose toolbars can be told to refresh.
 */
package com.dorvevia.project.browser_electric.ui.activities;

public interface IToolbarsContainer {
    	
	void refreshToolbars();
	
}
