package com.vallafen.adapter;

import app.model.Batch;
import app.util.MiscUtil;
import app.util.SessionManager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.vallafen.R;
import com.vallafen.feeds.CommentsActivity;
import com.vallafen.feeds.FeedsDatabase;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The feed list of one feed tab (FeedStore rows as Batch: path = title, alias = date, host = HTML
 * text, name = first image file, email = feed id, limit = comments). A tap opens the feed with its
 * comments (CommentsActivity, extras "feedsVo" as JSON and "commentAdded", the comments added on
 * the phone to the feed last commented, as the session keeps them).
 */
public class FeedsListAdapter extends RecyclerView.Adapter<FeedsListAdapter.FeedHolder> {

    Context context;
    ArrayList<Batch> feeds;
    FeedsDatabase database;
    SessionManager session;
    MiscUtil helper;
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yy HH:mm a");

    public FeedsListAdapter(Context context, ArrayList<Batch> feeds) {
        this.context = context;
        this.feeds = feeds;
        database = new FeedsDatabase(context);
        session = new SessionManager(context);
        helper = new MiscUtil(context);
    }

    /**
     * The view's bounds in screen coordinates.
     */
    public static Rect getViewRect(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    /**
     * Cuts the text to maxLines with expandText as a link after it (viewMore true); the link shows
     * the whole text with a "View Less" link that cuts it again. The whole text is kept as the
     * view's tag, so a caller that sets new text must clear the tag first.
     */
    public static void makeTextViewResizable(final TextView textView, final int maxLines, final String expandText, final boolean viewMore) {
        if (textView.getTag() == null) {
            textView.setTag(textView.getText());
        }
        final CharSequence fullText = (CharSequence) textView.getTag();
        textView.setText(fullText);
        textView.post(new Runnable() {
            @Override
            public void run() {
                SpannableStringBuilder text;
                if (viewMore) {
                    if (textView.getLayout() == null || textView.getLineCount() <= maxLines) {
                        return;
                    }
                    int end = textView.getLayout().getLineEnd(maxLines - 1);
                    end = Math.max(0, end - expandText.length() - 4);
                    text = new SpannableStringBuilder(fullText.subSequence(0, end)).append("... ");
                } else {
                    text = new SpannableStringBuilder(fullText).append(" ");
                }
                int start = text.length();
                text.append(expandText);
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (viewMore) {
                            makeTextViewResizable(textView, maxLines, "View Less", false);
                        } else {
                            makeTextViewResizable(textView, maxLines, "View More", true);
                        }
                    }
                }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(text, TextView.BufferType.SPANNABLE);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        });
    }

    @Override
    public FeedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.form_feed_list_item, parent, false);
        return new FeedHolder(view);
    }

    @Override
    public void onBindViewHolder(FeedHolder holder, int position) {
        final Batch feed = feeds.get(position);
        holder.titleView.setText(!TextUtils.isEmpty(feed.getPath()) ? feed.getPath() : "Vallafen");
        Date date = helper.parseDate(feed.getAlias(), "yyyy-MM-dd HH:mm:ss");
        holder.dateView.setText(date != null ? dateFormat.format(date) : feed.getAlias());
        holder.textView.setTag(null);
        if (feed.getHost() != null && feed.getHost().length() > 0) {
            holder.textView.setVisibility(View.VISIBLE);
            holder.textView.setText(Html.fromHtml(feed.getHost()));
            makeTextViewResizable(holder.textView, 3, "View More", true);
        } else {
            holder.textView.setVisibility(View.GONE);
        }
        if (feed.getName() != null && feed.getName().length() > 0) {
            holder.imageView.setVisibility(View.VISIBLE);
            Picasso.with(context)
                    .load(new File(feed.getName()))
                    .placeholder(R.drawable.image_background)
                    .error(R.drawable.image_background)
                    .into(holder.imageView);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }
        final int commentsAdded = feed.getEmail() != null && feed.getEmail().equals(session.getCommentOnFeed())
                ? session.getCommentAdded() : 0;
        int likeCount = database.getLikeCount(feed.getEmail());
        int commentCount = feed.getLimit() + commentsAdded;
        holder.likesView.setText(likeCount == 1 ? likeCount + " Like" : likeCount + " Likes");
        holder.commentsView.setText(commentCount == 1 ? commentCount + " Comment" : commentCount + " Comments");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommentsActivity.class);
                intent.putExtra("feedsVo", new Gson().toJson(feed));
                intent.putExtra("commentAdded", commentsAdded);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return feeds != null ? feeds.size() : 0;
    }

    public class FeedHolder extends RecyclerView.ViewHolder {
        TextView titleView, dateView, textView, likesView, commentsView;
        ImageView imageView;

        public FeedHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.form_feed_title);
            dateView = itemView.findViewById(R.id.form_feed_date);
            textView = itemView.findViewById(R.id.form_feed_text);
            imageView = itemView.findViewById(R.id.form_feed_image);
            likesView = itemView.findViewById(R.id.form_feed_likes);
            commentsView = itemView.findViewById(R.id.form_feed_comments);
        }
    }
}
