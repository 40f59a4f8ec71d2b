/*
 * Main menu screen. onCreate connects the toolbar and tab layout to a pager fed by
 * TabsAcessorAdapter, makes sure a Firebase instance token is stored in the TOKEN_PREF
 * preferences, and loads a banner ad whose outcome feeds the anti-ad-blocker counters. onStart
 * fetches the socket singleton each time the screen becomes visible. The options menu leads to the
 * profile screen.
 */
package com.jalvolio.chattube.v2.presentation.menu.menu.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.jalvolio.chattube.R;
import com.jalvolio.chattube.singleton.SocketSingleton;
import com.jalvolio.chattube.utils.GoTo;
import com.jalvolio.chattube.utils.antiadblocker.AntiAdBlocker;
import com.jalvolio.chattube.utils.antiadblocker.AntiAdBlockerPreferences;
import com.jalvolio.chattube.utils.antiadblocker.Anuncio;
import com.jalvolio.chattube.v2.presentation.menu.menu.adapter.TabsAcessorAdapter;

public class MenuActivity extends AppCompatActivity {
    private Toolbar mToolbar;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private TabsAcessorAdapter tabsAcessorAdapter;
    private SocketSingleton socket;
    private AdView mAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        this.mToolbar = findViewById(R.id.main_page_toolbar);
        this.mViewPager = findViewById(R.id.main_tabs_pager);
        // The adapter gets the support fragment manager and this activity; the pager takes it in
        // setAdapter below.
        this.tabsAcessorAdapter = new TabsAcessorAdapter(getSupportFragmentManager(), this);
        this.mAdView = findViewById(R.id.adView);
        setSupportActionBar(mToolbar);
        // getSupportActionBar returns the toolbar here only because setSupportActionBar ran on the
        // line before.
        getSupportActionBar().setTitle("Chat-Tube");

        mViewPager.setAdapter(tabsAcessorAdapter);
        mViewPager.setBackgroundResource(R.drawable.gradiente);
        mToolbar.setBackgroundResource(R.drawable.gradiente);
        this.mTabLayout = findViewById(R.id.main_tabs);
        // This must follow setAdapter, because setupWithViewPager builds one tab per page of the
        // pager's adapter.
        this.mTabLayout.setupWithViewPager(mViewPager);


        salvarFcmToken();

        // A successful load clears the anti-ad-blocker counters; a failed one passes its error
        // code and this activity to AntiAdBlocker.validar.
        Anuncio.getBanner(mAdView, this, new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                AntiAdBlockerPreferences.resetCounters(MenuActivity.this);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                AntiAdBlocker.validar(i, MenuActivity.this);

            }
        });
    }

    /**
     * A token is requested only when none is stored; the missing key reads as "", so the first
     * launch fetches one. Only a success writes it, and there is no failure listener, so after a
     * failed fetch the next onCreate tries again. The listener is bound to this activity, so it is
     * dropped if the activity stops before the result arrives.
     */
    private void salvarFcmToken() {
        SharedPreferences sdTokenPrefe = getSharedPreferences("TOKEN_PREF", MODE_PRIVATE);
        String previousToken = sdTokenPrefe.getString("token", "");
        Log.d("script", "NEW_INACTIVITY_TOKEN = " + previousToken);
        if (TextUtils.isEmpty(previousToken)) {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {
                            String newToken = instanceIdResult.getToken();
                            Log.e("newToken", newToken);
                            SharedPreferences.Editor editor = getSharedPreferences("TOKEN_PREF", MODE_PRIVATE).edit();
                            editor.putString("token", newToken);
                            editor.apply();
                        }
                    });
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // This is looked up again on every onStart, not once in onCreate.
        socket = SocketSingleton.get(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.options_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.options_perfil) {
            GoTo.goToPerfilActivity(this);
        }
        // Returns true for every item, so items other than options_perfil are also reported as
        // handled.
        return true;
    }

}
