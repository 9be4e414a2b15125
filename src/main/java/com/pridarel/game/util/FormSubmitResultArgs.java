/*
 * Event given to submit listeners, carrying a success flag and the response text; the text is also
 * the EventObject source, so it must not be null.
 */
package com.pridarel.game.util;

import java.util.EventObject;

class FormSubmitResultArgs extends EventObject { 
	private  boolean      _success; 
	 private  String  _data;
	public FormSubmitResultArgs(boolean success,String data) { 
		super(data);
        _success=success;
        _data=data;
	} 
	
	public String getData()
	{
		return _data;
	}

	public boolean getSuccess() 
	{ 
		return _success; 
	} 
}
