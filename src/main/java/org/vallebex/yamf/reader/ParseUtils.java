/*
 * Wraps Parse queries and saves for the signed-in user's highlights and question responses, and
 * for a partner found through the user's "partner" pointer and "isPaired" flag. Each query runs in
 * the background and hands its result to the caller's callback. Errors are logged to Crashlytics,
 * and most methods still pass them on with whatever list or object came back. Most methods do
 * nothing, and never call back, when no user is signed in or no partner applies. Highlight rows
 * become Highlight objects, gathered into HighlightGroup lists by groupId.
 */
package org.vallebex.yamf.reader;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.github.johnpersano.supertoasts.SuperToast;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.ProgressCallback;
import com.parse.SaveCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.vallebex.yamf.reader.objects.Highlight;
import org.vallebex.yamf.reader.objects.HighlightGroup;

public class ParseUtils {

    private static final String TAG = ParseUtils.class.getSimpleName();

    /**
     * Deletes every highlight of the current user in the given group, then removes those rows from
     * CacheUtils and the local pin store, and only then runs the callback. Delete and unpin errors
     * are ignored, so the cache is cleared and the callback runs either way. If no user is signed
     * in, or the query yields a null list, the callback never runs.
     */
    public static void deleteHighlightsByGroup(String groupId, final Runnable callback) {
        if (ParseUser.getCurrentUser() != null) {
            ParseQuery.getQuery("Highlight").whereEqualTo("user", ParseUser.getCurrentUser()).whereEqualTo("groupId", groupId).findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(final List<ParseObject> parseObjects, ParseException e) {
                    if (e != null) {
                        Crashlytics.logException(e);
                    }
                    if (parseObjects != null) {
                        ParseObject.deleteAllInBackground(parseObjects, new DeleteCallback() {
                            @Override
                            public void done(ParseException e) {
                                CacheUtils.removeCached(parseObjects);
                                ParseObject.unpinAllInBackground(parseObjects, new DeleteCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        if (callback != null) {
                                            callback.run();
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            });
        }
    }

    public static void getHighlights(final int chapter, final FindCallback<ParseObject> callback) {
        if (isLoggedIn()) {
            // Rows come back ordered by parent, then by start, and parseToGroups keeps that order
            // when it groups them.
            ParseQuery.getQuery("Highlight").whereEqualTo("user", ParseUser.getCurrentUser()).whereEqualTo("chapter", chapter)
                    .addAscendingOrder("parent").addAscendingOrder("start").findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> parseObjects, ParseException e) {
                    if (e != null) {
                        Crashlytics.logException(e);
                    }
                    if (callback != null) {
                        callback.done(parseObjects, e);
                    }
                }
            });
        }
    }

    /**
     * Queries only when isPaired is true and a partner pointer is set; in every other case the
     * callback is never called.
     */
    public static void getPartnerHighlights(final int chapter, final FindCallback<ParseObject> callback) {
        if (isLoggedIn()) {
            ParseUser user = ParseUser.getCurrentUser();
            boolean isPaired = user.getBoolean("isPaired");

            if (isPaired) {
                ParseUser partnerUser = user.getParseUser("partner");
                if (partnerUser != null) {
                    ParseQuery.getQuery("Highlight").whereEqualTo("user", partnerUser).whereEqualTo("chapter", chapter)
                            .addAscendingOrder("parent").addAscendingOrder("start").findInBackground(new FindCallback<ParseObject>() {
                        @Override
                        public void done(List<ParseObject> parseObjects, ParseException e) {
                            if (e != null) {
                                Crashlytics.logException(e);
                            }
                            if (callback != null) {
                                callback.done(parseObjects, e);
                            }
                        }
                    });
                }
            }
        }
    }

    public static boolean isLoggedIn() {
        return ParseUser.getCurrentUser() != null;
    }

    /**
     * Downloads the file's bytes and writes them to outputFile, replacing any existing content.
     * The callback runs after success and also after a download or write failure, so the caller
     * cannot tell these cases apart. It is called without a null check, so it must not be null. A
     * null parseFile produces no call at all.
     */
    public static void saveFile(ParseFile parseFile, final File outputFile, final Runnable callback, ProgressCallback progress) {
        if (parseFile != null) {
            parseFile.getDataInBackground(new GetDataCallback() {
                public void done(byte[] data, ParseException e) {
                    if (e != null) {
                        Crashlytics.logException(e);
                    } else {
                        try {
                            FileUtils.writeByteArrayToFile(outputFile, data);
                        } catch (IOException e1) {
                            Log.e("parse", "couldn't save file bytes to disk", e1);
                        }
                    }
                    callback.run();
                }
            }, progress);
        }
    }

    /**
     * True only for an authenticated user who has a partner pointer while isPaired is false.
     * hasPartner below covers the paired case, so at most one of the two is true.
     */
    public static boolean hasUnpairedPartner() {
        boolean hasUnpaired = false;

        ParseUser user = ParseUser.getCurrentUser();
        if (user != null && user.isAuthenticated()) {
            ParseUser partnerUser = user.getParseUser("partner");
            boolean isPaired = user.getBoolean("isPaired");

            if (partnerUser != null && !isPaired) {
                hasUnpaired = true;
            }
        }

        return hasUnpaired;
    }

    public static boolean hasPartner() {
        boolean hasPartner = false;

        ParseUser user = ParseUser.getCurrentUser();
        if (user != null && user.isAuthenticated()) {
            ParseUser partnerUser = user.getParseUser("partner");
            boolean isPaired = user.getBoolean("isPaired");

            if (partnerUser != null && isPaired) {
                hasPartner = true;
            }
        }

        return hasPartner;
    }

    /**
     * Reads emailVerified from the current user object as held locally, without fetching it again.
     */
    public static boolean isLoggedInAndVerified() {
        if (isLoggedIn()) {
            return ParseUser.getCurrentUser().getBoolean("emailVerified");
        }
        return false;
    }

    /**
     * Only the partner pointer is removed. With it gone, hasPartner and hasUnpairedPartner both
     * return false whatever isPaired holds. After the save, whether or not it succeeded, the whole
     * cache is cleared and a toast is shown, so the context must still be usable when the save
     * completes.
     */
    public static void removePartner(final Context context, final Runnable callback) {
        ParseUser user = ParseUser.getCurrentUser();
        if (user != null && user.isAuthenticated()) {
            user.remove("partner");
            user.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e != null) {
                        Crashlytics.logException(e);
                    }

                    CacheUtils.clear();
                    SuperToast.create(context, context.getString(R.string.partner_removed), 2000).show();

                    if (callback != null) {
                        callback.run();
                    }
                }
            });
        }
    }

    /**
     * Runs getHighlights and groups the rows it returns. On an error the list may be null;
     * parseToGroups then yields an empty list, so the callback gets an empty list together with
     * the exception.
     */
    public static void getHighlightObjects(int chapter, final GetHighlightObjectCallback callback) {
        getHighlights(chapter, new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                if (e != null) {
                    Crashlytics.logException(e);
                }
                if (callback != null) {
                    callback.done(parseToGroups(list), e);
                }
            }
        });
    }

    /**
     * Same grouping over the partner's highlights. It never calls back when getPartnerHighlights
     * skips its query.
     */
    public static void getPartnerHighlightObjects(int chapter, final GetHighlightObjectCallback callback) {
        getPartnerHighlights(chapter, new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                if (e != null) {
                    Crashlytics.logException(e);
                }
                if (callback != null) {
                    callback.done(parseToGroups(list), e);
                }
            }
        });
    }

    /**
     * Receives grouped highlights; parseToGroups never hands it a null list, though the list may
     * be empty.
     */
    public abstract static class GetHighlightObjectCallback {
        public abstract void done(ArrayList<HighlightGroup> list, Exception e);
    }

    /**
     * Keeps the input order and returns an empty list for null input; ownerType is passed to
     * Highlight.fromParse for each row.
     */
    public static List<Highlight> parseToHighlights(List<ParseObject> parseHighlights, String ownerType) {
        List<Highlight> highlights = new ArrayList<>();
        if (parseHighlights != null) {
            for (ParseObject parseHighlight : parseHighlights) {
                Highlight highlight = Highlight.fromParse(parseHighlight, ownerType);
                highlights.add(highlight);
            }
        }
        return highlights;
    }

    /**
     * Buckets rows by groupId in order of first appearance, so rows with groupIds A, B, A give [A
     * with 2 highlights, B with 1]. A null groupId becomes its own bucket keyed null. An exception
     * while reading a row stops the loop, but the groups built so far are still returned.
     */
    public static ArrayList<HighlightGroup> parseToGroups(List<ParseObject> parseHighlights) {
        LinkedHashMap<String, HighlightGroup> groups = new LinkedHashMap<String, HighlightGroup>();
        try {
            if (parseHighlights != null && parseHighlights.size() > 0) {
                for (ParseObject parseHighlight : parseHighlights) {
                    String groupId = parseHighlight.getString("groupId");
                    if (!groups.containsKey(groupId)) {
                        groups.put(groupId, new HighlightGroup(groupId));
                    }
                    HighlightGroup group = groups.get(groupId);
                    Highlight highlight = Highlight.fromParse(parseHighlight);
                    group.addHighlight(highlight);
                }
            }
        } catch (Exception e) {
            Log.e("highlights", "couldn't load highlights", e);
        }
        return new ArrayList<HighlightGroup>(groups.values());
    }

    /**
     * Returns the user's responses for a chapter ordered by questionNumber. Unlike
     * findPartnerResponses, it calls back on an error too, possibly with a null list.
     */
    public static void findResponses(final int chapter, final FindCallback<ParseObject> callback) {
        Log.d(TAG, "findResponses called");
        if (ParseUtils.isLoggedIn()) {
            ParseQuery.getQuery("Response").whereEqualTo("user", ParseUser.getCurrentUser()).whereEqualTo("chapter", chapter).orderByAscending("questionNumber").findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> parseObjects, ParseException e) {
                    if (e != null) {
                        Crashlytics.logException(e);
                    }
                    if (parseObjects != null && parseObjects.size() > 0) {
                        Log.d(TAG, "returning " + parseObjects.size() + " parseObjects");
                    }

                    if (callback != null) {
                        callback.done(parseObjects, e);
                    }
                }
            });
        }
    }

    /**
     * The callback runs for any result, empty too, so the page's response loading can finish; an
     * error produces no call at all, unlike findResponses.
     */
    public static void findPartnerResponses(final int chapter, final FindCallback<ParseObject> callback) {
        // hasPartner has just checked that the partner pointer is set and isPaired is true, so
        // partner is non-null here.
        if (ParseUtils.hasPartner()) {
            ParseUser partner = ParseUser.getCurrentUser().getParseUser("partner");
            ParseQuery.getQuery("Response").whereEqualTo("user", partner).whereEqualTo("chapter", chapter).orderByAscending("questionNumber").findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> parseObjects, ParseException e) {
                    if (e != null) {
                        Crashlytics.logException(e);
                    }
                    if (parseObjects != null && callback != null) {
                        callback.done(parseObjects, e);
                    }
                }
            });
        }
    }

    /**
     * Fetches the single response for one chapter and question. When none exists,
     * getFirstInBackground reports a ParseException with code OBJECT_NOT_FOUND and a null object,
     * and the callback still receives both.
     */
    public static void getResponse(final int chapter, final int question, final GetCallback<ParseObject> callback) {
        if (ParseUtils.isLoggedIn()) {
            ParseQuery.getQuery("Response").whereEqualTo("user", ParseUser.getCurrentUser()).whereEqualTo("chapter", chapter).whereEqualTo("questionNumber", question).getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject parseObject, ParseException e) {
                    if (e != null) {
                        Crashlytics.logException(e);
                    }
                    if (callback != null) {
                        callback.done(parseObject, e);
                    }
                }
            });
        }
    }

    /**
     * Same lookup against the partner's responses, skipped with no callback unless hasPartner is
     * true.
     */
    public static void getPartnerResponse(final int chapter, final int question, final GetCallback<ParseObject> callback) {
        if (ParseUtils.hasPartner()) {
            ParseUser partner = ParseUser.getCurrentUser().getParseUser("partner");
            ParseQuery.getQuery("Response").whereEqualTo("user", partner).whereEqualTo("chapter", chapter).whereEqualTo("questionNumber", question).getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject parseObject, ParseException e) {
                    if (e != null) {
                        Crashlytics.logException(e);
                    }
                    if (callback != null) {
                        callback.done(parseObject, e);
                    }
                }
            });
        }
    }
}
