/*
 * Runs one data request per execution on a background thread and hands the result to
 * FilmController on the UI thread. doInBackground reads the action code of the first ActionEvent,
 * presets a result code on a new ModelEvent and dispatches to a private loader. Each loader pulls
 * from S3DbManager, UserDatabaseHelper or the shared state in KunKunInfo. The subtitle,
 * translation, list and vocabulary loaders mark success with code 1 plus model data, and failure
 * with a message and 404, or 408 for translation. Any exception thrown during dispatch becomes a
 * 404 event with a generic message. onPostExecute then routes the listed actions to
 * handleModelEvent when the model code is 200 and to handleErrorModelEvent otherwise.
 */
package com.draledex.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.draledex.R;
import com.draledex.common.ActionEvent;
import com.draledex.common.KunKunInfo;
import com.draledex.common.ModelEvent;
import com.draledex.controller.FilmController;
import com.draledex.dto.AppConfigDTO;
import com.draledex.dto.ClientGlobalDataDTO;
import com.draledex.dto.TextTrackImpl;
import com.draledex.dto.TrackDTO;
import com.draledex.dto.VideoDTO;
import com.draledex.dto.VocabularyDTO;
import com.draledex.utils.HttpUtils;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.StringUtil;
import com.draledex.utils.UnCaughtException;

import java.util.Calendar;
import java.util.List;

public class S3DbModel extends AsyncTask<ActionEvent, String, ModelEvent> {
	/**
	 * Preference key, in the "com.draledex" store, that isInSevenDays reads as a save time in
	 * epoch milliseconds.
	 */
	private static final String DATE_SAVED_GLOBAL_DTO = "time_saved_global_dto";
	public static final String LIST_FILMS = "LIST_FILMS";
	// seven days in milliseconds
	private static final  long SEVEN_DAYS=604800000L;
	/**
	 * True when less than SEVEN_DAYS have passed since the stored time. A save three days ago
	 * gives 259200000 < 604800000, so it returns true. With nothing stored the default 0 makes the
	 * difference the whole current epoch time, so it returns false.
	 */
	private boolean isInSevenDays(){
		long timeSavedGlobal=KunKunInfo.getInstance().getAppContext().getSharedPreferences("com.draledex", 0).getLong(DATE_SAVED_GLOBAL_DTO,0);
		Calendar c = Calendar.getInstance();
		long now = c.getTimeInMillis();
		if(now - timeSavedGlobal < SEVEN_DAYS){
			return true;
		}
		return false;
	}

	@Override
	protected ModelEvent doInBackground(ActionEvent... events) {
		ModelEvent event = new ModelEvent();
		try {
			ActionEvent ace = events[0];
			event.setActionEvent(ace);
			switch (ace.action) {
				case 18:
					// loadDBNetwork replaces this 200 with 202, and onPostExecute has no case for
					// 18, so no controller is told of the result.
					event.setModelCode(200);
					loadDBNetwork(event);
					break;

				case 46:
					event.setModelCode(200);
					// Actions 46, 41 and 30 check connectivity first; offline they return 404
					// without calling their loader.
					if(KunKunUtils.isNetAvailable(KunKunInfo.getInstance().getAppContext())){
						createFileDB(event);
					} else {
						KunKunLog.e("DevLog", "no net work no network ");
						event.setModelMessage(StringUtil.getString(R.string.no_connection));
						event.setModelCode(404);
					}

					break;

				case 33:
					event.setModelCode(200);
					loadSubtitle(event);
					break;

				case 58:
					event.setModelCode(200);
					loadTranslatedSubtitle(event);
					break;

				case 41:
					event.setModelCode(200);
					if (KunKunUtils.isNetAvailable(KunKunInfo.getInstance().getAppContext())){
						translateText(event);
					}else {
						KunKunLog.e("DevLog", "no net work no network ");
						event.setModelMessage("Network is not available");
						event.setModelCode(404);
					}
					break;
				
				case 56:
					event.setModelCode(200);
					getAppConfig(event);
					break;
					
				case 57:
					event.setModelCode(200);
					getListSubtitles(event);
					break;
				case 30:
					event.setModelCode(200);
					if (KunKunUtils.isNetAvailable(KunKunInfo.getInstance().getAppContext())){
						// Action 30 sets no data here. publishProgress hands the loading text to
						// onProgressUpdate, which shows it on the UI thread.
						publishProgress(StringUtil.getString(R.string.LOADING));
					}else{
						KunKunLog.e("DevLog", "no net work no network ");
						event.setModelMessage("Network is not available");
						event.setModelCode(404);
					}

					break;
				case 42:
					// No code is preset for action 42; S3DbManager.loadLanguageSupported fills the
					// event itself, and onPostExecute has no case for 42.
					loadLanguageSupported(event);
					break;
				case 50:
					event.setModelCode(200);
					loadListVocabulary(event);
					break;

				default:
					break;
			}
		} catch (Exception e) {
			event.setModelMessage("Cannot connect to server");
			event.setModelCode(404);
			UnCaughtException.trackingError(e);
			KunKunLog.e("DevLog", "error dynamoDB Model " + e.getMessage());
		}

		return event;
	}

	@Override
	protected void onPostExecute(ModelEvent event) {
		// Runs on the UI thread. Actions 18, 42 and 56 are not listed and fall to default, so
		// their events reach no controller.
		int action = event.getActionEvent().action;
		switch (action) {
			case 30:
				if (event.getModelCode() == 200) {
					if(event.getCode() == 1){
						// For action 30, code 1 means the model data is a ClientGlobalDataDTO,
						// whose lists are merged into the shared global data before the controller
						// sees the event.
						addNewDataToCurrentData((ClientGlobalDataDTO) event.getModelData());
					}
					FilmController.getInstance().handleModelEvent(event);
				}else {
					FilmController.getInstance().handleErrorModelEvent(event);
				}
				break;
			case 46:
				if (event.getModelCode() == 200) {
					FilmController.getInstance().handleModelEvent(event);
				} else {
					FilmController.getInstance().handleErrorModelEvent(event);
				}
				break;
			case 33:
				if (event.getModelCode() == 200) {
					FilmController.getInstance().handleModelEvent(event);
				} else {
					FilmController.getInstance().handleErrorModelEvent(event);
				}
				break;

			case 34:
				if (event.getModelCode() == 200) {
					FilmController.getInstance().handleModelEvent(event);
				} else {
					FilmController.getInstance().handleErrorModelEvent(event);
				}
				break;

			case 41:
				if (event.getModelCode() == 200) {
					FilmController.getInstance().handleModelEvent(event);
				} else {
					FilmController.getInstance().handleErrorModelEvent(event);
				}
				break;
			case 57:
				if (event.getModelCode() == 200) {
					FilmController.getInstance().handleModelEvent(event);
				} else {
					FilmController.getInstance().handleErrorModelEvent(event);
				}
				break;
			case 58:
				if (event.getModelCode() == 200) {
					FilmController.getInstance().handleModelEvent(event);
				} else {
					FilmController.getInstance().handleErrorModelEvent(event);
				}
				break;
			case 50:
				if (event.getModelCode() == 200) {
					FilmController.getInstance().handleModelEvent(event);
				} else {
					FilmController.getInstance().handleErrorModelEvent(event);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Reads the global data from storage through S3DbManager. An empty category list is reported
	 * as 404. Otherwise it sets the data and code 1, and clears the "firstuse" flag with commit,
	 * which writes synchronously.
	 */
	private void loadNetwork(ModelEvent event) {

		ClientGlobalDataDTO dto = S3DbManager.getInstance().readFromSDcard();
		if (dto.getCategories().size() == 0) {
			event.setModelMessage("Network is not available");
			event.setModelCode(404);
		} else {
			event.setModelData(dto);

			event.setCode(1);

			Context ctx = KunKunInfo.getInstance().getAppContext();
			SharedPreferences prefs = ctx.getSharedPreferences("com.draledex", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("firstuse", false);
			editor.commit();
		}
	}

	/**
	 * Prefers the object saved under "GLOBAL_DATA_DTO", the key saveDBLocal writes, and falls back
	 * to loadNetwork only when readObject returns null.
	 */
	private void loadLocal(ModelEvent event) {
		ClientGlobalDataDTO dto = (ClientGlobalDataDTO) KunKunUtils.readObject("GLOBAL_DATA_DTO");
		if (dto == null) {
			loadNetwork(event);
		} else {
			event.setModelData(dto);
		}
	}

	/**
	 * Downloads the file only when the remote content differs from the stored "last_modified_db"
	 * value, which defaults to 0L when absent. The 202 code is set either way.
	 */
	private void loadDBNetwork(ModelEvent event) {
		if(HttpUtils.hasURLContentChanged("http://media.example/english_apps/datavideos/draledex.jpg",
				(Long) KunKunUtils.getValuePreference("last_modified_db", 0L))){
			S3DbManager.getInstance().getFileDBfromNetwork();
		}
		event.setModelCode(202);
	}

	/**
	 * Same result rules as loadNetwork, but the global data comes from the app's assets.
	 */
	private void loadFromAssets(ModelEvent event) {
		ClientGlobalDataDTO dto = S3DbManager.getInstance().getGlobalDataFromAssets();
		if (dto.getCategories().size() == 0) {
			event.setModelMessage("Network is not available");
			event.setModelCode(404);
		} else {
			event.setModelData(dto);

			event.setCode(1);

			Context ctx = KunKunInfo.getInstance().getAppContext();
			SharedPreferences prefs = ctx.getSharedPreferences("com.draledex", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("firstuse", false);
			editor.commit();
		}
	}

	/**
	 * Inserts the global data from S3DbManager into the user database. It sets no data or code 1,
	 * so the event keeps the preset 200.
	 */
	private void createFileDB(ModelEvent event) {
		ClientGlobalDataDTO dto = S3DbManager.getInstance().getGlobalDataDTO();
		UserDatabaseHelper.getInstance(KunKunInfo.getInstance().getAppContext()).insertGlobalData(dto);
	}

	/**
	 * viewData must be a VideoDTO. A subtitle with an empty subs list becomes 404.
	 */
	private void loadSubtitle(ModelEvent event) {
		VideoDTO videoDTO = (VideoDTO) event.getActionEvent().viewData;
		TextTrackImpl subtitle = S3DbManager.getInstance().getSubtitle(videoDTO);
		if(subtitle.getSubs().size() == 0){
			event.setModelMessage("No subtitle in this video");
			event.setModelCode(404);
		}else{
			event.setModelData(subtitle);
			event.setCode(1);
		}
	}

	private void loadTranslatedSubtitle(ModelEvent event) {
		VideoDTO videoDTO = (VideoDTO) event.getActionEvent().viewData;
		TextTrackImpl subtitle = S3DbManager.getInstance().getTranslatedSubtitle(videoDTO);
		if(subtitle.getSubs().size() == 0){
			event.setModelMessage("No subtitle in this video");
			event.setModelCode(404);
		}else{
			event.setModelData(subtitle);
			event.setCode(1);
		}
	}

	/**
	 * The Bundle keys "text_to_translate" and "id_word_translte" must match what the caller puts
	 * in. A translation stored for the word id is used first, and S3DbManager is asked only when
	 * that is null or empty. If both are empty, the event gets 408.
	 */
	private void translateText(ModelEvent event){
		Bundle bundle = (Bundle) event.getActionEvent().viewData;
		String textToTranslate = bundle.getString("text_to_translate");
		String wordId = bundle.getString("id_word_translte");
		String translatedText = UserDatabaseHelper.getInstance(KunKunInfo.getInstance().getAppContext()).getSubTrans(wordId);
		if(StringUtil.isNullOrEmpty(translatedText)){
			translatedText = S3DbManager.getInstance().translateText(textToTranslate);
		}
		if(StringUtil.isNullOrEmpty(translatedText)){
			event.setModelMessage("Exceeded the daily limit on the amount of translated text");
			event.setModelCode(408);
		}else{
			event.setModelData(translatedText);
			event.setCode(1);
		}
	}
	
	/**
	 * Appends without checking for duplicates, so merging the same DTO twice lists its items
	 * twice.
	 */
	private void addNewDataToCurrentData(ClientGlobalDataDTO newGlobalData) {
		KunKunInfo.getInstance().getGlobalData().getCategories().addAll(newGlobalData.getCategories());
		KunKunInfo.getInstance().getGlobalData().getPlaylists().addAll(newGlobalData.getPlaylists());
		KunKunInfo.getInstance().getGlobalData().getListVideos().addAll(newGlobalData.getListVideos());
		
	}
	/**
	 * Must be called on a thread with a Looper, because the no-argument Handler constructor throws
	 * otherwise. The save runs later on that same thread.
	 */
	private void saveDBLocal(final ClientGlobalDataDTO dto) {
		Handler handler = new Handler();
		handler.post(new Runnable() {

			@Override
			public void run() {
				KunKunUtils.saveObject(dto, "GLOBAL_DATA_DTO");
			}

		});
	}
	
	/**
	 * The config is stored only on KunKunInfo; the event carries no data.
	 */
	private void getAppConfig(ModelEvent event) {
		AppConfigDTO appConfig = S3DbManager.getInstance().getAppConfig();
		KunKunInfo.getInstance().setAppConfigDTO(appConfig);
	}
	
	/**
	 * An empty track list is reported as 404 with the network message, the same as a failed fetch.
	 */
	private void getListSubtitles(ModelEvent event) {
		VideoDTO videoDTO = (VideoDTO) event.getActionEvent().viewData;
		List<TrackDTO> listSubtitles = S3DbManager.getInstance().getListSubtitles(videoDTO.videoId);
		if (listSubtitles.size() == 0) {
			event.setModelMessage("Network is not available");
			event.setModelCode(404);
		} else {
			event.setModelData(listSubtitles);
			event.setCode(1);
		}
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		Toast.makeText(KunKunInfo.getInstance().getAppContext(), values[0], Toast.LENGTH_LONG).show();
	}

	private void loadLanguageSupported(ModelEvent event){
		S3DbManager.getInstance().loadLanguageSupported(event);
	}

	/**
	 * viewData must be the quiz level String. An empty vocabulary list becomes 404.
	 */
	private void loadListVocabulary(ModelEvent event){
		String quizLevel = (String) event.getActionEvent().viewData;
		List<VocabularyDTO> listVoc = S3DbManager.getInstance().loadListVocabulary(quizLevel);
		if(listVoc.size() == 0){
			event.setModelMessage("Network is not available");
			event.setModelCode(404);
		}else{
			event.setModelData(listVoc);
			event.setCode(1);
		}
	}
}
