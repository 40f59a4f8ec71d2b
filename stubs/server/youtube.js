// Stand-in for YouTube's channel search, as Chat-Tube's YoutubeServiceGet and YoutubeServicePost
// call it: channels of a small catalogue (channels.json) whose title holds the query, a few a
// page. The continuation token carries the query and where the next page starts.
// Each channel's picture is thumbnail.png beside this file: missing art, so one plain placeholder
// (a solid square) served at every thumbnail address the answers hand out.
'use strict';

const fs = require('fs');
const path = require('path');
const catalogue = require('./channels.json');

const THUMBNAIL = fs.readFileSync(path.join(__dirname, 'thumbnail.png'));
const THUMBNAIL_PATH = '/standin/thumbnail/';

const PAGE = 5;

function token(q, offset) {
  return Buffer.from(JSON.stringify({ q, offset })).toString('base64url');
}

function matches(q) {
  const needle = q.trim().toLowerCase();
  return catalogue.filter((c) => c.title.toLowerCase().includes(needle));
}

function channel(c) {
  return {
    channelRenderer: {
      channelId: c.channelId,
      title: { simpleText: c.title },
      thumbnail: { thumbnails: [{ url: '//www.youtube.com' + THUMBNAIL_PATH + c.channelId + '.png' }] },
    },
  };
}

// The items of one page: the channels, then a continuation item while more remain.
function items(q, offset) {
  const all = matches(q);
  const list = [{ itemSectionRenderer: { contents: all.slice(offset, offset + PAGE).map(channel) } }];
  if (offset + PAGE < all.length) {
    list.push({ continuationItemRenderer: { continuationEndpoint: { continuationCommand: { token: token(q, offset + PAGE) } } } });
  }
  return { all, list };
}

// GET /results?search_query=Q: a two-element array whose [1] is the first page.
function firstPage(q) {
  const { all, list } = items(q, 0);
  const response = {
    estimatedResults: all.length,
    contents: { twoColumnSearchResultsRenderer: { primaryContents: { sectionListRenderer: { contents: list } } } },
  };
  return [{ page: 'search' }, { response }];
}

// POST /youtubei/v1/search with {"continuation": token}: the page the token points at.
function nextPage(body) {
  const { q, offset } = JSON.parse(Buffer.from(String(JSON.parse(body).continuation).trim(), 'base64url').toString());
  const { all, list } = items(q, offset);
  return {
    estimatedResults: String(all.length),
    onResponseReceivedCommands: [{ appendContinuationItemsAction: { continuationItems: list } }],
  };
}

function handle(method, url, body) {
  if (method === 'GET' && url.pathname === '/results') return firstPage(url.searchParams.get('search_query') || '');
  if (method === 'POST' && url.pathname === '/youtubei/v1/search') return nextPage(body);
  if (method === 'GET' && catalogue.some((c) => url.pathname === THUMBNAIL_PATH + c.channelId + '.png')) return THUMBNAIL;
  return null;
}

module.exports = { handle };
