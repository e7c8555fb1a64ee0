/*
 * Downloads the audiobook's sections from Parse in the background, one MP3 per section, and joins
 * the parts of each chapter into a single chapter file. A single shared task comes from
 * getInstance, which also registers ProgressListeners in a static list. That list, the last
 * finished chapter and the isDownloading flag are static, so every instance and caller sees the
 * same values. doInBackground walks SECTION in order, skips what is already on disk, fetches each
 * missing part and then calls mergeChapterFiles, which announces a chapter once all its parts are
 * joined. A normal finish calls downloadComplete on every listener; a cancel does so too and then
 * deletes every part and chapter file.
 */
package org.vallebex.yamf.reader;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

public class AudioBookDownloader extends AsyncTask<String, Context, Boolean> {
    private static final String TAG = AudioBookDownloader.class.getSimpleName();
    /**
     * Last chapter announced through chapterComplete, and 0 until one is. Only mainListener writes
     * it, so the value outlives each task instance.
     */
    private static int currentProgress;

    private static AudioBookDownloader _instance;
    private Context mContext;

    /**
     * The constructor puts this listener in listeners, so every chapterComplete broadcast also
     * stores the chapter in currentProgress.
     */
    private static ProgressListener mainListener = new ProgressListener() {
        @Override
        public void update() { }

        @Override
        public void downloadComplete() { }

        @Override
        public void chapterComplete(int chapter) {
            currentProgress = chapter;
        }
    };

    /**
     * Set only by doInBackground. Cleared by onPostExecute and onCancelled.
     */
    static boolean isDownloading = false;

    private AudioBookDownloader(Context context) {
        listeners.add(mainListener);
        this.mContext = context;
    }

    /**
     * A listener is added once (contains check) and is told the current chapter at once. A null
     * listener just returns the instance. A cancelled or finished task is replaced because an
     * AsyncTask cannot be run again.
     */
    public static AudioBookDownloader getInstance(Context applicationContext, ProgressListener listener) {
        if(listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            listener.chapterComplete(currentProgress); // Lazy update: giving the listener the current state.
        }

        // if its null, cancelled or finished then create a new one,
        // else return the same
        if(_instance == null || _instance.isCancelled() || _instance.getStatus() == Status.FINISHED)
            _instance = new AudioBookDownloader(applicationContext);

        return _instance;
    }

    /**
     * A listener that goes away removes itself, so the list does not keep it alive.
     */
    public static void removeListener(ProgressListener listener) {
        listeners.remove(listener);
    }

    /**
     * When reached from doInBackground or mergeChapterFiles this runs on the worker thread, so
     * listeners receive it off the main thread.
     */
    private static void chapterComplete(int chapter) {
        for(ProgressListener listener : listeners)
            listener.chapterComplete(chapter);
    }

    /**
     * Copy-on-write lets the worker thread iterate while the main thread adds or removes
     * listeners. Each loop walks a snapshot and never throws ConcurrentModificationException.
     */
    private static CopyOnWriteArrayList<AudioBookDownloader.ProgressListener> listeners =
            new CopyOnWriteArrayList<>();


    public interface ProgressListener {
        void update();
        void downloadComplete();
        void chapterComplete(int chapter);
    }

    public static boolean isDownloading() {
        return isDownloading;
    }

    /**
     * Interrupts the task. The framework then calls onCancelled(Boolean) once doInBackground
     * returns, which notifies listeners and deletes the audio files.
     */
    public void stopDownload() {
        cancel(true);
    }

    /**
     * Reads the static progress, so every instance reports the same value.
     */
    public int getLastCompleteChapter() {
        return currentProgress;
    }

    @Override
    protected Boolean doInBackground(String... params) {
    	
        // A task started while the flag is set returns false at once and fetches nothing.
        if(isDownloading == false) {
            isDownloading = true;
            // update() is called on the worker thread, before any file work starts.
            for(ProgressListener listener : listeners)
                listener.update();

            String audioDir = Utils.getAudioDirectory(mContext);

            fileLoop:
            for(SECTION section : SECTION.values()) {
                // A cancel is noticed here, between sections. The task then returns false, and the
                // framework runs onCancelled instead of onPostExecute.
                if(isCancelled()) {
                    return false;
                }

                // For _3b the part is audioDir + "yamf_3b.mp3" and the chapter file is
                // "yamf_3.mp3". For _1 and _8 both names are equal, so the single part is already
                // the whole chapter.
                String partFilename = audioDir + "yamf" + section.name() + ".mp3";
                File outputFile = getFullChapterFile(audioDir, section);

                // Every part of a finished chapter lands here, so chapter 3's three sections
                // report chapter 3 complete three times.
                if(outputFile.exists()) {
                    chapterComplete(getChapterNumber(section));
                    continue;
                }

                File file = new File(partFilename);

                // check if file already exists
                if(file.exists()) {
                    // A part already on disk is kept and not fetched again.
                    continue;
                }


                ParseObject parseObject = null;
                try {
                	// A blocking query on the worker thread. The section name without its
                	// underscore, e.g. "3b", selects the Parse row.
                	parseObject = ParseQuery.getQuery("AudioFile").whereEqualTo("section",section.name().substring(1)).getFirst();
                }
                catch (ParseException e) {
                    Log.e(TAG, "fetch from Parse failed", e);
                }

                // Null means the query threw. The break stops all remaining sections, yet the task
                // still returns true and goes on to onPostExecute.
                if(parseObject == null) {
                    Log.e(TAG,"parseObject == null");
                    break fileLoop;
                } else {

                    ParseFile pFile = (ParseFile) parseObject.get("file");
                    // A part that fails is removed, so a later run fetches it again.
                    try (FileOutputStream fos = new FileOutputStream(partFilename)) {
                        // getData() blocks and loads the whole part into memory before it is
                        // written.
                        fos.write(pFile.getData());
                    } catch (IOException err) {
                        Log.e(TAG, "e msg = " + err.getMessage());
                        file.delete();
                    } catch (ParseException err) {
                        Log.e(TAG, "e msg = " + err.getMessage());
                        file.delete();
                    }

                    // The file is missing when the write failed and was deleted above, so a merge
                    // is tried only for a part that reached the disk.
                    File file1 = new File(partFilename);
                    if(file1.exists()) {
                        // Called after each part. It does nothing until the chapter's last part
                        // exists.
                        mergeChapterFiles(getChapterNumber(section));
                    }
                }
            }
            return true;
        }
        return false;
    }

    private int getChapterNumber(SECTION section) {
        // Keeps only the digits: "_7c" becomes "7", giving 7. Every section name holds exactly one
        // digit, so parseInt cannot fail here.
        String filteredSectionName = section.name().replaceAll("[^0-9]", "");
        return Integer.parseInt(filteredSectionName);
    }

    private File getFullChapterFile(String audioDir, SECTION section) {
        // Chapter 4 gives audioDir + "yamf_4.mp3", the one name that all of chapter 4's sections
        // map to.
        String chapterFilename = audioDir + "yamf_" + getChapterNumber(section) + ".mp3";
        return new File(chapterFilename);
    }

    @Override
    protected void onCancelled(Boolean aBoolean) {
        // The framework runs this on the main thread instead of onPostExecute after a cancel, so
        // listeners get downloadComplete in both cases.
        isDownloading = false;
        for(ProgressListener listener : listeners)
            listener.downloadComplete();

        // Runs after the listeners are told, and also removes chapters finished in earlier runs.
        deleteFiles();

    }

    /**
     * For every section, deletes its part file and its chapter file where they exist. The names
     * are built exactly as in doInBackground.
     */
    private void deleteFiles() {
        String audioDir = Utils.getAudioDirectory(mContext);

        for(SECTION section : SECTION.values()) {
            String partFilename = audioDir + "yamf" + section.name() + ".mp3";
            File outputFile = getFullChapterFile(audioDir, section);
            if(outputFile.exists())
                outputFile.delete();

            File file = new File(partFilename);

            if(file.exists())
                file.delete();
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Cleared first, so listeners that redraw see the download ended.
        isDownloading = false;

        for(ProgressListener listener : listeners)
            listener.downloadComplete();

        Log.d(TAG, "onPostExecute called");
    }

    private void mergeChapterFiles(int chapterId) {

        String audioDir = Utils.getAudioDirectory(mContext);

        File file1;
        FileInputStream fis1;
        FileInputStream fis2;
        FileInputStream fis3;
        SequenceInputStream sis;
        FileOutputStream fos;

        // Parts per chapter: chapters 1 and 8 have one, 2 and 6 have two, and 3, 4, 5 and 7 have
        // three, matching SECTION.
        switch (chapterId) {

            case 1:
            case 8:
                // The single downloaded part already carries the chapter file name, so there is
                // nothing to join.
                chapterComplete(chapterId);

                return;
            case 2:
            case 6:

                // merge a and b files

                try {

                    file1 = new File(audioDir + Utils.getAudioFileNameBETTER(chapterId, "a"));


                    File file2 = new File(audioDir + Utils.getAudioFileNameBETTER(chapterId, "b"));

                    // Until both parts are on disk the call does nothing; the download of the
                    // second part triggers the join.
                    if(!file1.exists() || !file2.exists()) {

                        return;
                    }

                    fis1 = new FileInputStream(audioDir + Utils.getAudioFileNameBETTER(chapterId, "a"));
                    fis2 = new FileInputStream(audioDir + Utils.getAudioFileNameBETTER(chapterId, "b"));


                    // Reads part a to its end and then part b, so the chapter file is the two
                    // parts' bytes back to back.
                    sis = new SequenceInputStream(fis1,fis2);
                    fos = new FileOutputStream(new File(audioDir + Utils.getAudioFileNameBETTER(chapterId,"")));

                    int count;
                    // Copies 16 KB at a time. read returns -1 only after the last stream is used
                    // up, and closing sis also closes any part stream it still holds.
                    byte[] temp = new byte[16384];

                    // An error leaves the parts in place and drops the partial chapter file.
                    try (sis; fos) {
                        while ((count = sis.read(temp)) != -1) {
                            fos.write(temp, 0, count);
                        }
                    } catch (FileNotFoundException e) {
                        Log.d(TAG, "error: " + e.getMessage());
                    } catch (IOException e) {
                        Log.d(TAG, "error: " + e.getMessage());
                        new File(audioDir + Utils.getAudioFileNameBETTER(chapterId, "")).delete();
                        return;
                    }


                    // The parts are removed only after a full copy, and chapterComplete comes
                    // last, so listeners hear of a chapter only once its file is whole.
                    new File(audioDir + Utils.getAudioFileNameBETTER(chapterId, "a")).delete();
                    new File(audioDir + Utils.getAudioFileNameBETTER(chapterId, "b")).delete();
                    Log.d(TAG, "successfully created chapter " + chapterId);
                    chapterComplete(chapterId);
                }
                catch (FileNotFoundException err) {
                    err.printStackTrace();
                }
                break;

            case 3:
            case 4:
            case 5:
            case 7:

                try {

                    file1 = new File(audioDir + Utils.getAudioFileNameBETTER(chapterId, "a"));


                    File file2 = new File(audioDir + Utils.getAudioFileNameBETTER(chapterId, "b"));
                    File file3 = new File(audioDir + Utils.getAudioFileNameBETTER(chapterId, "c"));

                    if(!file1.exists() || !file2.exists() || !file3.exists()) {

                        return;
                    }


                    fis1 = new FileInputStream(audioDir + Utils.getAudioFileNameBETTER(chapterId,"a"));
                    fis2 = new FileInputStream(audioDir + Utils.getAudioFileNameBETTER(chapterId,"b"));
                    fis3 = new FileInputStream(audioDir + Utils.getAudioFileNameBETTER(chapterId,"c"));
                    fos = new FileOutputStream(new File(audioDir + Utils.getAudioFileNameBETTER(chapterId,"")));


                    // SequenceInputStream joins more than two streams only through an Enumeration,
                    // which the Vector supplies.
                    Vector<InputStream> inputStreamVector = new Vector<InputStream>();
                    inputStreamVector.add(fis1);
                    inputStreamVector.add(fis2);
                    inputStreamVector.add(fis3);
                    Enumeration<InputStream> enu = inputStreamVector.elements();

                    sis = new SequenceInputStream(enu);

                    int count;
                    byte[] temp = new byte[16384];

                    // An error leaves the parts in place and drops the partial chapter file.
                    try (sis; fos) {
                        while ((count = sis.read(temp)) != -1) {
                            fos.write(temp, 0, count);
                        }
                    } catch (FileNotFoundException e) {
                        Log.d(TAG, "error: " + e.getMessage());
                    } catch (IOException e) {
                        Log.d(TAG, "error: " + e.getMessage());
                        new File(audioDir + Utils.getAudioFileNameBETTER(chapterId, "")).delete();
                        return;
                    }


                    new File(audioDir + Utils.getAudioFileNameBETTER(chapterId,"a")).delete();
                    new File(audioDir + Utils.getAudioFileNameBETTER(chapterId,"b")).delete();
                    new File(audioDir + Utils.getAudioFileNameBETTER(chapterId,"c")).delete();
                    chapterComplete(chapterId);
                }
                catch (FileNotFoundException err) {

                    err.printStackTrace();
                }
                break;

            default:

                // Reached only for a chapter outside 1 to 8, which getChapterNumber never yields
                // for these sections.
                Log.e("", "failed to merge files for chapter " + chapterId);
        }

    }

    /**
     * The order of the values is the download order. Each chapter's parts sit next to each other,
     * so its last part's download completes the set.
     */
    private enum SECTION {
        _1, _2a, _2b, _3a, _3b, _3c, _4a, _4b, _4c, _5a, _5b, _5c, _6a, _6b, _7a, _7b, _7c, _8
    }
}
