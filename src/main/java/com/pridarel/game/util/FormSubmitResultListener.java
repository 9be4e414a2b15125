/*
 * No-op base listener, so callers override getdata only where they need it.
 */
package com.pridarel.game.util;

class FormSubmitResultListener implements IFormSubmitResultListener { 
	public void getdata(FormSubmitResultArgs e) 
	{ 
		
	} 
}
