package app.reports;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.vallafen.R;
import com.vallafen.reports.ReportsDashboard;

/**
 * Second page of the reports dashboard: the user's attendance chart and the team's attendance
 * grid. The dashboard loads them once the page's views exist and fills them in as they arrive.
 */
public class ReportsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rep_fragment_reports, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((ReportsDashboard) getActivity()).loadReports();
    }
}
