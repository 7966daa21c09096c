// Stand-in for the feed sync server, which can't be had here. It answers POST /syncFeeds.json from
// the data file (SYNC_DATA, default feeds.json beside this file), re-read on each request: the
// records whose dt_upd is after mFeedModifyDate (all when it is empty) and lastMofifyDate, the newest
// dt_upd. A request without mAPIKey, or to another action, gets an error status with a JSON msg.
'use strict';
const http = require('http');
const fs = require('fs');
const path = require('path');
const querystring = require('querystring');

const port = Number(process.env.SYNC_PORT || 8300);
const dataFile = process.env.SYNC_DATA || path.join(__dirname, 'feeds.json');

function answer(res, status, body) {
  res.writeHead(status, { 'Content-Type': 'application/json' });
  res.end(JSON.stringify(body));
}

http.createServer((req, res) => {
  let body = '';
  req.on('data', (chunk) => { body += chunk; });
  req.on('end', () => {
    if (req.method !== 'POST' || req.url.split('?')[0] !== '/syncFeeds.json') {
      return answer(res, 404, { msg: 'Unknown action: ' + req.url });
    }
    const params = querystring.parse(body);
    if (!params.mAPIKey) {
      return answer(res, 400, { msg: 'mAPIKey is missing.' });
    }
    let records;
    try {
      records = JSON.parse(fs.readFileSync(dataFile, 'utf8'));
    } catch (e) {
      return answer(res, 500, { msg: 'Data file unreadable: ' + e.message });
    }
    // dt_upd is "yyyy-MM-dd HH:mm:ss", so string order is time order.
    const since = params.mFeedModifyDate || '';
    const feeds = records.filter((r) => r.dt_upd > since);
    const lastMofifyDate = records.reduce((newest, r) => (r.dt_upd > newest ? r.dt_upd : newest), '');
    answer(res, 200, { feeds, lastMofifyDate });
  });
}).listen(port, '127.0.0.1', () => console.log('sync stand-in on 127.0.0.1:' + port));
