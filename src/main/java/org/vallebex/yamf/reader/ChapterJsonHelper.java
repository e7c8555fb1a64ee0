/*
 * Reads the asset "chapN.json" for a chapter and turns each entry of its "content" array whose
 * "type" is "question" (in any letter case) into an Exercise that holds only id and questionId.
 */
package org.vallebex.yamf.reader;

import android.content.Context;
import android.text.Html;
import android.util.Log;

import java.util.ArrayList;

import org.vallebex.yamf.reader.objects.Exercise;
import org.json.JSONArray;
import org.json.JSONObject;

public class ChapterJsonHelper {

    public static ArrayList<org.vallebex.yamf.reader.objects.Exercise> getQuestions(Context context, int chapter) {
        ArrayList<org.vallebex.yamf.reader.objects.Exercise> questions = new ArrayList<Exercise>();

        // Chapter 3 reads "chap3.json".
        String filename = "chap" + chapter + ".json";

        try {
            // Any failure, such as a missing asset, bad JSON or a missing key, jumps to the catch
            // below and is logged. The questions collected so far are returned, so the list may be
            // partial or empty but is never null.
            String contents = Utils.readAsset(filename, context);

            JSONObject json = new JSONObject(contents);

            JSONArray parts = json.getJSONArray("content");

            for(int i = 0; i < parts.length(); i++) {

                JSONObject obj = parts.getJSONObject(i);

                String type = obj.getString("type");

                if(!type.equalsIgnoreCase("question"))
                    continue;

                org.vallebex.yamf.reader.objects.Exercise q = new org.vallebex.yamf.reader.objects.Exercise();

                q.id = obj.getInt("id");
                q.questionId = obj.getInt("questionId");

                questions.add(q);
            }

        } catch(Exception err) {
            Log.e("JSON", "couldn't read chapter data", err);
        }

        return questions;
    }

    private static String stripHtml(String data) {
        // Renders the HTML to plain text, drops U+FFFC object-replacement characters left where
        // embedded objects stood, and trims the ends.
        return Html.fromHtml(data).toString().replace("\uFFFC","").trim();
    }

}
