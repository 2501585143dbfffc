/*
 * Shows the screen that offers to link the account to a Migros login, and routes the user onward
 * from it. The "fromHome" flag in the "Migros" preferences decides two things: whether the close
 * button is shown, and whether a back press runs a LoginRequest or is ignored. Three tappable
 * sections behave as an accordion, and the logo depends on the user's language. The activity is
 * its own LoginResponseHandler. On success it hands off to SyncActivity. On
 * UserAlreadyLinkedException it reopens MLoginWebViewActivity with "completeSync" set.
 */
package com.pelmeria.leshop;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelmeria.android.App;
import com.pelmeria.android.common.AlertDialogBuilder;
import com.pelmeria.android.common.widgets.BaseActivity;
import com.pelmeria.android.login.LoginRequest;
import com.pelmeria.android.sync.SyncActivity;
import com.pelmeria.android.webservice.AsyncLoginPortType;
import com.pelmeria.android.webservice.LoginUserResponse;
import com.pelmeria.android.webservice.UserAlreadyLinkedException;
import com.pelmeria.leshop.login.MLoginWebViewActivity;

import java.util.Objects;

public class LinkToMigrosLoginActivity extends BaseActivity implements AsyncLoginPortType.LoginResponseHandler {
    public static final String EXTRA_APP_ALREADY_OPEN = "appAlreadyOpen";

    /**
     * Counts back presses made while fromHome is set, so only the first one sends a login request.
     * Nothing here resets it, so later presses on this instance do nothing.
     */
    public int nb_click = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor();

        setContentView(R.layout.link_to_migros_login);
        ImageView button = findViewById(R.id.button);
        ImageView abbrev= findViewById(R.id.abbrev);
        SharedPreferences pref = App.getInstance().getApplicationContext()
                .getSharedPreferences("Migros", 0);
        // Read once here and captured by the click lambdas below. onBackPressed reads the
        // preference again on each call.
        Boolean fromHome= pref.getBoolean("fromHome",false);
        if (fromHome){
            button.setVisibility(View.VISIBLE);
        }else {
            button.setVisibility(View.GONE);

        }
        // The button disables itself before going back, so a second tap cannot call onBackPressed
        // again.
        button.setOnClickListener(view -> {
            if (fromHome){
                button.setEnabled(false);
                onBackPressed();

            }
        });
        TextView txt1 =findViewById(R.id.txt1);
        WebView txt2 =findViewById(R.id.txt2);
        TextView txt3 =findViewById(R.id.txt3);
        RelativeLayout first=findViewById(R.id.first);
        RelativeLayout scd=findViewById(R.id.scd);
        RelativeLayout third=findViewById(R.id.third);
        TextView firstArrow=findViewById(R.id.first_arrow);
        TextView scdArrow=findViewById(R.id.scd_arrow);
        TextView thirdArrow=findViewById(R.id.third_arrow);


        TextView linkYourAccount=findViewById(R.id.link_your_account);
        TextView logoutButton=findViewById(R.id.logout_button);
        // The accordion works like this: a section counts as open when its arrow shows arrow_top.
        // Tapping an open section collapses all three and turns every arrow down. Tapping a closed
        // one shows only that section's text and turns only its arrow up. For example, tapping the
        // second section while the first is open hides txt1, shows txt2 and swaps the first two
        // arrows.
        first.setOnClickListener(view12 -> {
            // The backgrounds are compared by ConstantState rather than by instance, because each
            // getDrawable call returns a new Drawable while drawables from the same resource share
            // their ConstantState.
            boolean isUp=Objects.requireNonNull(firstArrow.getBackground().getConstantState()).equals(ContextCompat.getDrawable(this,R.drawable.arrow_top).getConstantState());
            if (isUp){

                txt1.setVisibility(View.GONE);
                txt2.setVisibility(View.GONE);
                txt3.setVisibility(View.GONE);
                firstArrow.setBackground( ContextCompat.getDrawable(this,R.drawable.arrow_bottom));
                scdArrow.setBackground( ContextCompat.getDrawable(this,R.drawable.arrow_bottom));
                thirdArrow.setBackground( ContextCompat.getDrawable(this,R.drawable.arrow_bottom));


            }else {

                txt1.setVisibility(View.VISIBLE);
                txt2.setVisibility(View.GONE);
                txt3.setVisibility(View.GONE);
                firstArrow.setBackground( ContextCompat.getDrawable(this,R.drawable.arrow_top));
                scdArrow.setBackground( ContextCompat.getDrawable(this,R.drawable.arrow_bottom));
                thirdArrow.setBackground( ContextCompat.getDrawable(this,R.drawable.arrow_bottom));



            }

        });
        scd.setOnClickListener(view1 -> {
            boolean isUp=Objects.requireNonNull(scdArrow.getBackground().getConstantState()).equals(ContextCompat.getDrawable(this,R.drawable.arrow_top).getConstantState());
            if (isUp){

                txt1.setVisibility(View.GONE);
                txt2.setVisibility(View.GONE);
                txt3.setVisibility(View.GONE);
                firstArrow.setBackground( ContextCompat.getDrawable(this,R.drawable.arrow_bottom));
                scdArrow.setBackground( ContextCompat.getDrawable(this,R.drawable.arrow_bottom));
                thirdArrow.setBackground( ContextCompat.getDrawable(this,R.drawable.arrow_bottom));

            }else {
                txt1.setVisibility(View.GONE);
                txt2.setVisibility(View.VISIBLE);
                txt3.setVisibility(View.GONE);

                thirdArrow.setBackground( ContextCompat.getDrawable(this,R.drawable.arrow_bottom));

                scdArrow.setBackground( ContextCompat.getDrawable(this,R.drawable.arrow_top));
                firstArrow.setBackground( ContextCompat.getDrawable(this,R.drawable.arrow_bottom));




            }

        });        third.setOnClickListener(view13 -> {
            boolean isUp=Objects.requireNonNull(thirdArrow.getBackground().getConstantState()).equals(ContextCompat.getDrawable(this,R.drawable.arrow_top).getConstantState());
            if (isUp){

                txt1.setVisibility(View.GONE);
                txt2.setVisibility(View.GONE);
                txt3.setVisibility(View.GONE);
                firstArrow.setBackground( ContextCompat.getDrawable(this,R.drawable.arrow_bottom));
                scdArrow.setBackground( ContextCompat.getDrawable(this,R.drawable.arrow_bottom));
                thirdArrow.setBackground( ContextCompat.getDrawable(this,R.drawable.arrow_bottom));


            }else {

                txt1.setVisibility(View.GONE);
                txt2.setVisibility(View.GONE);
                txt3.setVisibility(View.VISIBLE);
                thirdArrow.setBackground( ContextCompat.getDrawable(this,R.drawable.arrow_top));

                scdArrow.setBackground( ContextCompat.getDrawable(this,R.drawable.arrow_bottom));
                firstArrow.setBackground( ContextCompat.getDrawable(this,R.drawable.arrow_bottom));




            }

        });

        // Picks the logo by language: "fr" and "de" get their own drawables, and any other code,
        // such as "it", gets the default. The NullPointerException catch gives the default logo
        // when the current user or the language is null.
        try {
            String lang = (App.getCurrentUser().getLanguage());
            if (lang.equals("fr")) {
                abbrev.setBackgroundResource(R.drawable.leshop_migros_fr);
            } else if (lang.equals("de")) {

                abbrev.setBackgroundResource(R.drawable.leshop_migros_de);
            } else {
                abbrev.setBackgroundResource(R.drawable.leshop_migros);

            }
        }catch (NullPointerException e){

            abbrev.setBackgroundResource(R.drawable.leshop_migros);

        }        linkYourAccount.setOnClickListener(view14 -> {

            // Linking needs a connection. The web view is told to clear its cookies and to run in
            // "migrate" mode. Without a connection only the error dialog appears.
            if (isNetworkAvailable()) {
                Intent intent = new Intent(this, MLoginWebViewActivity.class);
                intent.putExtra("cookieClear",true);
                intent.putExtra("migrate", true);
                startActivity(intent);
            } else showError();
        });

        logoutButton.setOnClickListener(view15 -> {
            if (fromHome){

                // Started from the application context rather than the activity, which is why
                // FLAG_ACTIVITY_NEW_TASK is set. The "logout" extra asks SyncActivity to log the
                // user out.
                Intent intent = new Intent(App.getInstance().getApplicationContext(), SyncActivity.class)
                        .putExtra(EXTRA_APP_ALREADY_OPEN, true);
                intent.putExtra("logout", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getInstance().getApplicationContext().startActivity(intent);
            }else {
                // When the screen was not opened from home, logout just closes it.
                finish();
            }
        });
        // txt2 is a WebView so that the section text can render HTML from a string resource. A
        // transparent background lets the layout show through.
        txt2.loadDataWithBaseURL(null, getString(R.string.migros_desc_prime), "text/html", "utf-8", null);
        txt2.setBackgroundColor(Color.TRANSPARENT);




    }

    @Override
    public void onBackPressed() {
        // Back only does something when fromHome is set. The super method is not called, so
        // otherwise the press is ignored.
        SharedPreferences pref = App.getInstance().getApplicationContext()
                .getSharedPreferences("Migros", 0);
        boolean fromHome= pref.getBoolean("fromHome",false);
        if (fromHome){
            nb_click+=1;
            // only the first back press triggers the login request
            if(nb_click == 1 ) {
                handleCloseBtn();

            }
        }
    }
    /**
     * With a connection, it sends a LoginRequest with this activity as the handler, and the result
     * arrives in loginRequestCompleted or loginRequestFailed. Without one, it just closes the
     * screen.
     */
    public void handleCloseBtn() {
        if (isNetworkAvailable()) {
                new LoginRequest(getApplicationContext(), this).execute();
        } else finish();
    }
    /**
     * Passes the incoming appAlreadyOpen value on when the launching intent carried it, and sets
     * appAlreadyOpenFromLogin otherwise. finish removes this screen from the back stack.
     */
    protected void startSync() {
        Intent intent = new Intent(this, SyncActivity.class);
        if (getIntent().hasExtra(EXTRA_APP_ALREADY_OPEN))
            intent.putExtra(EXTRA_APP_ALREADY_OPEN, getIntent().getBooleanExtra(EXTRA_APP_ALREADY_OPEN, false));
        else
            intent.putExtra("appAlreadyOpenFromLogin", true);

        startActivity(intent);

        finish();
    }
    public void setStatusBarColor() {
        Window window = getWindow();
        // The translucent flag is cleared and system bar backgrounds are drawn, so that the colour
        // set below appears on the status bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        Context cw = getApplicationContext();
        window.setStatusBarColor(cw.getColor(R.color.gray8_color));
    }

    @Override
    public void loginRequestCompleted(LoginUserResponse webServiceResponse) {
        startSync();
    }

    @Override
    public void loginRequestFailed(Exception ex) {
        // An already-linked user is sent back to the login web view with its cookies kept and
        // "completeSync" set. Any other failure just closes the screen.
        if(ex instanceof UserAlreadyLinkedException){
            Intent intent = new Intent(this, MLoginWebViewActivity.class);
            intent.putExtra("cookieClear",false);
            intent.putExtra("completeSync", true);
            startActivity(intent);
            finish();
        }else finish();
    }

    /**
     * Returns true only when an active network exists and reports itself connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void showError() {
        Context context = getApplicationContext();

        String title = context.getString(R.string.error);
        String message = context.getString(R.string.no_network_connection);

        AlertDialogBuilder builder = new AlertDialogBuilder(this);

        builder.setBackKeyAsButtonClick(-1);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
        });

        builder.show();
    }
}
