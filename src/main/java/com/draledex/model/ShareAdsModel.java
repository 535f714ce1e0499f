/*
 * Receives HTTP callbacks for requests whose user data is an ActionEvent, wraps each response in a
 * ModelEvent and passes it to ShareAdsController. Errors and empty bodies go to
 * handleErrorModelEvent with model code 201. Non-empty bodies are parsed as JSON according to the
 * message's action code, into video lists for the controller or a topic list kept on KunKunInfo.
 * getInstance creates the single instance on first use.
 */
package com.draledex.model;

import com.draledex.common.ActionEvent;
import com.draledex.common.KunKunInfo;
import com.draledex.common.ModelEvent;
import com.draledex.controller.ShareAdsController;
import com.draledex.dto.TopicDTO;
import com.draledex.dto.VideoDTO;
import com.draledex.lib.network.HTTPMessage;
import com.draledex.lib.network.HTTPResponse;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.StringUtil;

import java.util.List;

import org.json.JSONObject;

public class ShareAdsModel extends AbstractModel {
	protected static ShareAdsModel instance;

	protected ShareAdsModel() {
	}

	public static ShareAdsModel getInstance() {
		if (instance == null) {
			instance = new ShareAdsModel();
		}

		return instance;
	}

	@Override
	public void onReceiveError(HTTPResponse response) {
		ActionEvent ae = (ActionEvent) response.getUserData();
		ModelEvent event = new ModelEvent();
		event.setDataText(response.getDataText());
		event.setParams(response.getRequest().getDataText());
		event.setActionEvent(ae);
		event.setModelCode(201);
		event.setModelMessage(response.getErrMessage());
		ShareAdsController.getInstance().handleErrorModelEvent(event);
	}

	@Override
	public void onReceiveSuccess(HTTPMessage msg) {
		ActionEvent ae = (ActionEvent) msg.getUserData();
		ModelEvent event = new ModelEvent();
		event.setDataText(msg.getDataText());
		event.setCode(msg.getCode());
		event.setParams(((HTTPResponse) msg).getRequest().getDataText());
		event.setActionEvent(ae);
		if (!StringUtil.isNullOrEmpty(msg.getDataText())) {
			JSONObject json;
			switch (msg.getAction()) {
			// Actions 36 and 43 share this parsing. "errorCode" 200 means "response" holds the
			// video array; any other value is passed on as 201 with the server's "message". A
			// parse failure also gives 201, but with no message.
			case 36:
			case 43:

				try {
					KunKunLog.e("DevLog", "top videos " + msg.getDataText());
					json = new JSONObject(msg.getDataText());
					int errorCode = json.getInt("errorCode");
					if (errorCode == 200) {
						List<VideoDTO> listVideos = VideoDTO.parseListVideosFromBeelearn(json.getJSONArray("response"));
						event.setModelData(listVideos);
						ShareAdsController.getInstance().handleModelEvent(event);
					} else {
						event.setModelCode(201);
						event.setModelMessage(json.getString("message"));
						ShareAdsController.getInstance().handleErrorModelEvent(event);
					}
				} catch (Exception e) {
					event.setModelCode(201);
					ShareAdsController.getInstance().handleErrorModelEvent(event);
				}
				break;
			case 53:
				try {
					json = new JSONObject(msg.getDataText());
					// A response without "items" is treated as an error and its "message" is
					// passed on. The last page has no "nextPageToken": the message is then "".
					if (json.has("items")) {
						List<VideoDTO> listVideos = VideoDTO.parseListVideosFromAPI(json.getJSONArray("items"));
						event.setModelData(listVideos);
						event.setModelMessage(json.optString("nextPageToken"));
						ShareAdsController.getInstance().handleModelEvent(event);
					}else{
						event.setModelMessage(json.getString("message"));
						ShareAdsController.getInstance().handleErrorModelEvent(event);
					}
				} catch (Exception e) {
					event.setModelCode(201);
					ShareAdsController.getInstance().handleErrorModelEvent(event);
				}
				break;
			// Like action 53, but the items are parsed with statistics and no page token is kept.
			case 54:
				try {
					json = new JSONObject(msg.getDataText());
					if (json.has("items")) {
						List<VideoDTO> listVideos = VideoDTO.parseListVideosWithStatistic(json.getJSONArray("items"));
						event.setModelData(listVideos);
						ShareAdsController.getInstance().handleModelEvent(event);
					}else{
						event.setModelMessage(json.getString("message"));
						ShareAdsController.getInstance().handleErrorModelEvent(event);
					}
				} catch (Exception e) {
					event.setModelCode(201);
					ShareAdsController.getInstance().handleErrorModelEvent(event);
				}
				break;
			// Parses "listCategories" inside "response" into topics on KunKunInfo. No controller
			// is called and exceptions are dropped, so a bad body leaves the topic list unchanged.
			case 18:
				try {
					KunKunLog.e("DevLog", "global data " + msg.getDataText());
					json = new JSONObject(msg.getDataText());
					int errorCode = json.getInt("errorCode");
					json = json.getJSONObject("response");
					List<TopicDTO> listTopics = TopicDTO.parseListTopics(json.getJSONArray("listCategories"));
					KunKunInfo.getInstance().setListTopics(listTopics);

				} catch (Exception e) {
				}
				break;
			
			}
		}else{
			// A null or empty body counts as an error, with code 201.
			event.setModelCode(201);
			ShareAdsController.getInstance().handleErrorModelEvent(event);
		}

	}
}
