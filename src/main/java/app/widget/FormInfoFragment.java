package app.widget;

import app.adapter.FormAnswerAdapter;
import app.model.Product3;
import app.model.SchemeResult;
import app.util.MiscUtil;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallafen.R;

import java.util.ArrayList;

/**
 * The answers tab of FormDetailsActivity: the answers of the form in argument "formVO" (batch
 * size = form id), one row per question.
 */
public class FormInfoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.form_fragment_list, container, false);
        RecyclerView answerList = view.findViewById(R.id.form_fragment_list);
        TextView emptyView = view.findViewById(R.id.form_fragment_empty);
        Product3 formVo = (Product3) getArguments().getSerializable("formVO");
        ArrayList<SchemeResult> answers = new AttachmentRepository(getActivity()).getFormAnswers(formVo.getBatchSize());
        answerList.setLayoutManager(new LinearLayoutManager(getActivity()));
        answerList.setAdapter(new FormAnswerAdapter(getActivity(), answers));
        if (answers.size() == 0) {
            emptyView.setText(new MiscUtil(getActivity()).getLocalizedString(R.string.form_no_answers));
            emptyView.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
