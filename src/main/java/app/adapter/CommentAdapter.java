/*
 * Feeds a RecyclerView of comments from a list held by reference. It has one view holder type,
 * whose two TextViews are found once when the holder is made. Binding sets the author and comment
 * text and writes both strings to the log at error level.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.GeofencingRequest;
import com.vallafen.R;

import java.util.ArrayList;

/**
 * Binds each GeofencingRequest as one comment row: getLast() fills the author line and getFirst() the
 * comment text.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {
    Context context;
    private ArrayList<GeofencingRequest> comments;

    public CommentAdapter(Context context, ArrayList<GeofencingRequest> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public void onBindViewHolder(CommentAdapter.CommentViewHolder holder, int pos) {
        GeofencingRequest comment = comments.get(pos);
        holder.typeBy.setText(comment.getLast());
        // Both strings are logged on every bind, around the setText call for the comment text.
        Log.e("comment ttext", comment.getFirst());
        holder.text.setText(comment.getFirst());

        Log.e("comment tyoe by", comment.getLast());

    }

    @Override
    public CommentAdapter.CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CommentViewHolder viewHolder;
        // Inflated with no parent and without attaching, since RecyclerView adds the view to the
        // list itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item, null, false);
        viewHolder = new CommentViewHolder(v);
        return viewHolder;
    }

    @Override
    public int getItemCount() {

        // The caller's list is stored as is, so changes the caller makes to it appear here after a
        // notify call.
        return this.comments.size();
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        TextView typeBy;
        TextView text;

        public CommentViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder, so each bind only sets text.
            typeBy = (TextView) itemView.findViewById(R.id.comment_typeby);
            text = (TextView) itemView.findViewById(R.id.comment_text);

        }


    }
}
