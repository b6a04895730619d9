/*
 * Password-only login screen. The overridden setContentView binds the views and listeners for
 * whichever layout is set, so both the portrait and landscape layouts swapped in
 * onConfigurationChanged work. Tapping the arrow or pressing Done runs verifyLogin, which shows
 * progress and sends the password through the HttpRequestHelper singleton. On retcode ERR_NONE it
 * saves the password and opens MainActivity. Any other code shows retmsg and switches the field to
 * an error style until the user types again.
 */
package com.welralio.skye;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welralio.skye.common.PrefHelper;
import com.welralio.skye.common.Util;
import com.welralio.skye.network.HttpRequestHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends CommonActivity implements View.OnClickListener {

    EditText edtPassword;
    ImageView ivArrow, ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    /**
     * Because this runs on every layout swap, the view fields and listeners always refer to the
     * widgets of the layout currently shown.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        edtPassword = findViewById(R.id.edt_password);
        ivArrow = findViewById(R.id.iv_arrow);
        ivBack = findViewById(R.id.iv_back);
        ivArrow.setOnClickListener(this);
        TextView tvSignUp = findViewById(R.id.tv_sign_up);
        tvSignUp.setPaintFlags(tvSignUp.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvSignUp.setOnClickListener(this);
        edtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action submits; returning true marks it handled, while false
                // leaves every other action to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    verifyLogin();
                    return true;
                }
                return false;
            }
        });
        edtPassword.addTextChangedListener(textWatcher);

    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            // Any edit restores the normal field look, undoing the error images and red hint set
            // after a rejected password.
            ivBack.setImageResource(R.drawable.edit_bg);
            ivArrow.setImageResource(R.drawable.arrow);
            edtPassword.setHintTextColor(Color.parseColor("#ffffff"));
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_arrow:
                verifyLogin();
                break;
            case R.id.tv_sign_up:
                signUp();
                break;
        }
    }

    private void verifyLogin() {
        Util.hideKeyPad(this);

        // An empty field is rejected locally with a toast, so neither the progress dialog nor a
        // request starts.
        if (edtPassword.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please enter your password!", Toast.LENGTH_SHORT).show();
            return;
        }

        showProgress();
        final HttpRequestHelper httpRequestHelper = HttpRequestHelper.getInstance();
        // The response callbacks are handed to the shared helper through init before the request
        // is sent below.
        httpRequestHelper.init(this, new HttpRequestHelper.OnParseResponseListener() {
            @Override
            public void onSuccessResponse(JSONObject obj) throws JSONException {
                // Progress is hidden first, so the spinner closes whether the response then parses
                // or throws.
                hideProgress();

                try {
                    String retCode = obj.getString("retcode");
                    String retMsg = obj.getString("retmsg");

                    if (retCode.equals("ERR_NONE")) {
                        PrefHelper.setPrefValue("password", edtPassword.getText().toString());
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(LoginActivity.this, retMsg, Toast.LENGTH_LONG).show();

                        // The watcher is detached while the field is cleared; otherwise
                        // setText("") would fire onTextChanged and immediately reset the error
                        // images set just above.
                        edtPassword.removeTextChangedListener(textWatcher);
                        ivBack.setImageResource(R.drawable.error_bg);
                        ivArrow.setImageResource(R.drawable.arrow_red);
                        edtPassword.setText("");
                        edtPassword.setHintTextColor(Color.parseColor("#c5263a"));
                        edtPassword.addTextChangedListener(textWatcher);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailResponse(JSONObject obj) {
                hideProgress();
            }
        });
        // The request carries the field's raw text, and its result arrives only through the
        // callbacks registered above.
        httpRequestHelper.verifyLogin(edtPassword.getText().toString());
    }

    private void signUp() {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://members-site.example/sign-up/"));
        startActivity(i);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.activity_login_land);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.activity_login);
        }
    }
}
