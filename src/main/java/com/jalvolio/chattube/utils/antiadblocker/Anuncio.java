/*
 * Wraps the Mobile Ads SDK. inicializar starts the SDK, registers a fixed list of test device ids
 * and preloads a single interstitial kept in a static field, which getInterstitial and reLoad
 * reuse. getBanner counts every banner request through AntiAdBlockerPreferences before loading it.
 * getDeviceID and md5 turn the Android ID into an uppercase 32-character hex digest, the same
 * shape as the test id entries.
 */
package com.jalvolio.chattube.utils.antiadblocker;

import android.content.Context;
import android.provider.Settings;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.jalvolio.chattube.R;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class Anuncio {


    /**
     * Shared by every caller. inicializar creates it, or getInterstitial creates it lazily.
     */
    private static InterstitialAd interstitialAd;



    public static void inicializar(Context contexto){

        MobileAds.initialize(contexto, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(getDevices()).build();
        MobileAds.setRequestConfiguration(configuration);

        // Interstitial
        interstitialAd = new InterstitialAd(contexto);
        interstitialAd.setAdUnitId(contexto.getString(R.string.ads_id_intersticial));
        interstitialAd.loadAd(Anuncio.getBuilder());

    }
    public static AdView getBanner(AdView mAdView, Context contexto, AdListener listener ){
        // Counted before the null check, so a call with a null view still raises bannerCount and
        // can still open the dialog.
        AntiAdBlockerPreferences.add_ERROR(contexto, "bannerCount");// CONTAR TODOS
        if (mAdView != null) {
            mAdView.loadAd(Anuncio.getBuilder());
            mAdView.setAdListener(listener);
        }
        return mAdView;
    }
    /**
     * Builds and starts loading the interstitial only when none exists; otherwise it returns the
     * shared one as it is.
     */
    public static InterstitialAd getInterstitial(Context contexto){
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(contexto);
            interstitialAd.setAdUnitId(contexto.getString(R.string.ads_id_intersticial));
            interstitialAd.loadAd(Anuncio.getBuilder());
        }
        return interstitialAd;
    }
    /**
     * Needs inicializar or getInterstitial to have run first, since it loads into the static field
     * without creating it.
     */
    public static void reLoad(){
        interstitialAd.loadAd(Anuncio.getBuilder());
    }
    /**
     * Each call builds a new, empty request with no extra targeting.
     */
    private static AdRequest getBuilder(){
        return new AdRequest.Builder().build();
    }
    /* Test devices */
    private static List<String> getDevices(){

        // The SDK serves test ads to the devices listed here; each entry has the uppercase hex
        // format produced by getDeviceID.
        List<String> devices = new ArrayList<String>();   //create a new list
        devices.add("A2D600320B4887BC40F4E6FD902E07E9");
        devices.add("67121B9E14840FCA2F43CC74BEBA6948");
        devices.add("8EA25BE9F0D27B98F67DB2EE91D5925A");
        devices.add("9CD401D0B1ABC4FD3CA08B7EA1F8C3A7" );
        devices.add("798B0AB975BDF6DD9FC7169EC425A997" );

        devices.add("35F1CC0AFA26B911E9221F1D66BC38E4" );
        devices.add("13EAF27EE19E09F1E509056E1AC5A777" );
        devices.add("F76A2FA44FF7A6436A4F7DC574B713CE" );
        return devices;
    }
    /**
     * MD5 of Settings.Secure.ANDROID_ID, uppercased.
     */
    public static final String getDeviceID(Context contexto) {
        return md5(Settings.Secure.getString(
                contexto.getContentResolver(), Settings.Secure.ANDROID_ID)).toUpperCase();
    }
    public static final String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            // getBytes uses the platform default charset.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF stops negative bytes from sign-extending. One-digit results
                // are padded, so byte 0x0A becomes "0a" and each byte always gives two hex
                // characters.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();
        } catch (Exception e) {
        }
        // Reached only when the digest throws; the exception is swallowed and an empty string is
        // returned.
        return "";
    }


}
