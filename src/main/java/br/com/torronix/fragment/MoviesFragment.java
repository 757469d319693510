/*
 * Inflates the web-view layout and passes its WebView and the hosting activity to
 * DBAdapter.startWebView. The adapter is opened and closed within onCreateView, so the page is set
 * up again every time the view is rebuilt.
 */
package br.com.torronix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import br.com.torronix.DBAdapter;
import br.com.torronix.R;

/**
 * The drawer's dashboard (navItemIndex 1): shows the dashboard that MainMenuActivity's
 * downloadDashboard stored, as HomeFragment's "MAIS INFORMAÇÕES" card does.
 */
public class MoviesFragment extends Fragment {

    /**
     * An empty public constructor is required, because Android recreates fragments through it
     * after a configuration change.
     */
    public MoviesFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_web_view, container, false);
        WebView wbvDashboard = (WebView) view.findViewById(R.id.wbv_web_view);
        DBAdapter db = new DBAdapter(getActivity());
        db.startWebView(wbvDashboard, getActivity());
        // The adapter is closed as soon as startWebView returns, so any database work must finish
        // inside that call.
        db.close();
        return view;
    }
}
