/*
 * Login form that passes the entered credentials to the host activity. newInstance stores the
 * username, password and reset URL in the arguments. onAttach takes the activity as the
 * LoginFragmentCallbacks, onCreateView binds the views and may prefill them, and onActivityCreated
 * wires the buttons once those views exist. When both credential keys are present and the
 * preferences report a saved login, the fields are filled, the box is checked and a login is
 * requested at once, without a button press. The host reads the checkbox through
 * isStayLoggedInChecked.
 */
package de.velrato.boschsi.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import de.velrato.boschsi.android.R;
import de.velrato.boschsi.android.app.EmobilityApp;
import de.velrato.boschsi.android.util.Logger;
import de.velrato.boschsi.android.util.SharedPrefsManager;

public class LoginFragment extends Fragment {
    private EditText             mUsernameInput;
    private EditText             mPasswordInput;
    private Button               mDoLoginButton;
    private Button               mForgotPassword;
    private CheckBox             mStayLoggedIn;

    private String               mPasswordResetUrl;

    private LoginFragmentCallbacks mLoginFragmentCallbacks;

    public interface LoginFragmentCallbacks {

        public void onLoginButtonClicked(String username, String password);

        public void onForgotPasswordClicked(String url);
    }

    public static LoginFragment newInstance(String username, String password, String passwordResetUrl) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        // The keys "u", "p" and "passwortResetUrl" are read back in onCreateView under the same
        // spelling; a null URL hides the forgot-password button.
        args.putString("u", username);
        args.putString("p", password);
        args.putString("passwortResetUrl", passwordResetUrl);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * @return Returns a flag, whether the login data should be saved or not
     */
    public boolean isStayLoggedInChecked() {
        // Reads the checkbox view, so it is only valid after onCreateView has run.
        return mStayLoggedIn.isChecked();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so the buttons found there are already set when the
        // listeners are attached.
        initListeners();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // the activity will serve as the callback object
        if (activity instanceof LoginFragmentCallbacks) {
            this.mLoginFragmentCallbacks = (LoginFragmentCallbacks) activity;
        }
        else {
            // This is only logged, at error level. mLoginFragmentCallbacks stays null, and the click
            // listeners then do nothing.
            Logger.log(activity.toString() + " must implement LoginFragmentCallbacks", Log.ERROR);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_login, null);
        mUsernameInput = (EditText) contentView.findViewById(R.id.login_username_input);
        mPasswordInput = (EditText) contentView.findViewById(R.id.login_password_input);
        mDoLoginButton = (Button) contentView.findViewById(R.id.login_do_login_button);
        mForgotPassword = (Button) contentView.findViewById(R.id.login_forgot_password);
        mStayLoggedIn = (CheckBox) contentView.findViewById(R.id.login_stay_signed_in_check);

        // -> load credentials from the arguments Bundle
        if (getArguments() != null && getArguments().containsKey("u") && getArguments().containsKey("p")) {
            // Reached only when both credential keys are present. Otherwise the reset URL stays
            // null and the forgot-password button keeps its layout visibility.
            SharedPrefsManager prefs = ((EmobilityApp) getActivity().getApplication()).getPrefs();
            mPasswordResetUrl = getArguments().getString("passwortResetUrl");
            if (mPasswordResetUrl == null) {
                mForgotPassword.setVisibility(View.GONE);
            }
            else {
                mForgotPassword.setVisibility(View.VISIBLE);
            }
            // Prefill and automatic login happen only when the preferences report a saved login;
            // otherwise the fields stay empty even though the arguments hold credentials.
            if (prefs.loginSaved()) {
                String username = getArguments().getString("u");
                String password = getArguments().getString("p");
                mUsernameInput.setText(username);
                mPasswordInput.setText(password);
                mStayLoggedIn.setChecked(true);
                // Runs during onCreateView, after onAttach has taken the callback from the
                // activity.
                mLoginFragmentCallbacks.onLoginButtonClicked(username, password);
            }
        }

        return contentView;
    }

    /**
     * Initializes all necessary listeners.
     */
    private void initListeners() {
        mDoLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both listeners skip the call when the activity did not implement the interface.
                if (mLoginFragmentCallbacks != null) {
                    // The current field text is sent, so any edits made after the prefill take
                    // effect.
                    String username = mUsernameInput.getText().toString();
                    String password = mPasswordInput.getText().toString();
                    mLoginFragmentCallbacks.onLoginButtonClicked(username, password);
                }
            }
        });
        mForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoginFragmentCallbacks != null) {
                    // Sends the URL read from the arguments, which is null when none was given.
                    mLoginFragmentCallbacks.onForgotPasswordClicked(mPasswordResetUrl);
                }
            }
        });
    }
}
