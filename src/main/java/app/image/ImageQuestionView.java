package app.image;

import app.customfield.FormFieldListener;
import app.customfield.WidgetUtils;
import app.form.FormCallback;
import app.model.Cart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallafen.R;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * A photo question: the camera button tells the form which image field it is for (index, its
 * position among the form's image fields), marks the form as the one waiting for the result, and
 * opens the camera under WidgetUtils.firstCode. The form saves the photo and sets its path here
 * (CustomFieldWidget.onActivityResult). The answer is the local image path, null until a photo is
 * taken; the stored answer (edit) is shown first.
 */
public class ImageQuestionView {
    int row;
    int index;
    int questionId;
    Context context;
    View view;
    TextView hintLabel;
    ImageView imageView;
    String imagePath;

    public ImageQuestionView(final Context context, final int row, Cart question, final int index, String defaultAnswer,
                             final FormCallback callback, final FormFieldListener listener) {
        this.context = context;
        this.row = row;
        this.index = index;
        this.questionId = question.getCartCount();
        view = LayoutInflater.from(context).inflate(R.layout.form_image_question, null, false);
        hintLabel = view.findViewById(R.id.hint_label_text_view);
        imageView = view.findViewById(R.id.form_question_image);
        if (question.getCartSize() == 1) {
            hintLabel.setText(question.getCartName() + "*");
        } else {
            hintLabel.setText(question.getCartName());
        }
        if (defaultAnswer != null && defaultAnswer.length() > 0) {
            setImagePath(defaultAnswer);
        }
        view.findViewById(R.id.form_question_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.setCameraPosition(index, row);
                callback.onSave();
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                ((Activity) context).startActivityForResult(camera, WidgetUtils.firstCode);
            }
        });
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
        if (imagePath != null) {
            hintLabel.setError(null);
            Picasso.with(context)
                    .load(new File(imagePath))
                    .placeholder(R.drawable.no_image)
                    .error(R.drawable.no_image)
                    .into(imageView);
        } else {
            imageView.setImageResource(R.drawable.no_image);
        }
    }

    public TextView getErrorView() {
        return hintLabel;
    }

    public View getView() {
        return view;
    }

    public int getQuestionId() {
        return questionId;
    }
}
