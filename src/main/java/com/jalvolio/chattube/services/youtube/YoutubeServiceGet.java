/*
 * Runs a channel search as a one-shot AsyncTask. onPreExecute shows the listener's progress bar,
 * doInBackground fetches and parses the results, and onPostExecute hands a Youtube to the listener
 * on the UI thread. The token this task writes into shared preferences is the only state it shares
 * with YoutubeServicePost, so a search must run before any next-page request.
 */
package com.jalvolio.chattube.services.youtube;

import android.content.Context;
import android.os.AsyncTask;
import android.util.ArrayMap;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jalvolio.chattube.entities.youtube.Youtube;
import com.jalvolio.chattube.entities.youtube.YoutubeObject;
import com.jalvolio.chattube.entities.youtube.YoutubeResponseGet;
import com.jalvolio.chattube.utils.BancoSharedPreferences;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

/**
 * Searches YouTube channels matching nomeCanal and stores the continuation token that
 * YoutubeServicePost uses for the next page. Every failure comes back as a Youtube with code 400
 * instead of an exception.
 */
public class YoutubeServiceGet extends AsyncTask<Void,Void,Youtube> {
    private final String nomeCanal;
    private YoutubeServiceListener listener;
    /**
     * The context is used only to write the continuation token into shared preferences.
     */
    private Context context;

    public interface YoutubeServiceListener {
        void onResultsYoutubeService(Youtube youtube);
        void showProgressBar();
    }

    public YoutubeServiceGet(String nomeCanal, YoutubeServiceListener listener, Context context) {
        this.listener = listener;
        this.nomeCanal = nomeCanal;
        this.context = context;
    }

    @Override
    protected Youtube doInBackground(Void... voids) {
        Log.d("script", "doInBackground YoutubeService");
        Youtube youtube = new Youtube();
        // nomeCanal is appended to the query as-is, without URL encoding.
        String url = "https://www.youtube.com/results?pbj=1&sp=EgIQAg%253D%253D&search_query=" + nomeCanal;
        try {
            ArrayMap<String, String> headers = new ArrayMap<>();
            headers.put("Accept", "text/javascript");
            headers.put("user-agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_6) AppleWebKit/537.36 " +
                    "(KHTML, like Gecko) Chrome/78.0.3904.70 Safari/537.36");
            headers.put("x-youtube-client-name", "1");
            headers.put("x-youtube-client-version", "2.20201113.05.02");
            // ignoreContentType lets Jsoup return a body that is not HTML instead of throwing,
            // since the body is parsed as JSON below.
            Connection.Response connection = Jsoup.connect(url)
                    .ignoreContentType(true)
                    .method(Connection.Method.GET)
                    .headers(headers)
                    .execute();

            String json = connection.body();
            // A TypeToken is needed because erasure hides the element type, and Gson must know it
            // to build YoutubeResponseGet objects.
            Type type = new TypeToken<ArrayList<YoutubeResponseGet>>() {}.getType();
            List<YoutubeResponseGet> responses = new GsonBuilder().create().fromJson(json.trim(), type);

            if (responses != null && responses.size() > 0) {
                // Channels and the token come from the second element, index 1. With a one-element
                // array this get throws, and the catch below returns code 400.
                YoutubeResponseGet youtubeResponseGet = responses.get(1);
                ArrayList<YoutubeObject> canais = youtubeResponseGet.getCanais();
                // A null channel list leaves youtube without channels, but it is still returned
                // with no error code set here.
                if (canais != null) {
                    youtube.setCanais(canais);
                }
                // The token is written even when no channels came back, replacing any earlier
                // token.
                BancoSharedPreferences.setContinuation(context,youtubeResponseGet.CONTINUATION);
                return youtube;
            } else {
                youtube.setResponseCode(400);
                youtube.setResponseMessage("Usuário não encontrado");
                return youtube;
            }
        } catch (Exception e) {
            // Network, parse and index errors all give the same code and message as an empty
            // result, so callers cannot tell them apart.
            youtube.setResponseCode(400);
            youtube.setResponseMessage("Usuário não encontrado");
            return youtube;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground.
        listener.showProgressBar();
    }

    @Override
    protected void onPostExecute(Youtube youtube) {
        super.onPostExecute(youtube);
        // onPostExecute checks the listener for null, but onPreExecute does not.
        if (listener != null) {
            listener.onResultsYoutubeService(youtube);
        }
    }

}
