package com.vallafen.feeds;

import app.db.ColumnNames;
import app.model.GeofencingRequest;
import app.util.SessionManager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.vallafen.util.Vallafen;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Likes and comments of feeds, kept on the phone (ma_feeds_likes, ma_feed_comments by feed id).
 * A like's type is the reaction: 1 thumb, 2 laugh, 3 wow, 4 angry. New likes and comments have
 * status 0 until they are uploaded.
 */
public class FeedsDatabase {
    String tag = "FeedsDatabase";
    Context context;
    SQLiteDatabase database;
    ColumnNames columns = new ColumnNames();

    public FeedsDatabase(Context context) {
        this.context = context;
        openDatabase(context);
    }

    private void openDatabase(Context context) {
        if (database == null || !database.isOpen()) {
            database = Vallafen.getDatabase(context);
        }
    }

    private String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * The comments of a feed, oldest first: first = the text, last = who wrote it, middle = the
     * feed id, sequence = the row id, suffix "Pending Upload" while not uploaded.
     */
    public ArrayList<GeofencingRequest> getComments(String feedId) {
        ArrayList<GeofencingRequest> comments = new ArrayList<>();
        openDatabase(context);
        Cursor cursor = database.rawQuery("SELECT " + columns.feedCommentId + ", " + columns.commentText + ", "
                + columns.commentTypeby + ", " + columns.commentStatus + " FROM " + columns.maFeedComments + " WHERE "
                + columns.feedId + " = ? ORDER BY " + columns.feedCommentId, new String[]{feedId});
        while (cursor.moveToNext()) {
            GeofencingRequest comment = new GeofencingRequest();
            comment.setSequence(cursor.getInt(0));
            comment.setFirst(cursor.getString(1));
            comment.setLast(cursor.getString(2));
            comment.setMiddle(feedId);
            comment.setSuffix(cursor.getInt(3) == 0 ? "Pending Upload" : "");
            comments.add(comment);
        }
        cursor.close();
        return comments;
    }

    /**
     * Returns the new row id, or -1 when the insert failed.
     */
    public long insertComment(String text, String customerId, String feedId, String firstName) {
        ContentValues values = new ContentValues();
        values.put(columns.feedId, feedId);
        values.put(columns.commentText, text);
        values.put(columns.userId, customerId);
        values.put(columns.commentTypeby, firstName);
        values.put(columns.commentStatus, 0);
        values.put(columns.dateAdded, now());
        openDatabase(context);
        return database.insert(columns.maFeedComments, null, values);
    }

    /**
     * The customer's reaction to the feed (1 to 4), or -1 when the customer has none.
     */
    public int getLikeStatus(String customerId, String feedId) {
        int status = -1;
        openDatabase(context);
        Cursor cursor = database.rawQuery("SELECT " + columns.likeType + " FROM " + columns.maFeedsLikes + " WHERE "
                + columns.userId + " = ? AND " + columns.feedId + " = ?", new String[]{customerId, feedId});
        if (cursor.moveToFirst()) {
            status = cursor.getInt(0);
        }
        cursor.close();
        return status;
    }

    /**
     * The row id of the signed-in customer's like of the feed, or -1 when there is none.
     */
    public int getLikeRowId(String feedId) {
        int rowId = -1;
        openDatabase(context);
        Cursor cursor = database.rawQuery("SELECT " + columns.likeId + " FROM " + columns.maFeedsLikes + " WHERE "
                + columns.feedId + " = ? AND " + columns.userId + " = ?",
                new String[]{feedId, new SessionManager(context).getCustomerId()});
        if (cursor.moveToFirst()) {
            rowId = cursor.getInt(0);
        }
        cursor.close();
        return rowId;
    }

    /**
     * Changes the reaction of a like; false when no row was changed.
     */
    public boolean updateLikeStatus(int rowId, int status) {
        ContentValues values = new ContentValues();
        values.put(columns.likeType, status);
        values.put(columns.likesStatus, 0);
        openDatabase(context);
        return database.update(columns.maFeedsLikes, values, columns.likeId + " = ?",
                new String[]{String.valueOf(rowId)}) > 0;
    }

    /**
     * Returns the new row id, or -1 when the insert failed.
     */
    public long addLike(String feedId, int status, String customerId, String firstName) {
        ContentValues values = new ContentValues();
        values.put(columns.feedId, feedId);
        values.put(columns.likeType, status);
        values.put(columns.userId, customerId);
        values.put(columns.userName, firstName);
        values.put(columns.likesStatus, 0);
        values.put(columns.dateAdded, now());
        openDatabase(context);
        return database.insert(columns.maFeedsLikes, null, values);
    }

    /**
     * Removes a like of the feed; false when no row was removed.
     */
    public boolean removeLike(int rowId, String feedId) {
        openDatabase(context);
        int removed = database.delete(columns.maFeedsLikes, columns.likeId + " = ? AND " + columns.feedId + " = ?",
                new String[]{String.valueOf(rowId), feedId});
        Log.d(tag, "likes removed " + removed);
        return removed > 0;
    }

    public int getLikeCount(String feedId) {
        openDatabase(context);
        Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM " + columns.maFeedsLikes + " WHERE " + columns.feedId
                + " = ?", new String[]{feedId});
        int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return count;
    }
}
