/*
 * Receives the answers of JSONRPCWebService calls: result rows with their HTTP status, a raw
 * response, or the exception of a failed call together with the caller's object.
 */
package com.dralatix.webservice;

import java.util.ArrayList;

/**
 * Answers of JSONRPCWebService, delivered on its worker thread.
 */
public interface WebServiceCallback {

	void webServiceCallback(int status, String response, Object obj);

	/**
	 * status is the HTTP status; the list holds the result rows when it is 200.
	 */
	void webServiceCallback(int status, ArrayList<?> list);

	void webServiceFail(Exception e, Object obj);
}
