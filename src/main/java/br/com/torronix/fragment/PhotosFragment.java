package br.com.torronix.fragment;

import android.support.v4.app.Fragment;

/**
 * Named by MainMenuActivity.getHomeFragment for navItemIndex 2, which is never set.
 */
public class PhotosFragment extends Fragment {
}
