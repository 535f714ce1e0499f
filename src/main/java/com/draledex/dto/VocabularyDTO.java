/*
 * Holds one vocabulary word as a row of the ORMLite table VocabularyDTO, built per video from JSON
 * and scored against a learner's typed answer. checkCorrect takes the first answer, similarity
 * turns editDistance, a single-row Levenshtein distance over lowercased text without punctuation,
 * into a score from 0 to 1, and that score becomes a 0 to 5 star count. timeSave does double duty
 * as a bookmark marker: 0 means none, 1 marks a word from the vocabulary game and a Unix-seconds
 * value marks a lesson bookmark.
 */
package com.draledex.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "VocabularyDTO")
public class VocabularyDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The word itself is the primary key, so the same word parsed for two different videos maps to
     * one row key.
     */
    @DatabaseField(id = true)
    private String word = "";

    @DatabaseField
    private String mean = "";
    /**
     * parseListVocabulary fills this from the JSON "mean" key; the private mean field is left at
     * "".
     */
    @DatabaseField
    public String short_mean = "";


    @DatabaseField
    private String example = "";
    @DatabaseField
    public String therasus = "";
    @DatabaseField
    public String pronuncia = "";
    @DatabaseField
    public String image = "";
    @DatabaseField
    public String lang = "";

  

    @DatabaseField
    private String level ="";

    @DatabaseField
    private String audio = "";


    @DatabaseField
    private String audioSlow = "";

    @DatabaseField
    private String videoId = "";

    @DatabaseField
    private String answers = "";

    @DatabaseField
    private int status;
    /**
     * 0 means not bookmarked, 1 is set by bookMarkVocGame, and anything larger is the seconds
     * timestamp from bookMarkLesson.
     */
    @DatabaseField
    private int timeSave;

    @DatabaseField
    private int star;

    /**
     * Gives (longer length − distance) / longer length, for example "cat" against "cut": (3 − 1) /
     * 3 ≈ 0.67. Lengths are taken before editDistance strips punctuation, so "cat" against "Cat."
     * scores (4 − 0) / 4 = 1.0. The distance never exceeds the longer length, so the result stays
     * between 0 and 1.
     */
    private double similarity(String s1, String s2) {
        String longer = s1, shorter = s2;
        if (s1.length() < s2.length()) { // longer should always have
            // greater length
            longer = s2;
            shorter = s1;
        }
        int longerLength = longer.length();
        if (longerLength == 0) {
            return 1.0; /* both strings are zero length */
        }

        return (longerLength - editDistance(longer, shorter))
                / (double) longerLength;

    }


    /**
     * Dynamic programming Levenshtein distance algorithm
     *
     */

    private int editDistance(String str1, String str2) {

        // Periods, commas, question marks and exclamation marks are removed, and case is ignored,
        // so none of these count as edits.
        str1 = str1.replaceAll("[.,?!]",
                "");

        str2 = str2.replaceAll("[.,?!]",
                "");

        str1 = str1.toLowerCase();
        str2 = str2.toLowerCase();

        // One row is enough: costs[j] holds the distance from the first i characters of str1 to
        // the first j of str2, while last carries the cell just computed. On a match the diagonal
        // value is kept; otherwise the cell is 1 plus the smallest of diagonal, left and above.
        // costs[j − 1] is overwritten only after it has been read as the diagonal.
        int[] costs = new int[str2.length() + 1];
        for (int i = 0; i <= str1.length(); i++) {
            int last = i;
            for (int j = 0; j <= str2.length(); j++) {
                if (i == 0)
                    costs[j] = j;
                else {
                    if (j > 0) {
                        int newValue = costs[j - 1];
                        if (str1.charAt(i - 1) != str2.charAt(j - 1))
                            newValue = Math.min(
                                    Math.min(newValue, last), costs[j]) + 1;
                        costs[j - 1] = last;
                        last = newValue;
                    }

                }
            }
            if (i > 0)
                costs[str2.length()] = last;

        }

        return costs[str2.length()];
    }

    /**
     * Only the first answer is scored; an empty list leaves answers and star unchanged.
     */
    public void checkCorrect(List<String> answersList) {
        if (answersList.size() > 0) {
            double result = similarity(word, answersList.get(0));
            if(result > 0){

                // The answer is stored only when it shares at least some similarity with the word;
                // a score of 0 keeps the previous answer.
                answers = answersList.get(0);


            }
            // Truncates toward zero: 1.0 gives 5, 0.67 gives 3 and 0.19 gives 0.
            star = (int) (result * 5);
        }

    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getTimeSave() {
        return timeSave;
    }

    public void setTimeSave(int timeSave) {
        this.timeSave = timeSave;
    }

    /**
     * True only for a lesson bookmark, because the vocabulary-game marker 1 does not pass the > 1
     * test.
     */
    public boolean isBookMarkWord() {

        return timeSave > 1;
    }

    public void removeBookMark() {
        timeSave = 0;
    }

    public void bookMarkLesson() {
        timeSave = (int) (System.currentTimeMillis() / 1000);
    }

    public void bookMarkVocGame() {
        timeSave = 1;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAnswers() {
        return answers;
    }

    public void setAnswers(String answers) {
        this.answers = answers;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getMean() {
        return mean;
    }

    public void setMean(String mean) {
        this.mean = mean;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getExample() {
        return example;
    }

    public void setExample(String example) {
        this.example = example;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getAudioSlow() {
        return audioSlow;
    }

    public void setAudioSlow(String audioSlow) {
        this.audioSlow = audioSlow;
    }

    /**
     * Parses the vocabulary list of a video.
     *
     * @param arr JSON array of vocabulary entries
     * @param videoId id of the video the words belong to
     * @return the parsed vocabulary
     */
    public static List<VocabularyDTO> parseListVocabulary(JSONArray arr,String videoId) {
        List<VocabularyDTO> listVocabulary = new ArrayList<VocabularyDTO>();
        VocabularyDTO vocDTO = null;

        for (int i = 0; i < arr.length(); i++) {
            try {
                JSONObject obj = arr.getJSONObject(i);

                vocDTO = new VocabularyDTO();
                // word and mean are required, and a missing one skips the element; level is
                // optional and otherwise stays "". The audio address is a fixed prefix followed by
                // the word and ".mp3".
                vocDTO.videoId = videoId;
                vocDTO.word = obj.getString("word");
                vocDTO.audio = "http://audio.example/english_apps/draledex_mp3/" + vocDTO.word + ".mp3";

                vocDTO.short_mean = obj.getString("mean");
                if(obj.has("level"))
                vocDTO.level = obj.getString("level");

                listVocabulary.add(vocDTO);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listVocabulary;
    }
}
