// Starts the stand-ins that Chat-Tube talks to, over HTTPS on this machine: the chat server
// (chat.js) on 127.0.0.1:8082 and YouTube's channel search (youtube.js) on 127.0.0.1:443.
// The certificate comes from stubs/standin.sh, which also points the app's server names here.
'use strict';

const fs = require('fs');
const https = require('https');
const path = require('path');
const chat = require('./chat');
const youtube = require('./youtube');

const dir = process.env.STANDIN_DIR || path.join(__dirname, '..', '.run');
const tls = { key: fs.readFileSync(path.join(dir, 'key.pem')), cert: fs.readFileSync(path.join(dir, 'cert.pem')) };

function serve(port, answer) {
  const server = https.createServer(tls, (req, res) => {
    let body = '';
    req.on('data', (chunk) => (body += chunk));
    req.on('end', () => {
      let result;
      try {
        result = answer(req, body);
      } catch (e) {
        res.writeHead(400, { 'Content-Type': 'text/plain' });
        return res.end(String(e.message));
      }
      if (result === chat.DROP) return req.socket.destroy();
      if (result === null) {
        res.writeHead(404, { 'Content-Type': 'text/plain' });
        return res.end('not found');
      }
      if (Buffer.isBuffer(result)) {
        res.writeHead(200, { 'Content-Type': 'image/png' });
        return res.end(result);
      }
      res.writeHead(200, { 'Content-Type': 'application/json; charset=utf-8' });
      res.end(JSON.stringify(result));
    });
  });
  server.listen(port, '127.0.0.1');
  return server;
}

const chatServer = serve(8082, (req, body) => chat.handle(req.url.split('?')[0], body));
chat.attach(chatServer);
serve(443, (req, body) => youtube.handle(req.method, new URL(req.url, 'https://www.youtube.com'), body));
console.log('stand-ins listening on 127.0.0.1:8082 and 127.0.0.1:443');
