/*
 * Opens a reaction popup near the like icon on a long press of the like button and attaches its
 * four choices to the option listeners. The inflated view is stored in activity.likePopupView,
 * which each option listener later animates and hides, so every press replaces the previous
 * reference. Every option gets the same slide-down animation and window, so whichever is tapped
 * closes the popup.
 */
package com.vallafen.feeds;

import app.model.Batch;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.vallafen.R;
import com.vallafen.adapter.FeedsListAdapter;

class LongPressListener implements View.OnLongClickListener {
    final CommentsActivity activity;
    final FeedsDatabase database;
    final Batch feed;

    /**
     * Holds the activity, the shared database and the shown feed for the option listeners, which
     * read these fields directly.
     */
    LongPressListener(CommentsActivity activity,FeedsDatabase database,Batch feed){
        this.activity = activity;
        this.database = database;
        this.feed = feed;
    }

    @Override
    public boolean onLongClick(View v) {
        LayoutInflater layoutInflaterAndroid = activity.getLayoutInflater();
        View mView = layoutInflaterAndroid.inflate(R.layout.like_bg_layout,new
                LinearLayout(activity.hostContext),false);
        //Creating the PopupWindow
        activity.likePopupView = mView;
        Animation slideUpAnimation = AnimationUtils.loadAnimation(activity.appContext,
                R.anim.slide_in_up);
        final Animation slideDownAnimation = AnimationUtils.loadAnimation(activity.appContext,
                R.anim.slide_down);

        // Fixed 550 by 150 pixel window; the last argument makes it focusable.
        final PopupWindow window= new PopupWindow(activity.likePopupView,550, 150,true);
        Rect location = FeedsListAdapter.getViewRect(activity.likeIcon);
        float top = location.top;
        // Placed 40 pixels from the start edge and 160 pixels above the top of the icon's
        // rectangle; an icon top of 900 puts the window at y 740.
        window.showAtLocation(v, Gravity.TOP|Gravity.START,  40, (int) (top-160));
        activity.likePopupView.setVisibility(View.VISIBLE);
        activity.likePopupView.startAnimation(slideUpAnimation);
        activity.likePopupView.findViewById(R.id.like).setOnClickListener(new
                LikeOptionListener(this,slideDownAnimation,window));
        activity.likePopupView.findViewById(R.id.wow).setOnClickListener(new
                WowOptionListener(this,slideDownAnimation,window));
        activity.likePopupView.findViewById(R.id.laugh).setOnClickListener(new
                LaughOptionListener(this,slideDownAnimation,window));
        activity.likePopupView.findViewById(R.id.angry).setOnClickListener(new
                AngryOptionListener(this,slideDownAnimation,window));
        // Returning true consumes the long press, so the button's tap listener does not also
        // toggle the like.
        return true;
    }
}
