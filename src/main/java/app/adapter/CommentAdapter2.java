/*
 * Shows a list of bookings as tappable comment rows in a RecyclerView. Each row displays the
 * booking's note, and tapping it passes the booking's name to the hosting AddCommentActivity so it
 * can be added to the comment being written. The context given at construction both inflates rows
 * and receives those taps.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallafen.R;
import com.vallafen.organization.AddCommentActivity;

import app.model.Booking;

import java.util.ArrayList;

public class CommentAdapter2 extends RecyclerView.Adapter<CommentAdapter2.CommentViewHolder> {
    ArrayList<Booking> comments;
    Context context;

    public CommentAdapter2(Context context, ArrayList<Booking> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, final int position) {
        // Concatenating with "" turns a null note into the text "null" rather than passing null to
        // setText.
        holder.commentText.setText(comments.get(position).getNote() + "");
        holder.commentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Only an AddCommentActivity host receives the text; with any other context
                    // the tap does nothing.
                    if (context != null && context instanceof AddCommentActivity) {
                        ((AddCommentActivity) context).appendToComment(comments.get(position).getName() + "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public CommentViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root view's layout_ attributes from the XML are
        // not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.comment_template, null);
        return this.new CommentViewHolder(view);
    }


    @Override
    public int getItemCount() {
        if (comments != null)
            return comments.size();
        return 0;
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        TextView commentText;

        public CommentViewHolder(View row) {
            super(row);
            commentText = row.findViewById(R.id.commentText);
        }
    }

}
