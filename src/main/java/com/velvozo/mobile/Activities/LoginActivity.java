/*
 * Runs the sign-in screen: it builds the views, wires helper listener classes that each hold this
 * activity, and submits the credentials. attemptLogin hashes the password with UserSession.md5,
 * shows the loading overlay and calls UserSession.login with a LoginResultCallback. showError and
 * clearError switch the error text and field colors for those helpers. Every touch passes through
 * a GestureDetector driven by LoginSwipeListener. Leaving the screen, including via back, runs
 * slideOutLogin, whose LoginAnimationListener receives the animation callbacks.
 */
package com.velvozo.mobile.Activities;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.velvozo.mobile.VelvoZoApplication;
import com.velvozo.mobile.R;
import com.velvozo.mobile.api.UserSession;
import com.velvozo.mobile.utils.LoadingLinearLayout;
import com.velvozo.mobile.widgets.KeyboardAwareRelativeLayout;

public class LoginActivity extends android.support.v4.app.FragmentActivity {
    private EditText emailField;
    private EditText passwordField;
    private Button loginButton;
    private TextView errorMessageView;
    private TextView firstUsageAboveLogoView;
    private TextView firstUsageUnderLogoView;
    private TextView passRecoverView;
    private Button registerButton;

    LoadingLinearLayout loadingLayout;
    View mainView;
    private KeyboardAwareRelativeLayout keyboardLayout;

    private GestureDetector gestureDetector;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prepareWindow();

        setContentView(R.layout.activity_login);

        // Field initializers run before the constructor body, so gestureListener already exists
        // when this detector is created, even though it is declared further down.
        gestureDetector = new GestureDetector(this, gestureListener);

        setupViews();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels Volley requests whose tag is this activity instance.
        VelvoZoApplication.getInstance().cancelPendingRequests(this);
        Adjust.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Adjust.onResume();
    }

    private void prepareWindow() {
    }

    private void setupViews() {
        findViews();

        // inject hints and content
        emailField.setHint(R.string.login_email_placeholder);
        passwordField.setHint(R.string.login_pass_placeholder);

        // bind the button
        loginButton.setOnClickListener(new LoginSubmitListener(this));

        // bind password field's "editor action" event
        passwordField.setOnEditorActionListener(new LoginEditorActionListener(this));

        // bind keyboard change listener
        keyboardLayout.setOnKeyboardChangeListener(new LoginKeyboardListener(this));

        // Register button on click listener
        registerButton.setOnClickListener(new RegisterClickListener(this));

        // Password recover click listener
        passRecoverView.setOnClickListener(new ForgotPasswordClickListener(this));

        // Adding the first time usage text
        if (VelvoZoApplication.getInstance().getFirstLoginFlag()) {
            // The flag is loaded from SharedPreferences and defaults to true, so a fresh install
            // shows both first-usage texts.
            firstUsageAboveLogoView.setText(this.getString(R.string.first_usage_above_logo_message));
            firstUsageUnderLogoView.setText(this.getString(R.string.first_usage_under_logo_message));
        }

        // Setting the email (if present) and the focus
        if (!UserSession.getInstance().getEmail().equals("")) {
            // A stored email is prefilled and focus jumps to the password; otherwise the email
            // field takes focus.
            emailField.setText(UserSession.getInstance().getEmail());
            passwordField.requestFocus();
        } else {
            emailField.requestFocus();
        }

        keyboardLayout.setOnClickListener(new LoginPanelClickListener(this));

        // clear the button's focus
        loginButton.clearFocus();

        // Starting the appearing animation
        Animation slideIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.login_slide_in_right);
        mainView.startAnimation(slideIn);
    }

    final void attemptLogin() {
        // get the contents the "login" and "password" fields
        String email = emailField.getText().toString();
        // Only the MD5 hash of the password reaches login; the email is passed as typed.
        String password = UserSession.md5(passwordField.getText().toString());

        // show the loading overlay
        loadingLayout.show();
        UserSession.getInstance().login(new LoginResultCallback(this), this, email, password);
    }

    private void findViews() {
        firstUsageAboveLogoView   = (TextView) findViewById(R.id.firstTimeUsageAboveLogo);
        firstUsageUnderLogoView   = (TextView) findViewById(R.id.firstTimeUsageUnderLogo);
        errorMessageView          = (TextView) findViewById(R.id.errorMessage);
        emailField                = (EditText) findViewById(R.id.userLogin);
        passwordField             = (EditText) findViewById(R.id.userPass);
        loginButton               = (Button  ) findViewById(R.id.login);
        registerButton            = (Button  ) findViewById(R.id.register);
        loadingLayout             = (LoadingLinearLayout) findViewById(R.id.overlay);
        mainView                  = findViewById(R.id.mainView);
        keyboardLayout            = (KeyboardAwareRelativeLayout) findViewById(R.id.loginMainView);
        passRecoverView           = (TextView) findViewById( R.id.passRecover);
    }

    /**
     * With coloredFields set, both fields' text also turns interact_1; clearError restores
     * white_60_percent.
     */
    final void showError(String message, boolean coloredFields) {
        errorMessageView.setText(message);
        errorMessageView.setVisibility(View.VISIBLE);

        if (coloredFields) {
            emailField.setTextColor(getResources().getColor(R.color.interact_1));
            passwordField.setTextColor(getResources().getColor(R.color.interact_1));
        }
    }

    /**
     * Public accessor returning the support fragment manager.
     */
    public android.support.v4.app.FragmentManager getDialogFragmentManager() {
        return getSupportFragmentManager();
    }

    final void clearError() {
        errorMessageView.setText("");
        // INVISIBLE rather than GONE keeps the error line's space in the layout, so the form does
        // not shift when errors come and go.
        errorMessageView.setVisibility(View.INVISIBLE);

        emailField.setTextColor(getResources().getColor(R.color.white_60_percent));
        passwordField.setTextColor(getResources().getColor(R.color.white_60_percent));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Views receive the event first, but their result is dropped. The activity reports a touch
        // as handled only when the gesture detector consumes it.
        super.dispatchTouchEvent(event);

        return gestureDetector.onTouchEvent(event);
    }

    private GestureDetector.OnGestureListener gestureListener = new LoginSwipeListener(this);

    /**
     * true plays the left slide-out, false the right one; LoginAnimationListener gets the
     * animation's start, repeat and end callbacks.
     */
    final void slideOutLogin(boolean isLogin) {
        Animation slideAnimation;
        if (isLogin) {
            slideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.login_slide_out_left);
        } else {
            slideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.login_slide_out_right);
        }

        slideAnimation.setAnimationListener(new LoginAnimationListener(this));

        mainView.startAnimation(slideAnimation);
    }

    @Override
    public void onBackPressed() {
        // Back does not close the activity directly; it starts the right-hand slide-out animation.
        slideOutLogin(false);
    }
}
