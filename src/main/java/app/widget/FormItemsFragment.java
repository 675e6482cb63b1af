package app.widget;

import app.adapter.FormHistoryAdapter;
import app.model.Product3;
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
 * The history tab of FormDetailsActivity: who added the form in argument "formVO" (batch size =
 * form id) and every change to it, newest first.
 */
public class FormItemsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.form_fragment_list, container, false);
        RecyclerView historyList = view.findViewById(R.id.form_fragment_list);
        TextView emptyView = view.findViewById(R.id.form_fragment_empty);
        Product3 formVo = (Product3) getArguments().getSerializable("formVO");
        ArrayList<Product3> history = new AttachmentRepository(getActivity()).getFormHistory(formVo.getBatchSize());
        historyList.setLayoutManager(new LinearLayoutManager(getActivity()));
        historyList.setAdapter(new FormHistoryAdapter(getActivity(), history));
        if (history.size() == 0) {
            emptyView.setText(new MiscUtil(getActivity()).getLocalizedString(R.string.form_no_history));
            emptyView.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
