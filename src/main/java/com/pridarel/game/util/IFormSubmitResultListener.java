/*
 * Callback type for the outcome of a form submission, delivered as FormSubmitResultArgs.
 */
package com.pridarel.game.util;

import java.util.EventListener;

interface IFormSubmitResultListener extends EventListener { 
	void getdata(FormSubmitResultArgs e); 
}
