/*
 * Binds Product3 history entries to rows of form_history_item. Entries whose getHeight equals
 * CAMERA show a heading plus old and new images, loaded as local files from getSerialNumber and
 * getCaption. All other entries pick their heading by the kind in getScore. For kinds 4 to 7, the
 * body text and an optional image path are read out of getCaption through
 * FormInteractorImpl.getJsonValue. Every row shows getSummary as its date line.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallafen.R;
import com.squareup.picasso.Picasso;

import app.model.Product3;
import app.widget.FormInteractorImpl;
import app.widget.QuestionTypes;

import java.io.File;
import java.util.ArrayList;

public class FormHistoryAdapter extends RecyclerView.Adapter<FormHistoryAdapter.HistoryHolder> {

    /**
     * Kept by reference; getItemCount treats null as empty.
     */
    ArrayList<Product3> history;

    Context context;

    public FormHistoryAdapter(Context context, ArrayList<Product3> history){
        this.context = context;
        this.history = history;
    }

    /**
     * Accepts a local file path. Null, empty or "no image" (any case) hides the view but still
     * loads the placeholder into it, so a recycled row drops its previous picture.
     */
    private void loadImage(HistoryHolder holder, String imgUrl){
        Log.e("Image in load Imahe ",""+imgUrl);
        if(imgUrl != null && imgUrl.length() > 0 && !imgUrl.equalsIgnoreCase("no image")){
            holder.imageView.setVisibility(View.VISIBLE);
            Picasso.with(context)
                    .load(new File(imgUrl))
                    .placeholder(R.drawable.no_image)
                    .into(holder.imageView);
        }else{
            holder.imageView.setVisibility(View.GONE);
            Picasso.with(context)
                    .load(R.drawable.no_image)
                    .placeholder(R.drawable.no_image)
                    .into(holder.imageView);
        }
    }

    /**
     * getSerialNumber goes to oldImageView and getCaption to newImageView, both as file paths,
     * each with a placeholder while loading.
     */
    private void loadImages(HistoryHolder holder, Product3 history){
        if(history != null){
            Picasso.with(context)
                    .load(new File(history.getSerialNumber()))
                    .placeholder(R.drawable.no_image)
                    .into(holder.oldImageView);
            Picasso.with(context)
                    .load(new File(history.getCaption()))
                    .placeholder(R.drawable.no_image)
                    .into(holder.newImageView);
        }
    }

    @Override
    public HistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.form_history_item, null);
        return (new HistoryHolder(itemView));
    }

    @Override
    public void onBindViewHolder(HistoryHolder holder, int position) {

        Product3 historyItem = history.get(position);
        // Reset on every bind, because kind 3 hides the row and holders are recycled.
        holder.itemView.setVisibility(View.VISIBLE);
        String heading = "", content = "", imgUrl = "";
        if(historyItem.getHeight() == QuestionTypes.CAMERA){
            // With getMaxQuantity "admin" and subtitle "Photo", this reads: admin Edited Question
            // "Photo, with only the opening quote.
            heading = historyItem.getMaxQuantity()+" Edited Question \""+
                            historyItem.getSubtitle();
            holder.headingView.setText(heading);
            holder.contentView.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.GONE);
            holder.cameraLayout.setVisibility(View.VISIBLE);
            loadImages(holder, historyItem);
        }else{
            holder.cameraLayout.setVisibility(View.GONE);
            holder.contentView.setVisibility(View.VISIBLE);
            // note, call, email and sms entries carry their text and image as JSON
            if(historyItem.getScore() == 4
                    || historyItem.getScore() == 5
                    || historyItem.getScore() == 7
                    || historyItem.getScore() == 6){
                // Both values come from the same caption string, read with keys 1 and 2.
                content = FormInteractorImpl.getJsonValue(1, historyItem.getCaption());
                imgUrl = FormInteractorImpl.getJsonValue(2, historyItem.getCaption());
            }
            // Kind 3 hides the whole row, and unknown kinds leave the text from the last binding.
            // The row, the content text and the camera layout are reset before binding, but the image
            // view is only set for note, call, email and sms entries.
            switch (historyItem.getScore()){
                case 1:
                    // With "admin" this gives: Added by  " admin ", with two spaces after "by".
                    heading = "Added by  \" "+historyItem.getMaxQuantity()+" \"";

                    holder.headingView.setText(heading);
                    holder.contentView.setVisibility(View.GONE);
                    break;
                case 2:
                    // With "admin", subtitle "Age", serial "20" and caption "21", this gives:
                    // admin Edited Question "Age" from "20" to "21".
                    heading = historyItem.getMaxQuantity()+" Edited Question \""+
                            historyItem.getSubtitle()+"\" from \""+historyItem.getSerialNumber()+
                            "\" to \""+historyItem.getCaption()+"\"";
                    holder.headingView.setText(heading);
                    holder.contentView.setVisibility(View.GONE);
                    break;
                case 3:
                    holder.itemView.setVisibility(View.GONE);
                    break;
                case 4:
                    heading = historyItem.getMaxQuantity()+" Added a note";
                    holder.headingView.setText(heading);
                    holder.contentView.setText(content);
                    loadImage(holder, imgUrl);
                    break;
                case 5:
                    heading = historyItem.getMaxQuantity()+" Added a call";
                    holder.headingView.setText(heading);
                    holder.contentView.setText(content);
                    loadImage(holder, imgUrl);
                    break;
                case 6:
                    heading = historyItem.getMaxQuantity()+" Added an email";
                    holder.headingView.setText(heading);
                    holder.contentView.setText(content);
                    loadImage(holder, imgUrl);
                    break;
                case 7:
                    heading = historyItem.getMaxQuantity()+" Added a sms";
                    holder.headingView.setText(heading);
                    holder.contentView.setText(content);
                    loadImage(holder, imgUrl);
                    break;
            }
        }
        // Set for every entry, including hidden and camera rows.
        holder.dateView.setText(historyItem.getSummary());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if(history != null){
            return history.size();
        }
        return 0;
    }

    /**
     * Holds the text, image and camera-layout views of one history row, found by id once per
     * inflated layout.
     */
    public class HistoryHolder extends RecyclerView.ViewHolder {

        TextView headingView, contentView, dateView;

        ImageView imageView, oldImageView, newImageView;

        LinearLayout cameraLayout;



        public HistoryHolder(View itemView) {
            super(itemView);
            headingView = (TextView)itemView.findViewById(R.id.formHistoryHeading);
            contentView = (TextView)itemView.findViewById(R.id.formHistoryContent);
            dateView = (TextView)itemView.findViewById(R.id.formHistoryDate);
            imageView = (ImageView)itemView.findViewById(R.id.formImg);
            cameraLayout = (LinearLayout)itemView.findViewById(R.id.formCameraHistoryLayout);
            oldImageView = (ImageView)itemView.findViewById(R.id.formOldImage);
            newImageView = (ImageView)itemView.findViewById(R.id.formNewImage);
        }
    }
}
