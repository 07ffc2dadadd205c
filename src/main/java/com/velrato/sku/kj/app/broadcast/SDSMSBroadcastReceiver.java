/*
 * Declares an empty class that has no fields, methods or superclass.
 */
package com.velrato.sku.kj.app.broadcast;

public class SDSMSBroadcastReceiver{
	
}
