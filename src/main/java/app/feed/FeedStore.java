package app.feed;

import app.db.ColumnNames;
import app.model.Batch;
import app.util.MiscUtil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.vallafen.util.Vallafen;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

// Storage class to insert, read and update feeds in the local database
public class FeedStore {
    public String logTag = "FeedInteractor";
    SQLiteDatabase db;
    ColumnNames columns;
    Context context;
    MiscUtil storage;

    public FeedStore(Context context) {
        this.context = context;
        columns = new ColumnNames();
        storage = new MiscUtil(context);
    }

    public static String extractVideoId(String mUrl) {
        String id = null;

        // pattern to support numerous video forms of YOUTUBE link
        Pattern pattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|\\/e\\/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%\u200C\u200B2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*");
        Matcher matcher = pattern.matcher(mUrl);
        if (matcher.find()) {
            id = matcher.group();
        }

        return id;
    }

    private static boolean isYoutubeUrl(String youTubeUrl) {
        boolean success;
        String pattern = "^(http(s)?:\\/\\/)?((w){3}.)?youtu(be|.be)?(\\.com)?\\/.+";

        if (!youTubeUrl.isEmpty() && youTubeUrl.matches(pattern)) {
            success = true;
        } else {
            // Not valid youtube URL
            success = false;
        }
        return success;
    }

    public void onFeedChanged() {
    }

    // showLike selects the feeds of the first tab (divide 1), otherwise those of the second tab (divide 2)
    ArrayList<Batch> getFeeds(boolean showLike) {

        ArrayList<Batch> results = new ArrayList<>();

        // Rows come back newest first, so each tab's list keeps that order after filtering by
        // divide.
        String query = "SELECT * FROM " + columns.maFeeds + " ORDER BY " + columns.dateAdded + " DESC";
        Log.e("sql for feeds", "" + query
        );

        // read data
        ensureDatabase(context);

        Cursor cursor = db.rawQuery(query, null);
        int unread = 0;
        // An empty table skips the loop; moveToFirst is only called once at least one row exists.
        if (cursor.getCount() > 0) {

            Log.e(logTag, "here something happens");
            cursor.moveToFirst();
            do {
                Log.e(logTag, "enter in do loop");

                Batch batch = new Batch();
                batch.setVersion(cursor.getInt(cursor.getColumnIndex(columns.recordId)));
                batch.setHost(cursor.getString(cursor.getColumnIndex(columns.text)));
                batch.setPath(cursor.getString(cursor.getColumnIndex(columns.title)));
                batch.setEmail(cursor.getString(cursor.getColumnIndex(columns.fcmMessageId)));

                batch.setPageSize(cursor.getInt(cursor.getColumnIndex(columns.readStatusFlag)));
                // One unread row anywhere in the table, in either tab, is enough to trigger the
                // upload call after the loop.
                if (batch.getPageSize() == 0) {
                    unread = 1;
                }


                String images = cursor.getString(cursor.getColumnIndex(columns.image));

                // Images are stored either as a JSON array or as a single link
                ArrayList<String> IMAGES = new ArrayList();

                if (images == null) {

                    batch.setName("");

                    batch.setTags(IMAGES);

                } else if (images.equalsIgnoreCase("")) {

                    batch.setName(images);
                    batch.setTags(IMAGES);

                } else if (String.valueOf(images.trim().charAt(0)).equalsIgnoreCase("[")) {

                    JSONArray imgArray;
                    try {
                        imgArray = new JSONArray(images);
                        for (int k = 0; k < imgArray.length(); k++) {
                            IMAGES.add(imgArray.getString(k));

                        }
                        batch.setTags(IMAGES);
                        // The first image becomes the name only when the array is non-empty; "[]"
                        // leaves the name unset.
                        if (IMAGES.size() > 0) {
                            batch.setName(IMAGES.get(0));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    batch.setName(images);
                    IMAGES.add(images);
                    batch.setTags(IMAGES);

                }

                batch.setSerial(cursor.getInt(cursor.getColumnIndex(columns.type)));
                batch.setAlias(cursor.getString(cursor.getColumnIndex(columns.dateAdded)));

                int tabNumber = cursor.getInt(cursor.getColumnIndex(columns.divide));
                Log.e(logTag,"divide value "+ tabNumber);

                batch.setTotal(cursor.getInt(cursor.getColumnIndex(columns.divide)));
                batch.setIndex(cursor.getInt(cursor.getColumnIndex(columns.totalLikes)));
                batch.setLimit(cursor.getInt(cursor.getColumnIndex(columns.totalComments)));

                batch.setMode(cursor.getString(cursor.getColumnIndex(columns.videoUrl)));

                Log.e("like allow ", Boolean.toString(showLike));
                // The batch is built for every row but kept only when divide matches the requested
                // tab; rows with any other divide value are never returned.
                if (showLike && tabNumber == 1) {
                    results.add(batch);
                    Log.e("first tab","list value plus");
                }
                if (!showLike && tabNumber == 2) {
                    Log.e("another tab","list value plus");
                    results.add(batch);

                }
            } while (cursor.moveToNext());
        }

        cursor.close();
        Log.e("size is ",""+results.size());

        // This runs once per call, after the cursor is closed, however many unread rows were
        // found.
        if (unread == 1) {

            // unread feeds found, enable the upload flag
            Log.e("Found unread "+"Feeds ", "upload feed flag enabled");
            storage.queueUploadAndSync(13);
        }

        return results;
    }

    /**
     * Counts rows in the feed comments table for this feed; the count comes from the cursor, so
     * every matching row is read.
     */
    int countFeedRows(String feedId) {

        String countQuery = "Select * From " + columns.maFeedComments + " where " + columns.feedId + " = ?";

        ensureDatabase(context);

        Cursor cursor = db.rawQuery(countQuery, new String[]{feedId});
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Counts rows in the feed likes table for this feed, read the same way as the comments count.
     */
    int countOtherRows(String feedId) {

        String countQuery = "Select * From " + columns.maFeedsLikes + " where " + columns.feedId + " = ?";
        ensureDatabase(context);

        Cursor cursor = db.rawQuery(countQuery, new String[]{feedId});
        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor getUnreadCursor() {
        // Check read status equals to 0 meaning user hasn't read the items as yet
        String query = "Select * From " + columns.maFeeds + " WHERE " + columns.readStatusFlag + " = 0 ";

        ensureDatabase(context);
        Cursor cursor = db.rawQuery(query, null);

        return cursor;
    }

    void insertFeed(String message, String IMAGES, String description, String messageId, int tabNumber, int likes, int comments) {

        Log.e("Inserting feed with " + message, "and image " + IMAGES);
        String videoUrlStr = null;
        Log.e(logTag,"MAIN MESSAGE "+ message);
        // A video id is looked for only when the whole message matches the YouTube URL pattern;
        // the id is the text after a known marker up to the first "#", "&", "?" or newline.
        if (isYoutubeUrl(message)) {
            Log.e(logTag,"MESSAGE IS URL");
            videoUrlStr = extractVideoId(message);
            Log.e(logTag,"VIDEO ID "+videoUrlStr);
        }else{
            Log.e(logTag,"MESSAGE IS NOT URL");
        }


        // Anything other than null or exactly "[]" goes to the background task, which stores the
        // row later; the video id found above is not passed on, so such rows never get a video
        // type.
        if (IMAGES != null && !IMAGES.equalsIgnoreCase("[]")) {
            // images are downloaded first, the feed is stored afterwards
            Log.e(logTag,"if runs");
            ImageFetchTask imageFetch = new ImageFetchTask();
            imageFetch.execute(IMAGES,message,description,messageId, Integer.toString(tabNumber),Integer.toString(likes),Integer.toString(comments));
        } else {

            Log.e(logTag,"else runs");

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = dateFormat.format(new java.util.Date());


            ContentValues cv = new ContentValues();

            // Type codes written here: 1 text only, 4 video only, 5 video plus text; the
            // background task writes 2 and 3.
            if (TextUtils.isEmpty(videoUrlStr)) {
                Log.e(logTag,"VIDEO ID NULLs");
                cv.put(columns.type, Integer.valueOf(1));//Feed with text
                cv.put(columns.videoUrl, "");
                cv.put(columns.text, message);
            }else{
                Log.e(logTag,"VIDEO ID NOT NULLs");
                if(TextUtils.isEmpty(message)) {
                    cv.put(columns.type, Integer.valueOf(4));//Feed with video only
                    cv.put(columns.text, "");
                }
                else {
                    cv.put(columns.type, Integer.valueOf(5));//Feed with video+text
                    cv.put(columns.text, message);
                }
                cv.put(columns.videoUrl, videoUrlStr);
            }
            cv.put(columns.image, "");

            cv.put(columns.readStatusFlag, 0);
            cv.put(columns.fcmMessageId, messageId);
            cv.put(columns.dateAdded, date);
            cv.put(columns.divide, tabNumber);
            cv.put(columns.totalLikes,likes);
            cv.put(columns.totalComments,comments);

            if (description != null) {
                cv.put(columns.title, description);
            } else {
                cv.put(columns.title, "");
            }


            Log.e("insering feed", "working");
            ensureDatabase(context);
            // With CONFLICT_REPLACE a row that clashes on a unique key replaces the old one
            // instead of failing.
            long feedinserted = db.insertWithOnConflict(columns.maFeeds, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            Log.e("inserted ", Long.toString(feedinserted));
            onFeedChanged();
        }
    }


    /**
     * Both paths are made canonical, so ".." parts and links are resolved before the prefix check;
     * adding the separator keeps "/a/bc" from counting as inside "/a/b".
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String folderPath = folder.getCanonicalPath();
        if (!folderPath.endsWith(File.separator)) {
            folderPath = folderPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(folderPath);
    }

    /**
     * The handle is reused while open and fetched again only when null or closed.
     */
    public void ensureDatabase(Context context) {
        // open the database if it isn't already
        if (db == null || !db.isOpen()) {
            db = Vallafen.getDatabase(context);
        }
    }

    /**
     * The value is matched against the record id column, not a list position.
     */
    public void markAsRead(int position) {
        // id of row in local table
        ContentValues cv = new ContentValues();
        cv.put(columns.readStatusFlag, 1);

        Log.e(logTag, "Updating read status to 1 of feed id " + position);
        ensureDatabase(context);


        db.update(columns.maFeeds, cv, " "+columns.recordId + " = " + position, null);
    }

    private class ImageFetchTask extends AsyncTask<String, Void, Void> {

        String date;
        /**
         * The folder name is fixed when the task is created, so all images of one feed share this
         * prefix followed by their index.
         */
        String folderName = "Feeds_" + System.currentTimeMillis();

        @Override
        protected Void doInBackground(String... images) {
            try {
                JSONArray imagesJsonArray;
                JSONArray savedImgArray = null;

                // Null, empty, or any text containing "[]" stores nothing, because savedImgArray
                // stays null.
                if (images[0] == null || images[0].equalsIgnoreCase("") || (images[0].contains("[]"))) {
                    // do nothing
                } else {

                    imagesJsonArray = new JSONArray(images[0]);
                    savedImgArray = new JSONArray();

                    Log.e("Images json before ", "is " + images[0]);

                    for (int i = 0; i < imagesJsonArray.length(); i++) {
                        String imageLink = imagesJsonArray.get(i).toString();
                        try {

                        imageLink = imageLink.replace(" ", "%20");
                        Log.e("Image ", "" + imageLink);

                        // The download opens the link after spaces become "%20"; an IOException
                        // here skips this image and the rest are still handled.
                        InputStream inputStream = new URL(imageLink).openStream();   // Download Image from URL
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 0;
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                        inputStream.close();


                        // An image that fails to decode is skipped, so the saved array can hold
                        // fewer entries than the input, or none at all.
                        if (bitmap != null && imageLink.length() > 0) {
                            String name = "";
                            String ext;
                            ext = "";
                            try {

                                String newStr = imageLink.replaceAll(" ", "%20");
                                // get file extension
                                String lastSegment = new URL(newStr).getPath();
                                lastSegment = lastSegment.substring(lastSegment.lastIndexOf('/') + 1);
                                ext = lastSegment.lastIndexOf('.') >= 0 ? lastSegment.substring(lastSegment.lastIndexOf('.') + 1) : "png";
                                name = folderName + i + "." + ext;
                                Log.e("Extenstipon", "" + folderName);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            // Every image is saved as PNG bytes whatever extension the file name
                            // carries.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                            byte[] byteArray = byteArrayOutputStream.toByteArray();

                            String pathToExternalStorage = MiscUtil.getExternalFilesPath() + "/samplecorp/";

                            File imageRoot = new File(pathToExternalStorage);
                            imageRoot.mkdirs();


                            File file = new File(imageRoot, name);
                            // A name that would resolve outside the image folder is skipped
                            // instead of written.
                            if (!isInsideFolder(imageRoot, file)) {
                                Log.e(logTag, "Skipping image with invalid name " + name);
                                continue;
                            }
                            FileOutputStream fileOutputStream = new FileOutputStream(file);

                            fileOutputStream.write(byteArray);
                            fileOutputStream.flush();
                            fileOutputStream.close();

                            String localImage = MiscUtil.getExternalFilesPath() + "/samplecorp/" + name;


                            savedImgArray.put("" + localImage);

                        }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Still runs when every image was skipped, storing a row with an empty image
                // array.
                if (savedImgArray != null) {
                    Log.e(logTag, "Local image array not null");
                    ContentValues cv = new ContentValues();
                    if (images[1] != null && images[1].length() > 0) {
                        cv.put(columns.type, Integer.valueOf(3));//Feed with image+text
                        cv.put(columns.text, images[1]);

                    } else {
                        //publish only images
                        cv.put(columns.type, Integer.valueOf(2));//Feed with images only
                        cv.put(columns.text, "");
                    }

                    if (images[2] != null && images[2].length() > 0) {
                        cv.put(columns.title, images[2]);

                    } else {
                        cv.put(columns.title, "");
                    }

                    cv.put(columns.image, savedImgArray.toString());

                    // The date is set in onPreExecute, before this background work starts.
                    cv.put(columns.dateAdded, date);
                    cv.put(columns.readStatusFlag, 0);
                    cv.put(columns.fcmMessageId, images[3]);
                    // These were passed as strings because the task takes String parameters; a
                    // non-numeric value throws NumberFormatException, which is not caught here.
                    cv.put(columns.divide, Integer.parseInt(images[4]));
                    cv.put(columns.totalLikes, Integer.parseInt(images[5]));
                    cv.put(columns.totalComments, Integer.parseInt(images[6]));
                    ensureDatabase(context);
                    long feedinserted = db.insertWithOnConflict(columns.maFeeds, null, cv, SQLiteDatabase.CONFLICT_REPLACE);

                    Log.e("inserted download", " " + feedinserted);
                } else {
                    Log.e(logTag, "NEw images array is null");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            onFeedChanged();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = dateFormat.format(new java.util.Date());


        }
    }


}
