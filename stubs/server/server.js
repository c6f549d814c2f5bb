// Stand-in for the app's outside services, in one Node process:
//  - the hosted Parse backend: the real parse-server (with the Cloud Code in ./cloud/main.js) at
//    http://127.0.0.1:1337/parse, LiveQuery on ws://127.0.0.1:1337/parse, data in local PostgreSQL;
//  - the ip-api.com geolocation API: GET http://127.0.0.1:1337/json (answers from ./geo.json);
//  - the video-stream API: GET http://127.0.0.1:1337/getvideobyid?videoId=<key> (./videos.json),
//    whose stream URLs point at media files this process makes with ffmpeg and serves at /media/;
//  - Amazon S3: s3rver on http://127.0.0.1:4569, bucket karaoke-files, objects readable without
//    credentials at http://127.0.0.1:4569/karaoke-files/<key>.
// It starts with the app's schema (SCHEMA below), as the hosted backend does.
// Started and stopped by run.sh.
'use strict';

const fs = require('fs');
const path = require('path');
const http = require('http');
const { execFileSync } = require('child_process');
const DATA_DIR = process.env.STUB_DATA_DIR || path.join(__dirname, '.data');
// parse-server opens its log files when it is loaded; keep them in the git-ignored data folder.
process.env.PARSE_SERVER_LOGS_FOLDER = process.env.PARSE_SERVER_LOGS_FOLDER || path.join(DATA_DIR, 'logs');
const express = require('express');
const { ParseServer } = require('parse-server');
const S3rver = require('s3rver');
const S3Account = require('s3rver/lib/models/account');

const HOST = '127.0.0.1';
const PORT = 1337;
const S3_PORT = 4569;
const BUCKET = 'karaoke-files';
const PUBLIC_BASE = `http://${HOST}:${PORT}`;
const MEDIA_DIR = path.join(DATA_DIR, 'media');
const S3_DIR = path.join(DATA_DIR, 's3');
const DATABASE_URI = process.env.DATABASE_URI || 'postgres://postgres@127.0.0.1:5433/karaoke';

const GEO = JSON.parse(fs.readFileSync(path.join(__dirname, 'geo.json'), 'utf8'));
const VIDEOS = JSON.parse(fs.readFileSync(path.join(__dirname, 'videos.json'), 'utf8'));

// The app's classes and their fields; ensureSchema() adds what a class lacks.
const SCHEMA = {
  ActionLog: 'action_time:Date action_type:Number keyword:String show_on_search_history:Boolean ' +
    'user_id:Pointer<_User>',
  Activity: 'post:Pointer<Post> privacy:String type:String user:Pointer<_User>',
  Beat: 'duet:Boolean profileKey:String singer:String singerSearch:String status:Number ' +
    'supportVideo:Boolean title:String titleSearch:String',
  BeatHot: 'beat_id:Pointer<Beat> country:String order:Number type:Number',
  BeatNew: 'beat_id:Pointer<Beat> country:String order:Number',
  BestCollabs: 'country:String order:Number post_id:Pointer<Post> title:String ' +
    'user1:Pointer<_User> user1Name:String user2Name:String',
  BestSolo: 'country:String order:Number post_id:Pointer<Post>',
  Comment: 'content:String likeCount:Number parent:Pointer<Comment> parent_user:Pointer<_User> ' +
    'post:Pointer<Post> post_user:Pointer<_User> replyCount:Number status:Number ' +
    'user:Pointer<_User>',
  CommentLike: 'comment:Pointer<Comment> post:Pointer<Post> user:Pointer<_User>',
  Connection: 'from:Pointer<_User> status:String to:Pointer<_User> type:String',
  HashTag: 'name:String',
  HotHashTag: 'hashtag:Pointer<HashTag> order:Number',
  MostShare: 'country:String order:Number post_id:Pointer<Post>',
  Post: 'beat:Pointer<Beat> commentCount:Number country:String duetFirstUser:Pointer<_User> ' +
    'duetPost:Pointer<Post> highlight:Boolean likeCount:Number media:String mediaType:String ' +
    'name:String shareCount:Number sing_type:Number status:String tags:Array text:String ' +
    'thumbnail:String type:String user:Pointer<_User> userTags:Array viewCount:Number',
  PostLike: 'post:Pointer<Post> user:Pointer<_User>',
  SearchSuggestion: 'country:String keyword:String order:Number',
  SongCollabs: 'country:String joinCount:Number order:Number post:Pointer<Post>',
  UserImages: 'image:String status:Number user:Pointer<_User>',
  UserNotification: 'fromUser:Pointer<_User> message:String post:Pointer<Post> read:Boolean ' +
    'toUser:Pointer<_User> type:Number userType:Number',
  UserReport: 'description:String post:Pointer<Post> status:Number type:String ' +
    'user:Pointer<_User>',
  UserSystemData: 'followerCount:Number followingCount:Number interactScore:Number ' +
    'postCount:Number user:Pointer<_User>',
  _Installation: 'user:Pointer<_User>',
  _User: 'avatar:String countryCode:String displayName:String firstName:String lastName:String ' +
    'location:GeoPoint phoneNumber:String slogan:String socialId:String socialType:String',
};

// Makes the media files named in videos.json that are not there yet (a sine tone, and a test
// picture for video streams), with Debian's ffmpeg.
function ensureMedia() {
  fs.mkdirSync(MEDIA_DIR, { recursive: true });
  for (const [id, streams] of Object.entries(VIDEOS)) {
    if (id.startsWith('_')) continue;
    for (const s of streams) {
      const out = path.join(MEDIA_DIR, s.file);
      if (fs.existsSync(out)) continue;
      const sec = String(s.seconds || 6);
      const args = ['-hide_banner', '-loglevel', 'error', '-y'];
      if (s.hasVideo) {
        args.push('-f', 'lavfi', '-i', `testsrc=size=320x240:rate=25:duration=${sec}`);
      }
      args.push('-f', 'lavfi', '-i', `sine=frequency=${s.tone || 440}:sample_rate=48000:duration=${sec}`);
      if (s.hasVideo) args.push('-c:v', 'libvpx', '-b:v', '300k');
      args.push('-c:a', 'libopus', '-b:a', '64k', '-shortest', out + '.tmp.webm');
      execFileSync('ffmpeg', args, { stdio: 'inherit' });
      fs.renameSync(out + '.tmp.webm', out);
    }
  }
}

function geoFor(address) {
  let ip = String(address || '');
  if (ip.startsWith('::ffff:')) ip = ip.slice(7);
  let row = GEO[ip];
  if (typeof row === 'string') row = GEO[row];
  if (!row || typeof row !== 'object') row = GEO.default;
  return Object.assign({ status: 'success' }, row, { query: ip });
}

// Adds the classes and fields of SCHEMA that the database lacks, through the master-key schemas
// endpoint (which leaves class-level permissions as they are).
async function ensureSchema() {
  const headers = { 'X-Parse-Application-Id': 'karaoke-app', 'X-Parse-Master-Key': 'karaoke-master',
    'Content-Type': 'application/json' };
  const { results } = await (await fetch(`${PUBLIC_BASE}/parse/schemas`, { headers })).json();
  for (const [className, spec] of Object.entries(SCHEMA)) {
    const have = (results.find((c) => c.className === className) || {}).fields;
    const fields = {};
    for (const [name, type] of spec.split(' ').map((f) => f.split(':'))) {
      const pointer = /^Pointer<(.+)>$/.exec(type);
      if (have && have[name]) continue;
      fields[name] = pointer ? { type: 'Pointer', targetClass: pointer[1] } : { type };
    }
    if (Object.keys(fields).length === 0) continue;
    const body = JSON.stringify({ className, fields });
    const saved = await fetch(`${PUBLIC_BASE}/parse/schemas/${className}`,
      { method: have ? 'PUT' : 'POST', headers, body });
    if (!saved.ok) throw new Error(`schema of ${className}: ${await saved.text()}`);
  }
}

async function startS3() {
  // Any access key is accepted (the app's local credentials are not checked), and requests
  // without credentials are served too, so uploaded objects are publicly readable.
  const registry = S3Account.registry;
  const get = registry.get.bind(registry);
  registry.get = (key) => get(key) || S3Account.DUMMY_ACCOUNT;
  fs.mkdirSync(S3_DIR, { recursive: true });
  const s3 = new S3rver({
    address: HOST,
    port: S3_PORT,
    directory: S3_DIR,
    silent: true,
    allowMismatchedSignatures: true,
    configureBuckets: [{ name: BUCKET }],
  });
  await s3.run();
  return s3;
}

async function main() {
  ensureMedia();

  const parseServer = new ParseServer({
    databaseURI: DATABASE_URI,
    appId: 'karaoke-app',
    clientKey: 'karaoke-client',
    restAPIKey: 'karaoke-client',
    masterKey: 'karaoke-master',
    masterKeyIps: ['127.0.0.1', '::1', '::ffff:127.0.0.1'],
    serverURL: `${PUBLIC_BASE}/parse`,
    publicServerURL: `${PUBLIC_BASE}/parse`,
    cloud: path.join(__dirname, 'cloud', 'main.js'),
    allowClientClassCreation: true,
    enforcePrivateUsers: false,
    sessionLength: 365 * 24 * 3600,
    liveQuery: { classNames: ['Activity', 'Comment', 'Beat'] },
    encodeParseObjectInCloudFunction: true,
    enableInsecureAuthAdapters: false,
    databaseOptions: { allowPublicExplain: false },
    logLevel: process.env.PARSE_LOG_LEVEL || 'warn',
    logsFolder: process.env.PARSE_SERVER_LOGS_FOLDER,
  });
  await parseServer.start();

  const app = express();
  app.use('/parse', parseServer.app);

  // ip-api.com stand-in
  app.get('/json', (req, res) => {
    res.json(geoFor(req.socket.remoteAddress));
  });

  // video-stream API stand-in: a JSON array of MediaStream objects
  app.get('/getvideobyid', (req, res) => {
    const id = String(req.query.videoId || '');
    const streams = (!id.startsWith('_') && VIDEOS[id]) || [];
    res.json(streams.map((s) => ({
      url: `${PUBLIC_BASE}/media/${encodeURIComponent(s.file)}`,
      quality: s.quality,
      format: s.format,
      mimeType: s.mimeType,
      hasAudio: s.hasAudio,
      hasVideo: s.hasVideo,
    })));
  });

  app.use('/media', express.static(MEDIA_DIR));

  const httpServer = http.createServer(app);
  await new Promise((resolve) => httpServer.listen(PORT, HOST, resolve));
  await ParseServer.createLiveQueryServer(httpServer, {
    appId: 'karaoke-app',
    masterKey: 'karaoke-master',
    serverURL: `${PUBLIC_BASE}/parse`,
  });

  // (before S3 starts, so that run.sh sees the stand-in ready only with the whole schema)
  await ensureSchema();
  await startS3();
  console.log(`stand-in server: Parse ${PUBLIC_BASE}/parse, LiveQuery ws://${HOST}:${PORT}/parse, ` +
    `S3 http://${HOST}:${S3_PORT}/${BUCKET}`);
}

main().catch((err) => {
  console.error(err);
  process.exit(1);
});
