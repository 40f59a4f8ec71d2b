/*
 * Models a paged search response as nested data holders and pulls two things out of it. getCanais
 * and getContinuationToken walk the same path: from each received command, through its append
 * action, to its list of continuation items. An item's section renderer holds contents that may
 * describe a channel. Its continuation renderer leads through an endpoint and a command to the
 * token for the next page. The holder classes carry no logic, and only the two walkers read them.
 */
package com.jalvolio.chattube.entities.youtube;

import com.jalvolio.chattube.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;

public class YoutubeResponsePost {

    private ArrayList<OnResponseReceivedCommands> onResponseReceivedCommands;
    /**
     * Kept as text and read by neither walker; only its getter and setter touch it.
     */
    private String estimatedResults;

    /**
     * Builds one YoutubeObject per channel entry, in the order that commands, items and contents
     * appear. Items without a section renderer and contents without a channel renderer are
     * skipped, so the result is an empty list when nothing matches. The command list, each append
     * action, each item and content list, and each title and thumbnail must be non-null, and every
     * thumbnail list needs at least one entry, or the walk throws.
     */
    public ArrayList<YoutubeObject> getCanais() {
        ArrayList<YoutubeObject> canais = new ArrayList<>();
        ArrayList<OnResponseReceivedCommands> onResponses = getOnResponseReceivedCommands();
        for (OnResponseReceivedCommands onResponse : onResponses) {
            ArrayList<ContinuationItems> continuationItemss = onResponse.getAppendContinuationItemsAction().getContinuationItems();
            for (ContinuationItems continuationItems : continuationItemss) {
                if (continuationItems.getItemSectionRenderer() != null) {
                    ArrayList<Contents> contentss = continuationItems.getItemSectionRenderer().getContents();
                    for (Contents contents : contentss) {
                        ChannelRenderer channelRenderer = contents.getChannelRenderer();
                        if (channelRenderer != null) {
                            String id = channelRenderer.getChannelId();
                            String nome = channelRenderer.getTitle().getSimpleText();
                            // Only the first thumbnail is used.
                            String imagem = channelRenderer.getThumbnail().getThumbnails().get(0).getUrl();

                            YoutubeObject youtubeObject = new YoutubeObject();
                            youtubeObject.setCanalID(id);
                            youtubeObject.setCanalNome(nome);
                            youtubeObject.setCanalImagem("https:" + imagem);
                            canais.add(youtubeObject);
                        }
                    }
                }
            }
        }
        return canais;
    }

    /**
     * Scans commands and then items in order, and returns the token of the first item whose
     * continuation renderer Utils.isNull does not flag; any later tokens are ignored. An empty
     * string means no next page was found. It never reads section renderers. It has the same
     * non-null needs as getCanais for the command list, the append actions and the item lists, and
     * the endpoint and command under a found renderer must be present.
     */
    public String getContinuationToken() {
        ArrayList<OnResponseReceivedCommands> onResponses = getOnResponseReceivedCommands();
        for (OnResponseReceivedCommands onResponse : onResponses) {
            ArrayList<ContinuationItems> continuationItemss = onResponse.getAppendContinuationItemsAction().getContinuationItems();
            for (ContinuationItems continuationItems : continuationItemss) {
                if (!Utils.isNull(continuationItems.getContinuationItemRenderer())) {
                    return continuationItems.getContinuationItemRenderer().getContinuationEndpoint().getContinuationCommand().getToken();
                }
            }
        }
        return "";
    }

    public ArrayList<OnResponseReceivedCommands> getOnResponseReceivedCommands() {
        return onResponseReceivedCommands;
    }

    public void setOnResponseReceivedCommands(ArrayList<OnResponseReceivedCommands> onResponseReceivedCommands) {
        this.onResponseReceivedCommands = onResponseReceivedCommands;
    }

    public String getEstimatedResults() {
        return estimatedResults;
    }

    public void setEstimatedResults(String estimatedResults) {
        this.estimatedResults = estimatedResults;
    }

    /**
     * One received command. The walkers read only its append action, and clickTrackingParams is
     * just stored.
     */
    public class OnResponseReceivedCommands {
        private AppendContinuationItemsAction appendContinuationItemsAction;
        private String clickTrackingParams;

        public AppendContinuationItemsAction getAppendContinuationItemsAction() {
            return appendContinuationItemsAction;
        }

        public void setAppendContinuationItemsAction(AppendContinuationItemsAction appendContinuationItemsAction) {
            this.appendContinuationItemsAction = appendContinuationItemsAction;
        }

        public String getClickTrackingParams() {
            return clickTrackingParams;
        }

        public void setClickTrackingParams(String clickTrackingParams) {
            this.clickTrackingParams = clickTrackingParams;
        }
    }

    public class AppendContinuationItemsAction {
        private ArrayList<ContinuationItems> continuationItems;

        public ArrayList<ContinuationItems> getContinuationItems() {
            return continuationItems;
        }

        public void setContinuationItems(ArrayList<ContinuationItems> continuationItems) {
            this.continuationItems = continuationItems;
        }
    }

    /**
     * One entry of the appended list. getCanais reads only its section renderer and
     * getContinuationToken reads only its continuation renderer, so each walker looks at a
     * different field of the same entry.
     */
    public class ContinuationItems {
        private ItemSectionRenderer itemSectionRenderer;
        private ContinuationItemRenderer continuationItemRenderer;

        public ItemSectionRenderer getItemSectionRenderer() {
            return itemSectionRenderer;
        }

        public void setItemSectionRenderer(ItemSectionRenderer itemSectionRenderer) {
            this.itemSectionRenderer = itemSectionRenderer;
        }

        public ContinuationItemRenderer getContinuationItemRenderer() {
            return continuationItemRenderer;
        }

        public void setContinuationItemRenderer(ContinuationItemRenderer continuationItemRenderer) {
            this.continuationItemRenderer = continuationItemRenderer;
        }
    }

    public class ItemSectionRenderer {
        private ArrayList<Contents> contents;

        public ArrayList<Contents> getContents() {
            return contents;
        }

        public void setContents(ArrayList<Contents> contents) {
            this.contents = contents;
        }
    }

    public class Contents {
        private ChannelRenderer channelRenderer;

        public ChannelRenderer getChannelRenderer() {
            return channelRenderer;
        }

        public void setChannelRenderer(ChannelRenderer channelRenderer) {
            this.channelRenderer = channelRenderer;
        }
    }

    public class ContinuationItemRenderer {
        private ContinuationEndpoint continuationEndpoint;

        public ContinuationEndpoint getContinuationEndpoint() {
            return continuationEndpoint;
        }

        public void setContinuationEndpoint(ContinuationEndpoint continuationEndpoint) {
            this.continuationEndpoint = continuationEndpoint;
        }
    }

    /**
     * Private to this response type. The outer class can still call the private getTitle, because
     * nested members share access within the top-level class.
     */
    private class ChannelRenderer {
        private Title title;
        private Thumbnail thumbnail;
        private String channelId;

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

    /**
     * Wraps a list of Thumbnails entries; getCanais takes only index 0.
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

    private class Title {
        private String simpleText;

        private String getSimpleText() {
            return simpleText;
        }

        private void setSimpleText(String simpleText) {
            this.simpleText = simpleText;
        }
    }

    private class Thumbnails {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public class ContinuationEndpoint {
        private ContinuationCommand continuationCommand;

        public ContinuationCommand getContinuationCommand() {
            return continuationCommand;
        }

        public void setContinuationCommand(ContinuationCommand continuationCommand) {
            this.continuationCommand = continuationCommand;
        }
    }

    /**
     * Leaf of the continuation chain; its token is what getContinuationToken returns.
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
}
