/*
 * Loads one bundled asset page into a WebView, taking the file name from a string resource chosen
 * by the PAGE_ID argument. On every resume it also tells the hosting activity that it is not at
 * the navigation root.
 */
package de.velrato.boschsi.android.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import de.velrato.boschsi.android.R;

/**
 * Shows the copyright (PAGE_ID 0) or imprint (PAGE_ID 1) page from the app's assets.
 */
public class WebViewFragment extends Fragment {

  public static final String PAGE_ID = "PAGE_ID";

  public static WebViewFragment newInstance(Bundle args) {
    WebViewFragment fragment = new WebViewFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View contentView = inflater.inflate(R.layout.fragment_webview, container, false);
    int fileName = getArguments().getInt(PAGE_ID) == 1 ? R.string.infos_imprint_text_filename
        : R.string.infos_copyright_text_filename;
    WebView webView = (WebView) contentView.findViewById(R.id.webview);
    webView.loadUrl("file:///android_asset/" + getString(fileName));
    return contentView;
  }

  /**
   * The host must be an AbstractNavigationActivity, or the cast throws; the flag is set again on
   * every resume.
   */
  @Override
  public void onResume() {
    ((AbstractNavigationActivity) getActivity()).setNavigationRoot(false);
    super.onResume();
  }
}
