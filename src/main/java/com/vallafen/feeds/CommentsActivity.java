/*
 * Shows one feed item in full with its comments and lets the signed-in customer comment, react,
 * open the image and share it. onCreate rebuilds the feed from the JSON extra "feedsVo", marks it
 * read, fills title, date, counts, text, video and image, then loads stored comments and the
 * current reaction from FeedsDatabase and attaches the listeners. Comments and likes are written
 * locally through that database and noted in session flags. LongPressListener and its option
 * listeners read session, likeIcon, likeCountView and likePopupView from this activity to update
 * the same views.
 */
package com.vallafen.feeds;

import app.adapter.CommentAdapter;
import app.feed.FeedStore;
import app.model.Batch;
import app.model.GeofencingRequest;
import app.util.MiscUtil;
import app.util.SessionManager;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallafen.R;
import com.vallafen.adapter.FeedsListAdapter;
import com.google.gson.Gson;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.squareup.picasso.Picasso;

import base.BaseActivity;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CommentsActivity extends BaseActivity {
    TextView feedTitleView;
    RecyclerView commentsList;
    Toolbar toolbar;
    ImageView vallafenLogo;
    View commentsRoot;
    /**
     * Rows shown in the comment list; a posted comment is appended to this same list before the
     * adapter is notified.
     */
    ArrayList<GeofencingRequest> comments;
    ImageView commentSendButton,feedImage;
    EditText commentInput;
    TextView commentCountView,likeCountView,feedTextView,feedDateView;
    YouTubePlayerView videoPlayer;
    RelativeLayout shareButton,commentsLayout;
    RelativeLayout likeButton;
    NestedScrollView scrollView;
    String feedId;
    /**
     * Read by the reaction option listeners through this activity; onCreate sets it before any
     * listener is attached, so it is ready by the first long press.
     */
    SessionManager session;
    Context hostContext;
    Context appContext;
    MiscUtil helper;
    SimpleDateFormat dateFormat;
    /**
     * Also read by LongPressListener, which places the reaction popup relative to this icon's
     * rectangle.
     */
    ImageView likeIcon;
    public String TAG = "Comments Activity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        bindViews();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Display pattern for the feed date; the stored value is parsed with a different pattern
        // below.
        dateFormat = new SimpleDateFormat("dd MMM yy HH:mm a");
        // The extra must be present: Gson returns null for a null string, and feed is dereferenced
        // on the next line.
        final Batch feed = (new Gson()).fromJson(getIntent().getStringExtra("feedsVo"), Batch.class);
        new FeedStore(this).markAsRead(feed.getVersion());
        // Starts from the caller's "commentAdded" extra, 0 if absent, and is added to the feed's
        // stored comment count whenever a comment is posted here.
        commentsAdded = getIntent().getIntExtra("commentAdded",0);


        feedId = feed.getEmail();
        appContext = this;
        // One-element array so the send listener can create the adapter later and store it, since
        // a captured local must stay effectively final.
        final CommentAdapter[] commentAdapter = {null};
        hostContext = this;
        helper = new MiscUtil(this);

        // Overwritten just below; the branch adds the "Vallafen" fallback for an empty title.
        feedTitleView.setText(feed.getPath());

        if(!TextUtils.isEmpty(feed.getPath())){
            feedTitleView.setText(feed.getPath());
        }
        else{
            feedTitleView.setText("Vallafen");
        }

        // The incoming date string is read with this pattern; a date that does not parse is shown
        // as stored.
        Date parsedDate = helper.parseDate(feed.getAlias(),
                "yyyy-MM-dd HH:mm:ss");
        feedDateView.setText(parsedDate == null ? feed.getAlias() : dateFormat.format(parsedDate));

        String likes;
        String commentsText;
        // getIndex is shown as the like count and getLimit as the comment count; only exactly 1
        // takes the singular word.
        int count = feed.getIndex();
        int commentCount = feed.getLimit();
        if(commentCount==1)
            commentsText = commentCount+" Comment";
        else
            commentsText = commentCount+" Comments";
        commentCountView.setText(commentsText);

        if(count==1)
            likes = count+" Like";
        else
            likes = count+" Likes";

        likeCountView.setText(likes);

        if(feed.getHost()!=null && feed.getHost().length()>0){ //setting up feed text if any
            feedTextView.setVisibility(View.VISIBLE);
            Log.e(TAG, "SETTING TEXT");
            feedTextView.setText(Html.fromHtml(feed.getHost()));
            FeedsListAdapter.makeTextViewResizable(feedTextView, 2, "View More", true);
        }
        else{
            Log.e(TAG, "SETTING NOT TEXT");
            feedTextView.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(feed.getMode())){//setting up video if any
            videoPlayer.setVisibility(View.VISIBLE);
            // Registering the player as a lifecycle observer ties it to this activity's lifecycle.
            getLifecycle().addObserver(videoPlayer);
            Log.e(TAG, "SETTING VIDEO PLAY");
            videoPlayer.initialize(new AbstractYouTubePlayerListener() {
                @Override
                public void onReady(YouTubePlayer youTubePlayer) {
                    // The video is cued from 0 seconds and started as soon as the player is ready.
                    youTubePlayer.cueVideo(feed.getMode(), 0f);
                    youTubePlayer.play();
                }
            }, true);
        }
        else{
            Log.e(TAG, "NOT GETTING VIDEO ID");
            videoPlayer.setVisibility(View.GONE);
        }

        // The image path is loaded as a local file; the same drawable serves as placeholder and
        // error image.
        if(feed.getName()!=null && feed.getName().length()>0 && !feed.getName().equals("")){ //setting up feed image if any
            feedImage.setVisibility(View.VISIBLE);
            Log.e(TAG, "SETTING IMAGE");
            Picasso.with(appContext)
                    .load(new File(feed.getName()))
                    .placeholder(R.drawable.image_background)
                    .error(R.drawable.image_background)
                    .into(feedImage);
        }
        else{
            Log.e(TAG, "SETTING NOT IMAGE");
            feedImage.setVisibility(View.GONE);
        }

        // This same database instance is handed to LongPressListener, so taps and the popup
        // choices write through one object.
        final FeedsDatabase database = new FeedsDatabase(appContext);
        comments = database.getComments(feedId);
        session = new SessionManager(appContext);

        vallafenLogo.setImageBitmap(BitmapFactory.decodeResource(appContext.getResources(),
                R.drawable.chan_logo));

        // Status codes 1 to 4 pick thumb, laugh, wow and angry icons, matching the codes the popup
        // options write; -1 or any other value shows the plain like icon.
        int status = database.getLikeStatus(session.getCustomerId(),feed.getEmail());

        if(status!=-1){
            switch(status){
                case 1:
                    likeIcon.setImageResource(R.drawable.ic_thumb_wala_like);
                    break;
                case 2:
                    likeIcon.setImageResource(R.drawable.ic_laugh_like);
                    break;
                case 3:
                    likeIcon.setImageResource(R.drawable.ic_wow_like);
                    break;
                case 4:
                    likeIcon.setImageResource(R.drawable.ic_angry_like);
                    break;
                default:
                    likeIcon.setImageResource(R.drawable.ic_like);
                    break;
            }
        }
        else{
            likeIcon.setImageResource(R.drawable.ic_like);
        }

        // The list is only attached when comments exist; otherwise the adapter stays null until
        // the first comment is posted.
        if(comments!=null && comments.size()>0){
            commentAdapter[0] = new CommentAdapter(appContext,comments);
            commentsList.setLayoutManager(new LinearLayoutManager(appContext));
            commentsList.setAdapter(commentAdapter[0]);
            commentsList.setVisibility(View.VISIBLE);
        }

        commentSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an exactly empty string is rejected; input of spaces alone is stored.
                if(!commentInput.getText().toString().equals("")) {
                    long row = database.insertComment(commentInput.getText().toString(), session.getCustomerId(), feedId
                            , session.getFirstName());
                    // A row id of -1 is treated as a failed insert.
                    if (row != -1) {
                        Log.e(TAG, "comment inserted");
                        commentsAdded++;
                        int commentCount = feed.getLimit();
                        // Shown count is the stored count plus every comment counted in
                        // commentsAdded; with getLimit 4 and an extra of 1, this post raises
                        // commentsAdded to 2 and shows "6 Comments".
                        commentCount = commentCount + commentsAdded;
                        String comment = commentCount + " Comments";
                        if(commentCount==1)
                            comment = commentCount+" Comment";
                        commentCountView.setText(comment);
                        // The running total and the feed's id are kept in the session after each
                        // successful post.
                        session.setCommentAdded(commentsAdded);
                        Log.e("comment added number",Integer.toString(commentsAdded));
                        session.setCommentOnFeed(feedId);

                        // A local row is built so the comment shows at once, marked "Pending
                        // Upload" and carrying the inserted row id.
                        GeofencingRequest personName = new GeofencingRequest();
                        personName.setSuffix("Pending Upload");
                        personName.setSequence((int)row);
                        personName.setMiddle(feedId);
                        personName.setFirst(commentInput.getText().toString());
                        personName.setLast(session.getFirstName());
                        comments.add(personName);
                        // When the screen opened with no comments, the adapter and layout manager
                        // are created here on the first post.
                        if (commentAdapter[0] != null) {
                            commentAdapter[0].notifyDataSetChanged();
                        } else {
                            commentAdapter[0] = new CommentAdapter(appContext, comments);
                            commentsList.setLayoutManager(new LinearLayoutManager(appContext));
                            commentsList.setAdapter(commentAdapter[0]);
                            commentsList.setVisibility(View.VISIBLE);
                        }
                        commentInput.setText("");

                        // Hides the keyboard using the comment layout's window token, then scrolls
                        // so the new row is in view.
                        InputMethodManager inputMethodManager =

                                (InputMethodManager) getSystemService(
                                        Context.INPUT_METHOD_SERVICE);

                        if (inputMethodManager != null) {

                            inputMethodManager.hideSoftInputFromWindow(commentsLayout.getWindowToken(), 0);

                        }

                        scrollView.smoothScrollTo(0, commentsList.getBottom());
                    } else {
                        Log.e(TAG, "comment not inserted");
                        Toast.makeText(appContext, "Comment not inserted", Toast.LENGTH_LONG).show();
                    }
                }
                else{
                    Toast.makeText(appContext,"First add some comment",Toast.LENGTH_LONG).show();
                }
            }
        });

        feedImage.setOnClickListener(new View.OnClickListener() { //showing image in fullscreen mode
            @Override
            public void onClick(View view) {
                try {
                    // Full screen is only opened when the feed has tags; the whole feed is passed
                    // as a Serializable extra, and any exception is only logged.
                    if (feed.getTags() != null && feed.getTags().size() > 0) {
                        Intent intent = new Intent(appContext, ViewFeedsImageActivity.class);
                        Bundle extras = new Bundle();
                        extras.putSerializable("feedsVo", feed);
                        intent.putExtras(extras);
                        appContext.startActivity(intent);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception in FeedListAdapter");
                }
            }
        });

        likeButton.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {


                                              session.setLikeChange(true);
                                              // A tap toggles: with no reaction it adds code 1,
                                              // and with any existing reaction, laugh, wow or
                                              // angry included, it removes that row.
                                              if (database.getLikeStatus(session.getCustomerId(), feed.getEmail()) == -1) {
                                                  lastLikeRowId = database.addLike(feed.getEmail(), 1, session.getCustomerId(), session.getFirstName());
                                                  if (lastLikeRowId != -1) {
                                                      Log.e("Like done", "yes");
                                                      int likeCount = database.getLikeCount(feed.getEmail());
                                                      String likes = likeCount + " Likes";
                                                      if (likeCount == 1) {
                                                          likes = likeCount + " Like";
                                                      }
                                                      likeCountView.setText(likes);
                                                      likeIcon.setImageResource(R.drawable.ic_thumb_wala_like);
                                                  } else {
                                                      Log.e("like not done", "yes");
                                                  }
                                              } else {
                                                  // The row to remove is looked up by the feed value
                                                  // alone.
                                                  int likeRowId = database.getLikeRowId(feed.getEmail());

                                                  if (!database.removeLike(likeRowId, feed.getEmail())) {
                                                      Log.e("Unlike not done", "yes");
                                                  } else {
                                                      Log.e("Unlike done", "yes");
                                                      int likeCount = database.getLikeCount(feed.getEmail());
                                                      String likes = likeCount + " Likes";
                                                      if (likeCount == 1) {
                                                          likes = likeCount + " Like";
                                                      }
                                                      likeIcon.setImageResource(R.drawable.ic_like);
                                                      likeCountView.setText(likes);
                                                  }
                                              }

                                          }
                                      }
        );

        // A long press opens the reaction popup; returning true there keeps this tap listener from
        // also running.
        likeButton.setOnLongClickListener(new LongPressListener(this, database, feed));

        shareButton.setOnClickListener(new View.OnClickListener() { //sharing feed image or text
            @Override
            public void onClick(View view) {
                try {
                    // The authority must match a FileProvider declared for this package, or
                    // getUriForFile throws and the share is only logged.
                    String authority = appContext.getPackageName() + ".fileProvider";
                    Intent share = new Intent();
                    // Tags are treated as local file paths and sent together as several streams.
                    if (feed.getTags() != null && feed.getTags().size() > 0) {
                        share.setAction(Intent.ACTION_SEND_MULTIPLE);
                        ArrayList<Uri> files = new ArrayList<Uri>();
                        for (String path : feed.getTags()
                        ) {
                            Log.e("File location is ", path + "");
                            File fileCreated = new File(path);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                Uri uri = FileProvider.getUriForFile(appContext, authority, fileCreated);;
                                files.add(uri);
                                // A missing file is only logged; its URI is still added to the
                                // share.
                                if (!fileCreated.exists()) {
                                    Log.e("File not found", "yup");
                                }
                            } else {
                                Uri uri = Uri.fromFile((fileCreated));
                                files.add(uri);
                            }

                        }


                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        share.putExtra(Intent.EXTRA_STREAM, files);
                        share.setType("*/*");

                    } else {
                        share.setAction(Intent.ACTION_SEND);
                        share.setType("text/plain");
                    }

                    // The feed text is attached in both branches, so a multi-file share also
                    // carries it.
                    share.putExtra(Intent.EXTRA_TEXT, feed.getHost());
                    appContext.startActivity(Intent.createChooser(share, helper.getLocalizedString(
                            R.string.share)));
                } catch (Exception e) {
                    Log.e(TAG, "Exception in image share" + e.getMessage());
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public int commentsAdded;
    View likePopupView;
    private long lastLikeRowId = 0;

    /**
     * Must run right after setContentView, since onCreate uses these views immediately afterwards.
     */
    private void bindViews() {
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        vallafenLogo = (ImageView)findViewById(R.id.vallafen);
        feedTitleView = (TextView)findViewById(R.id.feedTitle);
        commentsList = (RecyclerView)findViewById(R.id.commetsList);
        commentsRoot = findViewById(R.id.commentsLayout).getRootView();
        commentSendButton = (ImageView)findViewById(R.id.commentSend);
        commentInput = (EditText)findViewById(R.id.comment);
        commentCountView = (TextView)findViewById(R.id.commentValue);
        likeCountView = (TextView)findViewById(R.id.likeValue);
        feedTextView = (TextView)findViewById(R.id.text);
        videoPlayer = (YouTubePlayerView)findViewById(R.id.videoPlay);
        feedImage = (ImageView)findViewById(R.id.image);
        feedDateView = (TextView)findViewById(R.id.date);
        likeButton = (RelativeLayout)findViewById(R.id.like);
        shareButton = (RelativeLayout)findViewById(R.id.share);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        likeIcon = (ImageView)findViewById(R.id.likeFeed);
        commentsLayout = (RelativeLayout)findViewById(R.id.commentsLayout);
    }
}
