// Stand-in for Chat-Tube's chat server: the REST calls under /chat-tube/ and /service/ and the
// Socket.IO events at /chat-tube-io, done for real on in-memory data (nothing is kept on disk).
'use strict';

const { Server } = require('socket.io');

// What a login hands out; set from the environment, and by tests through POST /standin/settings.
const settings = {
  versao: process.env.STANDIN_VERSAO || '30',
  v_chat: process.env.STANDIN_V_CHAT || '30',
  v: process.env.STANDIN_V || '0',
  chatGram: process.env.STANDIN_CHATGRAM || 'com.jalvolio.chatgram',
  chatTube: process.env.STANDIN_CHATTUBE || 'com.jalvolio.chattube',
};

let down = new Set();         // routes and events left unanswered, as by an unreachable server
const users = new Map();      // device_id -> stored user
const messages = new Map();   // mensagemID -> message, with its status
const delivered = new Set();  // mensagemIDs handed over a socket (not for mensagem/download)
const sockets = new Map();    // device_id -> Set of connected sockets
const rooms = new Map();      // device_id -> { sala_id, sala_pais, since }
const adblockers = [];        // reports from user/adblocker

function user(deviceId) {
  if (!users.has(deviceId)) users.set(deviceId, { device_id: deviceId });
  return users.get(deviceId);
}

function withSettings(u) {
  return Object.assign({}, u, settings);
}

function conversaID(a, b) {
  if (a === b) return '';
  return a < b ? a + '_' + b : b + '_' + a;
}

function page(list, pageNumber, itemCount) {
  const size = Number(itemCount) || list.length;
  const start = (Math.max(Number(pageNumber) || 1, 1) - 1) * size;
  return list.slice(start, start + size);
}

function countBy(key, filter) {
  const counts = new Map();
  for (const room of rooms.values()) {
    if (!filter(room)) continue;
    counts.set(room[key], (counts.get(room[key]) || 0) + 1);
  }
  return counts;
}

function store(message) {
  if (!messages.has(message.mensagemID)) {
    messages.set(message.mensagemID, Object.assign({}, message, { status: 'S' }));
  }
  return messages.get(message.mensagemID);
}

function setStatus(ids, status) {
  for (const id of ids || []) {
    if (messages.has(id)) messages.get(id).status = status;
  }
}

function query(filter) {
  return [...messages.values()].filter(filter).sort((a, b) => a.data - b.data).slice(0, 10);
}

function emitTo(deviceId, event, payload) {
  for (const s of sockets.get(deviceId) || []) s.emit(event, payload);
  return sockets.has(deviceId);
}

function parse(data) {
  return typeof data === 'string' ? JSON.parse(data) : data;
}

const routes = {
  'user/login': (b) => withSettings(user(b.device_id)),
  'user/update/profile': (b) => {
    const u = user(b.device_id);
    for (const k of ['canalID', 'canalNome', 'canalImagem']) if (k in b) u[k] = b[k];
    return withSettings(u);
  },
  'user/adblocker': (b) => {
    adblockers.push(b);
    return { status: true };
  },
  'conversa/buscar/conversa': (b) => {
    const talked = [...messages.values()].some((m) => m.conversaID === conversaID(b.p1, b.p2));
    return { usuarios: talked && users.has(b.p2) ? [users.get(b.p2)] : [] };
  },
  'conversa/buscar/conversas': (b) => {
    const last = new Map();
    for (const m of messages.values()) {
      const other = m.remetente === b.device_id ? m.destinatario : m.destinatario === b.device_id ? m.remetente : null;
      if (other && (!last.has(other) || last.get(other) < m.data)) last.set(other, m.data);
    }
    const partners = [...last.keys()].sort((x, y) => last.get(y) - last.get(x));
    return page(partners, b.page_number, b.item_count)
      .map((d) => Object.assign({}, user(d), { conversaID: conversaID(b.device_id, d) }));
  },
  'mensagem/upload': (b) => {
    for (const m of b) store(m);
    return { status: true };
  },
  'mensagem/download': (b) => query((m) => m.destinatario === b.destinatario && m.status === b.status && !delivered.has(m.mensagemID)),
  'mensagem/atualizar/status': (b) => {
    setStatus(b.ids, b.status);
    return { status: true };
  },
  'mensagem/buscar/ids': (b) => query((m) => m.remetente === b.remetente && m.status === b.status),
  'usuarios/v2/buscar/paises': () => [...countBy('sala_pais', () => true)].map(([id, n]) => ({ _id: id, online: n })),
  'usuarios/v2/buscar/salas': (b) => [...countBy('sala_id', (r) => r.sala_pais === b.pais_id)].map(([sala, n]) => ({ sala, online: n })),
  'usuarios/v2/buscar/usuarios': (b) => {
    const inRoom = [...rooms.entries()]
      .filter(([d, r]) => r.sala_id === b.sala_id && d !== b.device_id)
      .sort((x, y) => x[1].since - y[1].since)
      .map(([d]) => user(d));
    return page(inRoom, b.page_number, b.item_count);
  },
  'usuarios/v2/atualizar/last_date': (b) => {
    user(b.device_id).last_date = new Date().toISOString();
    return { status: true };
  },
  // Not the app's: lets a test or a person set what logins hand out, make routes unreachable
  // ("down": [routes]) and read the ad-block reports.
  'standin/settings': (b) => {
    if (b.down) down = new Set(b.down);
    for (const k of Object.keys(settings)) if (k in b) settings[k] = b[k];
    return Object.assign({ down: [...down] }, settings);
  },
  'standin/adblocker': () => adblockers,
};

const DROP = Symbol('drop');

function handle(path, body) {
  const route = path.replace(/^\/(chat-tube|service)\//, '').replace(/^\//, '');
  const fn = routes[route];
  if (!fn) return null;
  if (down.has(route)) return DROP;
  return fn(body.trim() ? JSON.parse(body) : {});
}

function attach(httpsServer) {
  const io = new Server(httpsServer, { path: '/chat-tube-io', allowEIO3: true });
  io.on('connection', (socket) => {
    const me = String(socket.handshake.query.device_id || '');
    if (!sockets.has(me)) sockets.set(me, new Set());
    sockets.get(me).add(socket);
    user(me);

    socket.on('disconnect', () => {
      const own = sockets.get(me);
      if (!own) return;
      own.delete(socket);
      if (own.size === 0) {
        sockets.delete(me);
        rooms.delete(me);
      }
    });
    socket.use(([event], next) => (down.has(event) ? undefined : next()));
    socket.on('JOIN_ROOM', (data, ack) => {
      const d = parse(data);
      const previous = rooms.get(me);
      if (previous) socket.leave(previous.sala_id);
      rooms.set(me, { sala_id: d.sala_id, sala_pais: d.sala_pais, since: Date.now() });
      socket.join(d.sala_id);
      if (ack) ack(d.sala_id);
    });
    socket.on('PRIVATE_MESSAGE', (data, ack) => {
      const m = store(parse(data));
      if (ack) ack(m.mensagemID);
      if (emitTo(m.destinatario, 'PRIVATE_MESSAGE', JSON.stringify(m))) delivered.add(m.mensagemID);
    });
    socket.on('PRIVATE_UPDATE_STATUS_RD', (data, ack) => {
      const d = parse(data);
      setStatus([d.mensagemID], 'RD');
      emitTo(d.remetente, 'PRIVATE_UPDATE_STATUS_RR', d);
      if (ack) ack(d.mensagemID);
    });
    socket.on('PRIVATE_UPDATE_STATUS_RR', (data, ack) => {
      const d = parse(data);
      setStatus([d.mensagemID], 'RR');
      if (ack) ack(d.mensagemID);
    });
    socket.on('EVENT_IS_TYPING', (data, ack) => {
      emitTo(parse(data).destinatario, 'EVENT_IS_TYPING', data);
      if (ack) ack();
    });
    socket.on('EVENT_IS_ONLINE', (data, ack) => {
      if (ack) ack(sockets.has(parse(data).destinatario) ? 'ON' : 'OFF');
    });
    socket.on('CHAT_PRINCIPAL', (data, ack) => {
      const room = rooms.get(me);
      if (room) io.to(room.sala_id).emit('CHAT_PRINCIPAL', data);
      if (ack) ack();
    });
  });
  return io;
}

module.exports = { handle, attach, DROP };
