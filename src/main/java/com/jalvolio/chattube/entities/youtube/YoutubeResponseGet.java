/*
 * Turns a nested YouTube search response into a flat list of YoutubeObject channel entries, with
 * the private inner classes forming the tree that the getters walk. getCanais reads a first-page
 * result under contents, and getCanaisPOST reads a follow-up page under continuationContents. Both
 * skip items without a channelRenderer. As a side effect, both store the page's continuation token
 * in the public CONTINUATION field, so that field is meaningful only after one of them has run.
 * Neither checks the fixed chain of intermediate nodes for null, so each needs its own branch of
 * the tree present.
 */
package com.jalvolio.chattube.entities.youtube;

import java.util.ArrayList;

public class YoutubeResponseGet {

    /**
     * Root of the tree; every getter starts here, and a null value makes both getCanais and
     * getCanaisPOST throw NullPointerException.
     */
    private Response response;
    /**
     * Starts null and is overwritten whenever getCanais or getCanaisPOST meets an entry holding a
     * token. If a page carries none, the value from an earlier call on this same object stays.
     * With several tokens, the last in list order wins.
     */
    public String CONTINUATION;

    /**
     * contents holds a first-page result and continuationContents a follow-up page. getCanais
     * reads only the first, getCanaisPOST only the second.
     */
    private class Response {

        private ResponseContents contents;
        private ContinuationContents continuationContents;
        private long estimatedResults;

        private long getEstimatedResults() {
            return estimatedResults;
        }

        private void setEstimatedResults(long estimatedResults) {
            this.estimatedResults = estimatedResults;
        }

        private ResponseContents getContents() {
            return contents;
        }

        private void setContents(ResponseContents contents) {
            this.contents = contents;
        }


        public ContinuationContents getContinuationContents() {
            return continuationContents;
        }

        public void setContinuationContents(ContinuationContents continuationContents) {
            this.continuationContents = continuationContents;
        }
    }

    /**
     * Root of a follow-up page. Its single ItemSectionRenderer supplies both the channel items and
     * the continuations list that getCanaisPOST scans for the next token.
     */
    private class ContinuationContents {

        private ItemSectionRenderer itemSectionContinuation;

        public ItemSectionRenderer getItemSectionContinuation() {
            return itemSectionContinuation;
        }

        public void setItemSectionContinuation(ItemSectionRenderer itemSectionContinuation) {
            this.itemSectionContinuation = itemSectionContinuation;
        }
    }

    /**
     * First link of the fixed chain twoColumnSearchResultsRenderer, then primaryContents, then
     * sectionListRenderer. getContents follows this chain by direct field access with no null
     * checks.
     */
    private class ResponseContents {

        private TwoColumnSearchResultsRenderer twoColumnSearchResultsRenderer;

        private TwoColumnSearchResultsRenderer getTwoColumnSearchResultsRenderer() {
            return twoColumnSearchResultsRenderer;
        }

        private void setTwoColumnSearchResultsRenderer(TwoColumnSearchResultsRenderer twoColumnSearchResultsRenderer) {
            this.twoColumnSearchResultsRenderer = twoColumnSearchResultsRenderer;
        }
    }

    /**
     * Middle link of that chain, holding only primaryContents.
     */
    private class TwoColumnSearchResultsRenderer {

        private PrimaryContents primaryContents;

        private PrimaryContents getPrimaryContents() {
            return primaryContents;
        }

        private void setPrimaryContents(PrimaryContents primaryContents) {
            this.primaryContents = primaryContents;
        }
    }

    /**
     * Holds the sectionListRenderer whose contents list getContents iterates.
     */
    private class PrimaryContents {

        private SectionListRenderer sectionListRenderer;

        private SectionListRenderer getSectionListRenderer() {
            return sectionListRenderer;
        }

        private void setSectionListRenderer(SectionListRenderer sectionListRenderer) {
            this.sectionListRenderer = sectionListRenderer;
        }
    }

    /**
     * Its contents list mixes entries that carry an itemSectionRenderer with channel items and
     * entries that carry a continuationItemRenderer with the next-page token.
     */
    private class SectionListRenderer {

        private ArrayList<SectionListRendererContents> contents;
        private String trackingParams;

        private String getTrackingParams() {
            return trackingParams;
        }

        private void setTrackingParams(String trackingParams) {
            this.trackingParams = trackingParams;
        }

        private ArrayList<SectionListRendererContents> getContents() {
            return contents;
        }

        private void setContents(ArrayList<SectionListRendererContents> contents) {
            this.contents = contents;
        }

    }

    /**
     * Either field may be null. getContents checks them separately, adding channel items from the
     * first and taking the token from the second.
     */
    private class SectionListRendererContents {

        private ItemSectionRenderer itemSectionRenderer;
        private ContinuationItemRenderer continuationItemRenderer;

        private ItemSectionRenderer getItemSectionRenderer() {
            return itemSectionRenderer;
        }

        private void setItemSectionRenderer(ItemSectionRenderer itemSectionRenderer) {
            this.itemSectionRenderer = itemSectionRenderer;
        }

        public ContinuationItemRenderer getContinuationItemRenderer() {
            return continuationItemRenderer;
        }

        public void setContinuationItemRenderer(ContinuationItemRenderer continuationItemRenderer) {
            this.continuationItemRenderer = continuationItemRenderer;
        }
    }

    /**
     * First-page token path: continuationEndpoint, then continuationCommand, then token. Once
     * continuationItemRenderer is non-null, getContents dereferences the endpoint and command, so
     * both must be present.
     */
    private class ContinuationItemRenderer {

        private ContinuationEndpoint continuationEndpoint;

        public ContinuationEndpoint getContinuationEndpoint() {
            return continuationEndpoint;
        }

        public void setContinuationEndpoint(ContinuationEndpoint continuationEndpoint) {
            this.continuationEndpoint = continuationEndpoint;
        }
    }

    private class ContinuationEndpoint {

        private ContinuationCommand continuationCommand;

        public ContinuationCommand getContinuationCommand() {
            return continuationCommand;
        }

        public void setContinuationCommand(ContinuationCommand continuationCommand) {
            this.continuationCommand = continuationCommand;
        }
    }

    /**
     * getContents copies token into CONTINUATION.
     */
    private class ContinuationCommand {

        private String token;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }

    /**
     * Used by both page kinds. On a first page it sits inside each section entry and only contents
     * is read. On a follow-up page it is itemSectionContinuation, and getCanaisPOST reads both
     * contents and continuations.
     */
    private class ItemSectionRenderer {

        private ArrayList<ItemSectionRendererContents> contents;
        private ArrayList<Continuation> continuations;
        private String trackingParams;

        public ArrayList<Continuation> getContinuations() {
            return continuations;
        }

        public void setContinuations(ArrayList<Continuation> continuations) {
            this.continuations = continuations;
        }

        private String getTrackingParams() {
            return trackingParams;
        }

        private void setTrackingParams(String trackingParams) {
            this.trackingParams = trackingParams;
        }

        private ArrayList<ItemSectionRendererContents> getContents() {
            return contents;
        }

        private void setContents(ArrayList<ItemSectionRendererContents> contents) {
            this.contents = contents;
        }
    }

    /**
     * Token holder for a follow-up page. Entries with a null nextContinuationData are skipped, and
     * for the rest getCanaisPOST copies continuation into CONTINUATION.
     */
    private class Continuation {

        private NextContinuationData nextContinuationData;

        public NextContinuationData getNextContinuationData() {
            return nextContinuationData;
        }

        public void setNextContinuationData(NextContinuationData nextContinuationData) {
            this.nextContinuationData = nextContinuationData;
        }
    }

    private class NextContinuationData {

        private String continuation;

        public String getContinuation() {
            return continuation;
        }

        public void setContinuation(String continuation) {
            this.continuation = continuation;
        }
    }

    /**
     * One result item. Only items whose channelRenderer is non-null become YoutubeObject entries;
     * the rest are dropped.
     */
    private class ItemSectionRendererContents {

        private ChannelRenderer channelRenderer;

        private ChannelRenderer getChannelRenderer() {
            return channelRenderer;
        }

        private void setChannelRenderer(ChannelRenderer channelRenderer) {
            this.channelRenderer = channelRenderer;
        }
    }

    /**
     * Source of one YoutubeObject: channelId becomes the ID, title.simpleText the name and the
     * first thumbnail's url the image. So title, and a thumbnail with at least one element, must
     * be present.
     */
    private class ChannelRenderer {

        private String channelId;
        private Title title;
        private Thumbnail thumbnail;

        private Title getTitle() {
            return title;
        }

        private void setTitle(Title title) {
            this.title = title;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public Thumbnail getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(Thumbnail thumbnail) {
            this.thumbnail = thumbnail;
        }
    }

    private class Title {

        private String simpleText;

        private String getSimpleText() {
            return simpleText;
        }

        private void setSimpleText(String simpleText) {
            this.simpleText = simpleText;
        }

    }

    /**
     * Only index 0 of thumbnails is read; an empty list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    private class Thumbnail {
        private ArrayList<Thumbnails> thumbnails;

        public ArrayList<Thumbnails> getThumbnails() {
            return thumbnails;
        }

        public void setThumbnails(ArrayList<Thumbnails> thumbnails) {
            this.thumbnails = thumbnails;
        }
    }

    /**
     * Both channel getters put https: in front of url, so a value that begins with two slashes
     * becomes a full https address.
     */
    private class Thumbnails {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    // Array<Array,Array> = Coleção de canais | Array = ChannelsRenderer |
    private ArrayList<ItemSectionRendererContents> getContents() {

        // Flattens the channel-level items of every section into one list, in section order and
        // then item order within each section. Besides returning items, the loop may overwrite
        // CONTINUATION.
        ArrayList<ItemSectionRendererContents> listaFinal = new ArrayList<ItemSectionRendererContents>();
        ArrayList<Continuation> listaContinuation = new ArrayList<>();

        // Dereferences the whole chain from response down to the section list without checks, so
        // this works only for a first-page response. A follow-up page leaves contents null and
        // throws NullPointerException here.
        for (SectionListRendererContents sxcontenc : response.contents.twoColumnSearchResultsRenderer.primaryContents.sectionListRenderer.getContents()) {
            ArrayList<ItemSectionRendererContents> arrayItemSectionRendererContens;
            // A section without an itemSectionRenderer, or with a null contents list, adds nothing
            // but is still checked for a token below.
            if (sxcontenc != null) {
                if (sxcontenc.getItemSectionRenderer() != null) {
                    if (sxcontenc.getItemSectionRenderer().getContents() != null) {
                        arrayItemSectionRendererContens = sxcontenc.getItemSectionRenderer().getContents();
                        listaFinal.addAll(arrayItemSectionRendererContens);
                    }
                }
            }
            // The token lookup is independent of the item branch above. Example: sections [items
            // A, items B, token T] leave CONTINUATION equal to T and return the items of A then B.
            if (sxcontenc.getContinuationItemRenderer() != null) {
                CONTINUATION = sxcontenc.getContinuationItemRenderer().getContinuationEndpoint().getContinuationCommand().getToken();
            }
        }
        return listaFinal;
    }


    /**
     * Public entry for a first-page response. It takes the flattened items from getContents, which
     * also updates CONTINUATION. Each item with a channelRenderer then becomes a new
     * YoutubeObject, in the same order. Other items are skipped, so the list can be shorter than
     * the item count, or empty.
     */
    public ArrayList<YoutubeObject> getCanais() {

        ArrayList<YoutubeObject> canais = new ArrayList<>();

        ArrayList<ItemSectionRendererContents> contents = getContents();

        for (ItemSectionRendererContents item : contents) {

            if (item.getChannelRenderer() != null) {

                String id = item.channelRenderer.getChannelId();
                String name = item.channelRenderer.getTitle().getSimpleText();
                // Index 0 is the first thumbnail in the list. The url is joined to https: without
                // any check, so a scheme-relative address gains the https scheme.
                String imagem = item.channelRenderer.getThumbnail().getThumbnails().get(0).getUrl();

                YoutubeObject canal = new YoutubeObject();
                canal.setCanalID(id);
                canal.setCanalNome(name);
                canal.setCanalImagem("https:" + imagem);

                canais.add(canal);
            }
        }
        return canais;
    }

    private Response getResponse() {
        return response;
    }

    private void setResponse(Response response) {
        this.response = response;
    }

    /**
     * Counterpart of getCanais for a follow-up page held under
     * continuationContents.itemSectionContinuation. It first scans continuations to refresh
     * CONTINUATION, then builds YoutubeObject entries from contents exactly as getCanais does. On
     * a first-page response, continuationContents is null, so this throws NullPointerException.
     */
    public ArrayList<YoutubeObject> getCanaisPOST() {

        // A null continuations list throws here. Entries without nextContinuationData are skipped,
        // and with several the last one's continuation wins.
        ArrayList<Continuation> continuations = getResponse().getContinuationContents().getItemSectionContinuation().getContinuations();

        for (Continuation item : continuations) {

            NextContinuationData nextContinuationData = item.getNextContinuationData();
            if (nextContinuationData != null) {
                CONTINUATION = nextContinuationData.getContinuation();
            }
        }

        ArrayList<YoutubeObject> canais = new ArrayList<>();

        // Rereads the same path as the token lookup above; a null contents list throws when the
        // loop starts.
        ArrayList<ItemSectionRendererContents> contents = getResponse().getContinuationContents().getItemSectionContinuation().getContents();

        for (ItemSectionRendererContents item : contents) {

            if (item.getChannelRenderer() != null) {

                String id = item.channelRenderer.getChannelId();
                String name = item.channelRenderer.getTitle().getSimpleText();
                String imagem = item.channelRenderer.getThumbnail().getThumbnails().get(0).getUrl();

                YoutubeObject canal = new YoutubeObject();
                canal.setCanalID(id);
                canal.setCanalNome(name);
                canal.setCanalImagem("https:" + imagem);

                canais.add(canal);
            }
        }
        return canais;
    }
}
