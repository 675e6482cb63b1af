/*
 * Handles the thumb choice in the reaction popup, writing reaction code 1, the same code a plain
 * tap on the like button adds. Activity, database and feed come from the LongPressListener that
 * built the popup. An existing reaction is switched to code 1; otherwise a row is added and the
 * like count label is reloaded from the database. Failures on either path are only logged. In
 * every case the popup view slides down, is hidden, and the window is dismissed.
 */
package com.vallafen.feeds;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.PopupWindow;

import com.vallafen.R;

class LikeOptionListener implements View.OnClickListener {
    final LongPressListener longPressListener;
    final Animation slideDownAnimation;
    final PopupWindow window;

    LikeOptionListener(LongPressListener longPressListener, final Animation slideDownAnimation, final PopupWindow window){
        this.longPressListener = longPressListener;
        this.slideDownAnimation = slideDownAnimation;
        this.window = window;
    }


    @Override
    public void onClick(View v) {
        // Raised before any database call, so a failed write still marks a change.
        longPressListener.activity.session.setLikeChange(true);
        if (longPressListener.database.getLikeStatus(longPressListener.activity.session.getCustomerId(), longPressListener.feed.getEmail()) != -1) {

            // Switching to code 1 keeps the row count, so only the icon changes here.
            if (longPressListener.database.updateLikeStatus(longPressListener.database.getLikeRowId(longPressListener.feed.getEmail()), 1)) {
                longPressListener.activity.likeIcon.setImageResource(R.drawable.ic_thumb_wala_like);
                Log.e("thumb like done", "yes");
            } else {
                Log.e("thumb like not done", "yes");
            }

        } else {
            long lastLikeRowId = longPressListener.database.addLike(longPressListener.feed.getEmail(), 1, longPressListener.activity.session.getCustomerId(), longPressListener.activity.session.getFirstName());
            if (lastLikeRowId != -1) {
                longPressListener.activity.likeIcon.setImageResource(R.drawable.ic_thumb_wala_like);
                int likeCount = longPressListener.database.getLikeCount(longPressListener.feed.getEmail());
                String likes = likeCount + " Likes";
                // For 1 the label reads "1 Like"; any other count, 0 included, reads "N Likes".
                if (likeCount == 1) {
                    likes = likeCount + " Like";
                }
                longPressListener.activity.likeCountView.setText(likes);
            } else {
                Log.e("thumb like not done", "yes");
            }
        }
        longPressListener.activity.likePopupView.startAnimation(slideDownAnimation);
        longPressListener.activity.likePopupView.setVisibility(View.INVISIBLE);
        window.dismiss();
    }
}
