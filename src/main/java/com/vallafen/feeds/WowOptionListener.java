/*
 * Handles the wow choice in the reaction popup, writing reaction code 3 for the current customer
 * on the shown feed. It works through the activity, database and feed held by the
 * LongPressListener that built the popup. An existing reaction row is switched to code 3; with
 * none, a row is added and the like count label is reloaded. The popup view then slides down, is
 * hidden, and the window is dismissed.
 */
package com.vallafen.feeds;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.PopupWindow;

import com.vallafen.R;

class WowOptionListener implements View.OnClickListener{

    final LongPressListener longPressListener;
    final Animation slideDownAnimation;
    final PopupWindow window;

    WowOptionListener(LongPressListener longPressListener,final Animation slideDownAnimation,final PopupWindow window){

        this.longPressListener = longPressListener;
        this.slideDownAnimation = slideDownAnimation;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        // Set before the database call, so the flag is raised even when the write fails.
        longPressListener.activity.session.setLikeChange(true);
        if (longPressListener.database.getLikeStatus(longPressListener.activity.session.getCustomerId(), longPressListener.feed.getEmail()) != -1) {
            // Only the icon changes when a reaction is switched, since the number of rows stays
            // the same.
            if (longPressListener.database.updateLikeStatus(longPressListener.database.getLikeRowId(longPressListener.feed.getEmail()), 3)) {
                longPressListener.activity.likeIcon.setImageResource(R.drawable.ic_wow_like);
            }
        } else {
            if (longPressListener.database.addLike(longPressListener.feed.getEmail(), 3, longPressListener.activity.session.getCustomerId(), longPressListener.activity.session.getFirstName()) == -1) {
                Log.e("wow like not done", "yes");
            } else {
                longPressListener.activity.likeIcon.setImageResource(R.drawable.ic_wow_like);
                int likeCount = longPressListener.database.getLikeCount(longPressListener.feed.getEmail());
                String likes = likeCount + " Likes";
                // Singular only at exactly one; for example 3 gives "3 Likes".
                if (likeCount == 1) {
                    likes = likeCount + " Like";
                }
                longPressListener.activity.likeCountView.setText(likes);
            }
        }
        longPressListener.activity.likePopupView.startAnimation(slideDownAnimation);
        longPressListener.activity.likePopupView.setVisibility(View.INVISIBLE);
        window.dismiss();
    }
}
