/*
 * Fetches the next page of a channel search. It reads the continuation token last saved by
 * YoutubeServiceGet or by an earlier run of this task, and posts it in a JSON body to the YouTube
 * search endpoint. It parses the reply into a Youtube and, when channels come back, saves the new
 * token so the following call continues from there. The listener's progress and result callbacks
 * run on the UI thread, as in YoutubeServiceGet.
 */
package com.jalvolio.chattube.services.youtube;

import android.content.Context;
import android.os.AsyncTask;
import android.util.ArrayMap;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.jalvolio.chattube.entities.youtube.Youtube;
import com.jalvolio.chattube.entities.youtube.YoutubeObject;
import com.jalvolio.chattube.entities.youtube.YoutubeResponsePost;
import com.jalvolio.chattube.utils.BancoSharedPreferences;

import java.util.ArrayList;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.helper.StringUtil;

/**
 * An AsyncTask can be executed only once, so each page needs a new instance.
 */
public class YoutubeServicePost extends AsyncTask<Void,Void,Youtube> {
    private YoutubePostServiceListener listener;
    private Context context;

    public interface YoutubePostServiceListener {
        void onResultsYoutubePostService(Youtube youtube);
        void showProgressBar2();
    }

    public YoutubeServicePost(Context context, YoutubePostServiceListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected Youtube doInBackground(Void... voids) {
        Log.d("script", "doInBackground YoutubeService");
        Youtube youtube = new Youtube();
        // The token is read on the background thread. It is spliced into the body by string
        // concatenation, so it is not JSON-escaped.
        String continuation = BancoSharedPreferences.getContinuation(context);
        try {
            // The body is built by hand: a client context object plus the continuation field.
            String continuacao = "                    {\n" +
                    "                        \"context\": { \n" +
                    "                            \"client\": {\n" +
                    "                                \"clientName\": \"WEB\",\n" +
                    "                                \"clientVersion\": \"2.20200829.02.01\" \n" +
                    "                            }" +
                    "                        },\n" +
                    "                        \"continuation\": \" " + continuation+ "\"\n" +
                    "                    }";
            Map<String, String> headers = new ArrayMap<>();
            headers.put("Accept", "*/*");
            headers.put("content-type", "application/json");
            headers.put("user-agent","Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_6) AppleWebKit/537.36 " +
                    "(KHTML, like Gecko) Chrome/78.0.3904.70 Safari/537.36");
            headers.put("cookie", "VISITOR_INFO1_LIVE=VISITOR_INFO_PLACEHOLDER; YSC=YSC_PLACEHOLDER; GPS=1");
            // String.length counts UTF-16 chars, so this matches the byte count only while the
            // body is ASCII.
            headers.put("Content-Length",""+continuacao.length());
            headers.put("Host","www.youtube.com");
            // POST with ignoreContentType, so Jsoup returns the JSON reply instead of rejecting it
            // as non-HTML.
            Connection.Response connection = Jsoup.connect("https://www.youtube.com/youtubei/v1/search?key=YOUR_YOUTUBE_API_KEY")
                    .ignoreContentType(true)
                    .method(Connection.Method.POST)
                    .headers(headers)
                    .requestBody(continuacao)
                    .execute();

            String json = connection.body();
            // Gson returns null for an empty body. The next line then throws, and the catch
            // reports 400.
            YoutubeResponsePost youtubeResponsePost = new GsonBuilder().create().fromJson(json.trim(), YoutubeResponsePost.class);

            // The presence of onResponseReceivedCommands decides success. If it is present but
            // there are no channels, the stored token is left unchanged, so a repeat call asks for
            // the same page again.
            if (youtubeResponsePost.getOnResponseReceivedCommands() != null) {
                ArrayList<YoutubeObject> canais = youtubeResponsePost.getCanais();
                if (canais != null && canais.size() > 0) {
                    youtube.setCanais(canais);
                    // The token advances only after channels were found.
                    salvarToken(youtubeResponsePost);
                }
                return youtube;
            } else {
                youtube.setResponseCode(400);
                youtube.setResponseMessage("Usuário não encontrado");
                return youtube;
            }
        } catch (Exception e) {
            // The stack trace is printed, then every failure gets the same 400 result as a missing
            // command list.
            e.printStackTrace();
            youtube.setResponseCode(400);
            youtube.setResponseMessage("Usuário não encontrado");
            return youtube;
        }
    }
    /**
     * A token that is null, empty or only whitespace is not saved, so the earlier token survives
     * for the next call.
     */
    private void salvarToken(YoutubeResponsePost youtubeResponsePost) {
        String continuationToken = youtubeResponsePost.getContinuationToken();
        if (!StringUtil.isBlank(continuationToken)){
            BancoSharedPreferences.setContinuation(context, continuationToken);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground.
        listener.showProgressBar2();
    }

    @Override
    protected void onPostExecute(Youtube youtube) {
        super.onPostExecute(youtube);
        // The result is delivered only if a listener was given.
        if (listener != null) {
            listener.onResultsYoutubePostService(youtube);
        }
    }

}
