package br.com.torronix.fragment;

import android.support.v4.app.Fragment;

/**
 * Named by MainMenuActivity.getHomeFragment for navItemIndex 4, which is never set.
 */
public class SettingsFragment extends Fragment {
}
