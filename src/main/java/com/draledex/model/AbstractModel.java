/*
 * Base class for models that send HTTP requests. Each sendHttpRequest overload builds an
 * HTTPRequest, registers this model as its observer and attaches the ActionEvent as user data. It
 * then starts the request on an HttpAsyncTaskYTB and returns the request at once. Results come
 * back through onReceiveSuccess and onReceiveError, which do nothing here, so subclasses override
 * them to act.
 */
package com.draledex.model;

import com.draledex.common.ActionEvent;
import com.draledex.lib.network.HTTPListener;
import com.draledex.lib.network.HTTPMessage;
import com.draledex.lib.network.HTTPRequest;
import com.draledex.lib.network.HTTPResponse;
import com.draledex.lib.network.HttpAsyncTaskYTB;

public abstract class AbstractModel implements HTTPListener{

	@Override
	public void onReceiveSuccess(HTTPMessage message) {
		
	}

	@Override
	public void onReceiveError(HTTPResponse error) {
		
	}

	/**
	 * GET variant: the full URL is the googleapis YouTube v3 base followed by apiName, and the
	 * event's action code is copied onto the request.
	 */
	public HTTPRequest sendHttpRequest(String apiName, ActionEvent actionEvent){
		HTTPRequest httpRequest = new HTTPRequest();
		httpRequest.setUrl("https://www.googleapis.com/youtube/v3/" + apiName);
		httpRequest.setAction(actionEvent.action);
		httpRequest.setContentType("application/json");
		httpRequest.setMethodType("GET");
		httpRequest.setObserver(this);
		httpRequest.setUserData(actionEvent);
		new HttpAsyncTaskYTB(httpRequest).execute();
		return httpRequest;
	}
	

	/**
	 * POST variant: it sets the api name and the JSON body text rather than a URL.
	 */
	public HTTPRequest sendHttpRequest(String apiName, String dataText, ActionEvent actionEvent){
		HTTPRequest httpRequest = new HTTPRequest();
		httpRequest.setApiName(apiName);
		httpRequest.setAction(actionEvent.action);
		httpRequest.setContentType("application/json");
		httpRequest.setDataText(dataText);
		httpRequest.setMethodType("POST");
		httpRequest.setObserver(this);
		httpRequest.setUserData(actionEvent);
		new HttpAsyncTaskYTB(httpRequest).execute();
		return httpRequest;
	}

}
