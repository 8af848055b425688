package de.velrato.boschsi.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.velrato.boschsi.android.R;
import de.velrato.boschsi.android.util.Logger;

public class InfosFragment extends Fragment {

  private TextView mBoschSILink;

  private TextView mBoschLink;

  private TextView mBoschFaceBookLink;

  private TextView mBoschTwitterLink;

  private TextView mBoschYoutubeLink;

  private TextView mCopyrightTextView;

  private TextView mImprintTextView;

  private TextView mVersionTextView;

  private String mVersion;

  private InfosFragmentCallbacks mInfosFragmentCallbacks;

  @Override
  public void onAttach(Activity activity) {

    // An activity that does not implement the callbacks leaves the field as it was.
    if (activity instanceof InfosFragmentCallbacks) {
      setInfosFragmentCallbacks((InfosFragmentCallbacks) activity);
    }
    super.onAttach(activity);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View contentView = inflater.inflate(R.layout.fragment_infos, null);

    mBoschSILink = (TextView) contentView.findViewById(R.id.infos_link1);
    mBoschLink = (TextView) contentView.findViewById(R.id.infos_link2);
    mBoschFaceBookLink = (TextView) contentView.findViewById(R.id.infos_facebook);
    mBoschTwitterLink = (TextView) contentView.findViewById(R.id.infos_twitter);
    mBoschYoutubeLink = (TextView) contentView.findViewById(R.id.infos_youtube);
    mCopyrightTextView = (TextView) contentView.findViewById(R.id.infos_copyright);
    mImprintTextView = (TextView) contentView.findViewById(R.id.infos_imprint);
    mVersionTextView = (TextView) contentView.findViewById(R.id.infos_version_value);

    try
    {
      // Looks up this app's own package; if the lookup throws, the exception is logged and the
      // version text stays as the layout defines it.
      PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
      mVersion = pInfo.versionName;
      mVersionTextView.setText(mVersion);
    }
    catch (PackageManager.NameNotFoundException e) {
      Logger.log(e);
    }

    initListeners();

    return contentView;
  }

  /**
   * Marks this screen as a navigation root, unlike the detail screens.
   */
  @Override
  public void onResume() {
    ((AbstractNavigationActivity) getActivity()).setNavigationRoot(true);
    super.onResume();
  }

  public void setInfosFragmentCallbacks(InfosFragmentCallbacks infosFragmentCallbacks) {
    mInfosFragmentCallbacks = infosFragmentCallbacks;
  }

  private void initListeners() {
    mBoschSILink.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        startUrl(getString(R.string.infos_link1));
      }
    });

    mBoschLink.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        startUrl(getString(R.string.infos_link2));
      }
    });

    mBoschFaceBookLink.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        try {
          // Used only as an installed check: a missing package throws NameNotFoundException, which
          // sends control to the web link in the catch.
          getActivity().getPackageManager().getPackageInfo("com.facebook.katana", 0);
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.infos_link_facebook2)));
          startActivity(intent);
        }
        catch (PackageManager.NameNotFoundException e) {
          Logger.log(e);
          startUrl(getString(R.string.infos_link_facebook1));
        }
      }
    });

    mBoschTwitterLink.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        startUrl(getString(R.string.infos_link_twitter));
      }
    });

    mBoschYoutubeLink.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        startUrl(getString(R.string.infos_link_youtube));

      }
    });

    mCopyrightTextView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        mInfosFragmentCallbacks.openPage(0);
      }
    });

    mImprintTextView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        mInfosFragmentCallbacks.openPage(1);
      }
    });
  }

  /**
   * ACTION_VIEW with the URL as data lets the system pick a handler; startActivity throws if none
   * is found.
   */
  private void startUrl(String url) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(url));
    startActivity(intent);

  }

  /**
   * Hosting activities implement this to receive page-open requests by number.
   */
  public interface InfosFragmentCallbacks {
    public void openPage(int pageId);
  }

}
