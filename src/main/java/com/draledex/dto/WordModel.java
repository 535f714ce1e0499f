/*
 * Holds one dictionary entry as a row of the ORMLite table word, keyed by the integer wordId, with
 * equals and hashCode based on that key alone. initDataFromJson reads the JSON text in detail, a
 * list of word-type groups, each with numbered main meanings, optional examples and numbered
 * sub-meanings. It renders this as HTML and writes the HTML back into detail, so once it succeeds
 * detail no longer holds JSON.
 */
package com.draledex.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONArray;
import org.json.JSONObject;

@DatabaseTable(tableName = "word")
public class WordModel {

    /**
     * Gives 31 + wordId, so wordId 5 hashes to 36; equal ids always give equal hashes.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result +  wordId;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Uses the exact runtime class, so a subclass instance never equals a WordModel even with
        // the same wordId.
        if (getClass() != obj.getClass())
            return false;
        WordModel other = (WordModel) obj;
        if (wordId !=other.wordId)
            return false;
        return true;
    }

    /**
     * Primary key, and it is the only field compared by equals and hashCode.
     */
    @DatabaseField(id = true)
    int wordId;
    @DatabaseField
    String audioUrl;
    @DatabaseField
    String phonetic;
    @DatabaseField
    String word;
    @DatabaseField
    String shortMean;
    @DatabaseField
    String detail;
    @DatabaseField
    int status;
    @DatabaseField
    int important;


    /**
     * Reads and writes wordId under a different name.
     */
    public int get_id() {
        return wordId;
    }
    public void set_id(int _id) {
        this.wordId = _id;
    }

    /**
     * Returns "" instead of null, like getPhonetic; the other text getters can return null.
     */
    public String getAudioUrl() {
        if(audioUrl == null){
            return "";
        }
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getPhonetic() {
        if(phonetic == null){
            return "";
        }
        return phonetic;
    }

    public void setPhonetic(String phonetic) {
        this.phonetic = phonetic;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getShortMean() {
        return shortMean;
    }

    public void setShortMean(String shortMean) {
        this.shortMean = shortMean;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getImportant() {
        return important;
    }

    public void setImportant(int important) {
        this.important = important;
    }

    // Converts the JSON detail into HTML and stores the result back in detail.
    public String initDataFromJson() {
        String listDataGroupMeaning = "";
        try {
            // detail must hold a JSON array here. After one successful call it holds HTML, so a
            // second call fails to parse and returns "" with detail left as is. An empty array
            // "[]" does not throw and sets detail to "".
            JSONArray jsonArray= new JSONArray(detail);
            if(jsonArray.length()>0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObjectGroup = (JSONObject) jsonArray.get(i);
                    // Every group after the first gets an extra line break so that groups are
                    // spaced apart.
                    if (i == 0) {
                        listDataGroupMeaning += "<br>" + "<b>" + " * " + jsonObjectGroup.getString("type") + "</b>" + "<br><br>";
                    }else{
                        listDataGroupMeaning += "<br><br>" + "<b>" + " * " + jsonObjectGroup.getString("type") + "</b>" + "<br><br>";
                    }
                    JSONArray jsonArrayList = jsonObjectGroup.getJSONArray("listGroupMeaning");
                    for (int j = 0; j < jsonArrayList.length(); j++) {
                        JSONObject jsonObject = jsonArrayList.getJSONObject(j);
                        // Main meanings are numbered from 1 within each group, as in "2) ".
                        listDataGroupMeaning = listDataGroupMeaning + "<b>" + (j + 1) + ") " + jsonObject.getString("mainMeaning") + "</b>" + "<br><br>";
                        String example = jsonObject.getString("mainSample");
                        if (!example.equals("")) {
                            listDataGroupMeaning += "<i>" + "  EX: " + example + "</i>" + "<br><br>";
                        }
                        JSONArray jsonArrayOtherMeaning = jsonObject.getJSONArray("otherMeaning");
                        for (int k = 0; k < jsonArrayOtherMeaning.length(); k++) {
                            JSONObject jsonObjectOtherMeaning = (JSONObject) jsonArrayOtherMeaning.get(k);
                            // Sub-meanings combine their parent's number with their own, so the
                            // second sub-meaning of meaning 1 shows as "-1.2".
                            listDataGroupMeaning += "-" + (j + 1) + "." + (k + 1)
                                    + " " + jsonObjectOtherMeaning.getString("meaning") + "<br>";

                            String sample = jsonObjectOtherMeaning.getString("sample");
                            // An empty sample adds one line break, which keeps the same spacing as
                            // an example line would give.
                            if (sample.equals("")) {
                                listDataGroupMeaning += "<br>";
                            } else {
                                listDataGroupMeaning += "<i>" + "  EX:" + sample + "</i>" + "<br><br>";
                            }
                        }

                    }
                }
            }

        } catch (Exception ex) {
            // On any parse or key error the HTML built so far (possibly "") is returned, and
            // detail is kept as it was.
            ex.printStackTrace();
            return listDataGroupMeaning;
        }
        detail = listDataGroupMeaning;

        return listDataGroupMeaning;
    }
}
