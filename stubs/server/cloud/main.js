// Stand-in for the hosted backend's Cloud Code: the 23 Cloud functions the app calls, plus the
// afterSave triggers that keep counters and notifications current where the app saves directly.
// Keys and shapes follow shared/notes/data-model.md §1-§3. Every answer is built from the stored
// objects as plain JSON ({__type:'Object', className, ...}) so the Android SDK decodes full
// objects (a returned dirty Parse.Object would reach the app as a bare pointer); per-viewer flags
// (isLiked, isFollowed) are added into that JSON. List functions always answer an array.
'use strict';

const M = { useMasterKey: true };

// ---------------------------------------------------------------- helpers

function ptr(className, id) {
  const o = new Parse.Object(className);
  o.id = id;
  return o;
}
const userPtr = (id) => { const u = new Parse.User(); u.id = id; return u; };

// readable by one user only (private Activities: LiveQuery then does not announce them to others)
function ownerOnly(userId) {
  const acl = new Parse.ACL();
  acl.setReadAccess(userId, true);
  acl.setWriteAccess(userId, true);
  return acl;
}

function json(obj) {
  if (!obj) return null;
  const j = obj.toJSON();
  j.__type = 'Object';
  j.className = obj.className;
  return j;
}

function idOf(v) {
  if (!v) return null;
  if (typeof v === 'string') return v;
  return v.id || v.objectId || null;
}

function paging(params, defLimit) {
  const skip = Math.max(0, parseInt(params.offset, 10) || 0);
  let limit = parseInt(params.limit, 10);
  if (!(limit > 0)) limit = defLimit;
  return { skip, limit: Math.min(limit, 1000) };
}

function need(value, name) {
  if (value === undefined || value === null || value === '') {
    throw new Parse.Error(Parse.Error.INVALID_QUERY, `missing parameter ${name}`);
  }
  return value;
}

async function getUser(id) {
  if (!id) return null;
  return new Parse.Query(Parse.User).get(id, M).catch(() => null);
}

// ids among `targetIds` that `viewerId` follows
async function followedSet(viewerId, targetIds) {
  const ids = [...new Set(targetIds.filter(Boolean))];
  if (!viewerId || ids.length === 0) return new Set();
  const q = new Parse.Query('Connection');
  q.equalTo('from', userPtr(viewerId));
  q.containedIn('to', ids.map(userPtr));
  q.equalTo('status', 'follow');
  q.equalTo('type', 'follow');
  q.limit(1000);
  const rows = await q.find(M);
  return new Set(rows.map((c) => idOf(c.get('to'))));
}

// ids among `postIds` that `viewerId` likes
async function likedPostSet(viewerId, postIds) {
  const ids = [...new Set(postIds.filter(Boolean))];
  if (!viewerId || ids.length === 0) return new Set();
  const q = new Parse.Query('PostLike');
  q.equalTo('user', userPtr(viewerId));
  q.containedIn('post', ids.map((id) => ptr('Post', id)));
  q.limit(1000);
  const rows = await q.find(M);
  return new Set(rows.map((l) => idOf(l.get('post'))));
}

async function likedCommentSet(viewerId, commentIds) {
  const ids = [...new Set(commentIds.filter(Boolean))];
  if (!viewerId || ids.length === 0) return new Set();
  const q = new Parse.Query('CommentLike');
  q.equalTo('user', userPtr(viewerId));
  q.containedIn('comment', ids.map((id) => ptr('Comment', id)));
  q.limit(1000);
  const rows = await q.find(M);
  return new Set(rows.map((l) => idOf(l.get('comment'))));
}

async function usersJSON(users, viewerId) {
  const followed = await followedSet(viewerId, users.map((u) => u.id));
  return users.map((u) => {
    const j = json(u);
    j.isFollowed = followed.has(u.id);
    return j;
  });
}

// Posts fetched with include('user','beat') → Post JSON with user.isFollowed, isLiked, counters.
async function postsJSON(posts, viewerId) {
  posts = posts.filter(Boolean);
  const liked = await likedPostSet(viewerId, posts.map((p) => p.id));
  const followed = await followedSet(viewerId, posts.map((p) => idOf(p.get('user'))));
  return posts.map((p) => postJSON(p, liked, followed));
}

function postJSON(p, liked, followed) {
  const j = json(p);
  for (const k of ['likeCount', 'commentCount', 'viewCount', 'shareCount']) {
    if (typeof j[k] !== 'number') j[k] = 0;
  }
  j.isLiked = liked.has(p.id);
  if (j.user && j.user.__type === 'Object') j.user.isFollowed = followed.has(j.user.objectId);
  return j;
}

// The one UserSystemData row of a user (created when missing).
async function systemData(userId) {
  const q = new Parse.Query('UserSystemData');
  q.equalTo('user', userPtr(userId));
  let row = await q.first(M);
  if (!row) {
    row = new Parse.Object('UserSystemData');
    row.set({ user: userPtr(userId), followerCount: 0, followingCount: 0, postCount: 0, interactScore: 0 });
    await row.save(null, M);
  }
  return row;
}

async function bumpSystemData(userId, changes) {
  if (!userId) return;
  const row = await systemData(userId);
  for (const [k, d] of Object.entries(changes)) {
    row.set(k, Math.max(0, (row.get(k) || 0) + d));
  }
  row.set('interactScore', (row.get('followerCount') || 0) + (row.get('postCount') || 0));
  await row.save(null, M);
}

async function notify({ type, from, to, post, message }) {
  const fromId = idOf(from);
  const toId = idOf(to);
  if (fromId && toId && fromId === toId) return; // no notification about oneself
  const n = new Parse.Object('UserNotification');
  n.set('type', type);
  n.set('userType', fromId ? 1 : 0);
  if (fromId) n.set('fromUser', userPtr(fromId));
  if (toId) n.set('toUser', userPtr(toId));
  if (idOf(post)) n.set('post', ptr('Post', idOf(post)));
  if (message) n.set('message', message);
  n.set('read', false);
  await n.save(null, M);
}

async function unnotify({ type, from, to, post }) {
  const q = new Parse.Query('UserNotification');
  q.equalTo('type', type);
  q.equalTo('fromUser', userPtr(idOf(from)));
  if (idOf(to)) q.equalTo('toUser', userPtr(idOf(to)));
  if (idOf(post)) q.equalTo('post', ptr('Post', idOf(post)));
  const rows = await q.find(M);
  if (rows.length) await Parse.Object.destroyAll(rows, M);
}

function postQuery() {
  const q = new Parse.Query('Post');
  q.include('user');
  q.include('beat');
  return q;
}

async function notificationList(query, params) {
  const { skip, limit } = paging(params, 20);
  query.include('fromUser');
  query.include('toUser');
  query.include('post');
  query.include('post.user');
  query.descending('createdAt');
  query.skip(skip);
  query.limit(limit);
  const rows = await query.find(M);
  return rows.map(json);
}

async function followeeIds(userId) {
  const q = new Parse.Query('Connection');
  q.equalTo('from', userPtr(userId));
  q.equalTo('status', 'follow');
  q.equalTo('type', 'follow');
  q.limit(1000);
  const rows = await q.find(M);
  return rows.map((c) => idOf(c.get('to'))).filter(Boolean);
}

function normTag(t) {
  return String(t || '').trim().replace(/^#+/, '').toLowerCase();
}

function asDate(v) {
  if (!v) return null;
  if (v instanceof Date) return v;
  if (v.iso) return new Date(v.iso);
  const d = new Date(v);
  return isNaN(d.getTime()) ? null : d;
}

// ---------------------------------------------------------------- users and following

Parse.Cloud.define('followUser', async (req) => {
  const fromId = need(req.params.userFrom, 'userFrom');
  const toId = need(req.params.userTo, 'userTo');
  const type = req.params.type || 'follow';
  const status = req.params.status === 'unfollow' ? 'unfollow' : 'follow';
  if (fromId === toId) throw new Parse.Error(Parse.Error.VALIDATION_ERROR, 'cannot follow oneself');
  if (!(await getUser(toId)) || !(await getUser(fromId))) {
    throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'user not found');
  }

  const q = new Parse.Query('Connection');
  q.equalTo('from', userPtr(fromId));
  q.equalTo('to', userPtr(toId));
  q.equalTo('type', type);
  let conn = await q.first(M);
  const before = conn ? conn.get('status') : null;
  if (!conn) {
    conn = new Parse.Object('Connection');
    conn.set({ from: userPtr(fromId), to: userPtr(toId), type });
  }
  conn.set('status', status);
  await conn.save(null, M);

  if (type === 'follow' && before !== status) {
    const d = status === 'follow' ? 1 : (before === 'follow' ? -1 : 0);
    if (d !== 0) {
      await bumpSystemData(fromId, { followingCount: d });
      await bumpSystemData(toId, { followerCount: d });
    }
    if (status === 'follow') {
      await notify({ type: 1, from: fromId, to: toId });
    } else {
      await unnotify({ type: 1, from: fromId, to: toId });
    }
  }
  return { status };
});

Parse.Cloud.define('user-info', async (req) => {
  const user = await getUser(need(req.params.user, 'user'));
  if (!user) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'user not found');
  return (await usersJSON([user], req.params.sessionId || (req.user && req.user.id)))[0];
});

// followers of userId
Parse.Cloud.define('user-followed', async (req) => {
  const userId = need(req.params.userId, 'userId');
  const { skip, limit } = paging(req.params, 20);
  const q = new Parse.Query('Connection');
  q.equalTo('to', userPtr(userId));
  q.equalTo('status', 'follow');
  q.equalTo('type', 'follow');
  q.include('from');
  q.descending('updatedAt');
  q.skip(skip);
  q.limit(limit);
  const users = (await q.find(M)).map((c) => c.get('from')).filter((u) => u && u.get('username') !== undefined);
  return usersJSON(users, req.params.sessionId || (req.user && req.user.id));
});

// whom userId follows
Parse.Cloud.define('user-following', async (req) => {
  const userId = need(req.params.userId, 'userId');
  const { skip, limit } = paging(req.params, 20);
  const q = new Parse.Query('Connection');
  q.equalTo('from', userPtr(userId));
  q.equalTo('status', 'follow');
  q.equalTo('type', 'follow');
  q.include('to');
  q.descending('updatedAt');
  q.skip(skip);
  q.limit(limit);
  const users = (await q.find(M)).map((c) => c.get('to')).filter((u) => u && u.get('username') !== undefined);
  return usersJSON(users, req.params.sessionId || (req.user && req.user.id));
});

Parse.Cloud.define('user-nearby', async (req) => {
  const me = await getUser(need(req.params.userId, 'userId'));
  if (!me || !me.get('location')) return [];
  const q = new Parse.Query(Parse.User);
  q.near('location', me.get('location'));
  q.notEqualTo('objectId', me.id);
  q.limit(50);
  return usersJSON(await q.find(M), me.id);
});

// ---------------------------------------------------------------- posts

Parse.Cloud.define('post-create', async (req) => {
  const p = req.params;
  // PostUploadTask may send a name in `user`; the session user is the fallback.
  let user = await getUser(p.user);
  if (!user && req.user) user = await getUser(req.user.id);
  if (!user) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'user not found');

  let beat = null;
  if (typeof p.beat === 'string' && p.beat) {
    beat = await new Parse.Query('Beat').get(p.beat, M).catch(() => null);
  }
  const singType = parseInt(p.singType, 10) || 0;
  const status = p.status === 'private' ? 'private' : 'public';
  const tags = [...new Set((Array.isArray(p.tags) ? p.tags : []).map(normTag).filter(Boolean))];
  const userTags = (Array.isArray(p.userTags) ? p.userTags : [])
    .map((t) => String(t || '').trim().replace(/^@+/, '')).filter(Boolean);

  const post = new Parse.Object('Post');
  post.set({
    user: userPtr(user.id),
    status,
    sing_type: singType,
    media: p.dataPath || '',
    mediaType: p.type === 'video' ? 'video' : 'audio',
    name: p.name || (beat && beat.get('title')) || '',
    text: p.text || '',
    tags,
    userTags,
    thumbnail: p.thumbnail || (beat && beat.get('thumbnail')) || '',
    country: p.country || user.get('countryCode') || '',
    likeCount: 0,
    commentCount: 0,
    viewCount: 0,
    shareCount: 0,
    highlight: false,
  });
  if (beat) post.set('beat', beat);
  if (singType === 2 && p.duetPostId) post.set('duetPost', ptr('Post', p.duetPostId));
  if (singType === 2 && p.duetFirstUserId) post.set('duetFirstUser', userPtr(p.duetFirstUserId));
  await post.save(null, M);

  for (const name of tags) {
    const hq = new Parse.Query('HashTag');
    hq.equalTo('name', name);
    if (!(await hq.first(M))) await new Parse.Object('HashTag').save({ name }, M);
  }

  const activity = new Parse.Object('Activity');
  activity.set({ user: userPtr(user.id), post, type: 'post', privacy: status === 'public' ? 'public' : 'private' });
  if (status !== 'public') activity.setACL(ownerOnly(user.id));
  await activity.save(null, M);

  await bumpSystemData(user.id, { postCount: 1 });
  // for the followers' tab: 6 a new song, 7 a joined duet (no receiver)
  if (status === 'public') await notify({ type: singType === 2 ? 7 : 6, from: user.id, post });

  if (singType === 2) {
    if (p.duetFirstUserId) await notify({ type: 8, from: user.id, to: p.duetFirstUserId, post });
    if (p.duetPostId) {
      const sq = new Parse.Query('SongCollabs');
      sq.equalTo('post', ptr('Post', p.duetPostId));
      for (const row of await sq.find(M)) {
        row.increment('joinCount');
        await row.save(null, M);
      }
    }
  }
  for (const name of userTags) {
    const uq = Parse.Query.or(
      new Parse.Query(Parse.User).equalTo('displayName', name),
      new Parse.Query(Parse.User).equalTo('username', name),
    );
    const tagged = await uq.first(M);
    if (tagged) await notify({ type: 5, from: user.id, to: tagged.id, post });
  }

  const saved = await postQuery().get(post.id, M);
  return (await postsJSON([saved], user.id))[0];
});

Parse.Cloud.define('post-detail', async (req) => {
  const post = await postQuery().get(need(req.params.postId, 'postId'), M).catch(() => null);
  if (!post) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'post not found');
  return (await postsJSON([post], req.params.userId || (req.user && req.user.id)))[0];
});

Parse.Cloud.define('post-increase-view', async (req) => {
  const post = await new Parse.Query('Post').get(need(req.params.postId, 'postId'), M).catch(() => null);
  if (!post) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'post not found');
  post.increment('viewCount');
  await post.save(null, M);
  if (req.user) {
    const q = new Parse.Query('Activity');
    q.equalTo('user', userPtr(req.user.id));
    q.equalTo('post', post);
    q.equalTo('type', 'view');
    if (!(await q.first(M))) {
      const a = new Parse.Object('Activity');
      a.set({ user: userPtr(req.user.id), post, type: 'view', privacy: 'private' });
      a.setACL(ownerOnly(req.user.id));
      await a.save(null, M);
    }
  }
  return { viewCount: post.get('viewCount') };
});

Parse.Cloud.define('post-like', async (req) => {
  const userId = need(req.params.userId, 'userId');
  const post = await new Parse.Query('Post').get(need(req.params.postId, 'postId'), M).catch(() => null);
  if (!post) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'post not found');
  const like = req.params.typeLike !== 'unlike';
  const q = new Parse.Query('PostLike');
  q.equalTo('user', userPtr(userId));
  q.equalTo('post', post);
  const rows = await q.find(M);
  const ownerId = idOf(post.get('user'));
  if (like && rows.length === 0) {
    await new Parse.Object('PostLike').save({ user: userPtr(userId), post }, M);
    post.increment('likeCount', 1);
    await post.save(null, M);
    await notify({ type: 2, from: userId, to: ownerId, post });
  } else if (!like && rows.length > 0) {
    await Parse.Object.destroyAll(rows, M);
    post.set('likeCount', Math.max(0, (post.get('likeCount') || 0) - 1));
    await post.save(null, M);
    await unnotify({ type: 2, from: userId, to: ownerId, post });
  }
  return { isLiked: like, likeCount: post.get('likeCount') || 0 };
});

Parse.Cloud.define('post-delete', async (req) => {
  const userId = need(req.params.userId, 'userId');
  const post = await new Parse.Query('Post').get(need(req.params.postId, 'postId'), M).catch(() => null);
  if (!post) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'post not found');
  const ownerId = idOf(post.get('user'));
  if (ownerId !== userId) throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'not the owner');
  if (post.get('status') !== 'user_delete') {
    post.set('status', 'user_delete');
    await post.save(null, M);
    await bumpSystemData(ownerId, { postCount: -1 });
  }
  return { status: 'user_delete' };
});

Parse.Cloud.define('post-hot', async (req) => {
  const q = postQuery();
  q.equalTo('status', 'public');
  const country = req.params.country;
  if (country && country !== 'ALL') q.equalTo('country', country);
  q.descending('likeCount');
  q.addDescending('viewCount');
  q.addDescending('createdAt');
  q.limit(50);
  return postsJSON(await q.find(M), req.params.userId || (req.user && req.user.id));
});

Parse.Cloud.define('post-nearby', async (req) => {
  const me = await getUser(need(req.params.userId, 'userId'));
  if (!me || !me.get('location')) return [];
  const uq = new Parse.Query(Parse.User);
  uq.near('location', me.get('location'));
  uq.notEqualTo('objectId', me.id);
  uq.limit(100);
  const users = await uq.find(M);
  if (users.length === 0) return [];
  const q = postQuery();
  q.containedIn('user', users.map((u) => userPtr(u.id)));
  q.equalTo('status', 'public');
  q.descending('createdAt');
  q.limit(50);
  return postsJSON(await q.find(M), me.id);
});

Parse.Cloud.define('post-tagged', async (req) => {
  const tag = normTag(need(req.params.tag_name, 'tag_name'));
  const { skip, limit } = paging(req.params, 20);
  const q = postQuery();
  q.containsAll('tags', [tag]);
  q.equalTo('status', 'public');
  q.descending('createdAt');
  q.skip(skip);
  q.limit(limit);
  return postsJSON(await q.find(M), req.params.userId || (req.user && req.user.id));
});

// posts liked by userId (the profile owner)
Parse.Cloud.define('post-liked', async (req) => {
  const userId = need(req.params.userId, 'userId');
  const { skip, limit } = paging(req.params, 20);
  const q = new Parse.Query('PostLike');
  q.equalTo('user', userPtr(userId));
  q.include('post');
  q.include('post.user');
  q.include('post.beat');
  q.descending('createdAt');
  q.skip(skip);
  q.limit(limit);
  const posts = (await q.find(M)).map((l) => l.get('post')).filter((p) => p && p.get('status') !== undefined);
  return postsJSON(posts, (req.user && req.user.id) || userId);
});

// posts shared by `user` (the profile owner)
Parse.Cloud.define('post-shared', async (req) => {
  const userId = need(req.params.user, 'user');
  const { skip, limit } = paging(req.params, 20);
  const q = new Parse.Query('Activity');
  q.equalTo('user', userPtr(userId));
  q.equalTo('type', 'share');
  q.include('post');
  q.include('post.user');
  q.include('post.beat');
  q.descending('createdAt');
  q.skip(skip);
  q.limit(limit);
  const posts = (await q.find(M)).map((a) => a.get('post')).filter((p) => p && p.get('status') !== undefined);
  return postsJSON(posts, (req.user && req.user.id) || userId);
});

// Following feed: public "post"/"share" Activities of the users `user` follows, newest first.
Parse.Cloud.define('feeds', async (req) => {
  const userId = need(req.params.user, 'user');
  const limit = Math.min(parseInt(req.params.limit, 10) || 10, 100);
  const followees = await followeeIds(userId);
  if (followees.length === 0) return [];
  const q = new Parse.Query('Activity');
  q.containedIn('user', followees.map(userPtr));
  q.containedIn('type', ['post', 'share']);
  q.equalTo('privacy', 'public');
  q.include('user');
  q.include('post');
  q.include('post.user');
  q.include('post.beat');
  const toTime = asDate(req.params.to_time);
  const fromTime = asDate(req.params.from_time);
  const fromId = req.params.from_id;
  if (fromId) q.notEqualTo('objectId', fromId);
  let rows;
  if (fromTime) {
    // newer than the first item: the oldest `limit` of them, then newest first
    q.greaterThan('createdAt', fromTime);
    q.ascending('createdAt');
    q.limit(limit);
    rows = (await q.find(M)).reverse();
  } else {
    if (toTime) q.lessThan('createdAt', toTime);
    q.descending('createdAt');
    q.limit(limit);
    rows = await q.find(M);
  }
  const posts = rows.map((a) => a.get('post')).filter((p) => p && p.get('status') !== undefined);
  const liked = await likedPostSet(userId, posts.map((p) => p.id));
  const followed = await followedSet(userId, posts.map((p) => idOf(p.get('user'))));
  return rows.map((a) => {
    const j = json(a);
    const p = a.get('post');
    if (p && p.get('status') !== undefined) j.post = postJSON(p, liked, followed);
    if (j.user && j.user.__type === 'Object') j.user.isFollowed = followed.has(j.user.objectId) || followees.includes(j.user.objectId);
    return j;
  });
});

// ---------------------------------------------------------------- comments

async function commentsJSON(comments, viewerId) {
  const liked = await likedCommentSet(viewerId, comments.map((c) => c.id));
  return comments.map((c) => {
    const j = json(c);
    j.isLiked = liked.has(c.id);
    if (typeof j.replyCount !== 'number') j.replyCount = 0;
    if (typeof j.likeCount !== 'number') j.likeCount = 0;
    return j;
  });
}

// top-level comments of a post, oldest first
Parse.Cloud.define('comments', async (req) => {
  const postId = need(req.params.post, 'post');
  const { skip, limit } = paging(req.params, 100);
  const q = new Parse.Query('Comment');
  q.equalTo('post', ptr('Post', postId));
  q.doesNotExist('parent');
  q.equalTo('status', 1);
  q.include('user');
  q.ascending('createdAt');
  q.skip(skip);
  q.limit(limit);
  return commentsJSON(await q.find(M), req.params.sessionId || (req.user && req.user.id));
});

// every reply under a comment (replies to replies too), oldest first
Parse.Cloud.define('comments-child', async (req) => {
  const parentId = need(req.params.parent, 'parent');
  const all = [];
  let level = [parentId];
  for (let depth = 0; depth < 5 && level.length; depth++) {
    const q = new Parse.Query('Comment');
    q.containedIn('parent', level.map((id) => ptr('Comment', id)));
    q.equalTo('status', 1);
    q.include('user');
    q.limit(1000);
    const found = await q.find(M);
    all.push(...found);
    level = found.map((c) => c.id);
  }
  all.sort((a, b) => a.createdAt - b.createdAt);
  return commentsJSON(all, req.params.sessionId || (req.user && req.user.id));
});

Parse.Cloud.define('comment-like', async (req) => {
  const userId = need(req.params.user, 'user');
  const comment = await new Parse.Query('Comment').get(need(req.params.comment, 'comment'), M).catch(() => null);
  if (!comment) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'comment not found');
  const like = req.params.type !== 'unlike';
  const q = new Parse.Query('CommentLike');
  q.equalTo('user', userPtr(userId));
  q.equalTo('comment', comment);
  const rows = await q.find(M);
  const postId = req.params.postId || idOf(comment.get('post'));
  const authorId = idOf(comment.get('user')) || req.params.commentUser;
  if (like && rows.length === 0) {
    const cl = new Parse.Object('CommentLike');
    cl.set({ user: userPtr(userId), comment });
    if (postId) cl.set('post', ptr('Post', postId));
    await cl.save(null, M);
    comment.increment('likeCount', 1);
    await comment.save(null, M);
    await notify({ type: 2, from: userId, to: authorId, post: postId });
  } else if (!like && rows.length > 0) {
    await Parse.Object.destroyAll(rows, M);
    comment.set('likeCount', Math.max(0, (comment.get('likeCount') || 0) - 1));
    await comment.save(null, M);
  }
  return { isLiked: like, likeCount: comment.get('likeCount') || 0 };
});

// A new Comment (saved by the app): post commentCount, the thread root's replyCount, notify type 3.
Parse.Cloud.afterSave('Comment', async (req) => {
  const c = req.object;
  if (req.original || c.existed()) return;
  const postId = idOf(c.get('post'));
  const fromId = idOf(c.get('user'));
  let ownerId = idOf(c.get('post_user'));
  if (postId) {
    const post = await new Parse.Query('Post').get(postId, M).catch(() => null);
    if (post) {
      post.increment('commentCount', 1);
      await post.save(null, M);
      ownerId = idOf(post.get('user')) || ownerId;
    }
  }
  let parentId = idOf(c.get('parent'));
  let parentUserId = idOf(c.get('parent_user'));
  if (parentId) {
    // find the top-level comment of the thread
    let root = await new Parse.Query('Comment').get(parentId, M).catch(() => null);
    if (root && !parentUserId) parentUserId = idOf(root.get('user'));
    for (let i = 0; root && root.get('parent') && i < 5; i++) {
      root = await new Parse.Query('Comment').get(idOf(root.get('parent')), M).catch(() => null);
    }
    if (root) {
      root.increment('replyCount', 1);
      await root.save(null, M);
    }
  }
  if (ownerId) await notify({ type: 3, from: fromId, to: ownerId, post: postId });
  if (parentUserId && parentUserId !== ownerId) await notify({ type: 3, from: fromId, to: parentUserId, post: postId });
});

// A new "share" Activity (saved by the app): shareCount, MostShare ranking, notify type 4.
Parse.Cloud.afterSave('Activity', async (req) => {
  const a = req.object;
  if (req.original || a.existed() || a.get('type') !== 'share') return;
  const post = await new Parse.Query('Post').get(idOf(a.get('post')), M).catch(() => null);
  if (!post) return;
  post.increment('shareCount', 1);
  await post.save(null, M);
  await notify({ type: 4, from: idOf(a.get('user')), to: idOf(post.get('user')), post });

  for (const country of [...new Set(['ALL', post.get('country')].filter(Boolean))]) {
    const q = new Parse.Query('MostShare');
    q.equalTo('country', country);
    q.include('post_id');
    q.limit(1000);
    const rows = await q.find(M);
    if (!rows.some((r) => idOf(r.get('post_id')) === post.id)) {
      const row = new Parse.Object('MostShare');
      row.set({ country, post_id: post, order: rows.length + 1 });
      rows.push(row);
    }
    const shares = (r) => (idOf(r.get('post_id')) === post.id ? post.get('shareCount')
      : (r.get('post_id') && r.get('post_id').get('shareCount')) || 0);
    rows.sort((x, y) => shares(y) - shares(x));
    rows.forEach((r, i) => r.set('order', i + 1));
    await Parse.Object.saveAll(rows, M);
  }
});

// A Beat carries its title and singer folded as the app folds a search query
// (AppUtils.normalizeForSearch: no accents, đ as d, lower case), in titleSearch and singerSearch.
const fold = (text) => String(text || '').normalize('NFD').replace(/\p{M}+/gu, '')
  .replace(/đ/g, 'd').replace(/Đ/g, 'D').toLowerCase();
Parse.Cloud.beforeSave('Beat', (req) => {
  req.object.set('titleSearch', fold(req.object.get('title')));
  req.object.set('singerSearch', fold(req.object.get('singer')));
});

// Every user gets one UserSystemData row at sign-up.
Parse.Cloud.afterSave(Parse.User, async (req) => {
  if (req.original || req.object.existed()) return;
  await systemData(req.object.id);
});

// ---------------------------------------------------------------- notifications

// tab 0: what others did to me (types 1-5)
Parse.Cloud.define('notification-me', async (req) => {
  const userId = need(req.params.userId, 'userId');
  const q = new Parse.Query('UserNotification');
  q.equalTo('toUser', userPtr(userId));
  q.equalTo('userType', 1);
  q.containedIn('type', [1, 2, 3, 4, 5]);
  return notificationList(q, req.params);
});

// tab 1: what the users I follow did (types 1-7), except to me
Parse.Cloud.define('notification-follow', async (req) => {
  const userId = need(req.params.userId, 'userId');
  const followees = await followeeIds(userId);
  if (followees.length === 0) return [];
  const q = new Parse.Query('UserNotification');
  q.containedIn('fromUser', followees.map(userPtr));
  q.notEqualTo('toUser', userPtr(userId));
  q.equalTo('userType', 1);
  q.containedIn('type', [1, 2, 3, 4, 5, 6, 7]);
  return notificationList(q, req.params);
});

// tab 2: someone joined my duet (type 8)
Parse.Cloud.define('notification-collaps', async (req) => {
  const userId = need(req.params.userId, 'userId');
  const q = new Parse.Query('UserNotification');
  q.equalTo('toUser', userPtr(userId));
  q.equalTo('type', 8);
  return notificationList(q, req.params);
});

// tab 3: system messages (userType 0), to me or to everyone
Parse.Cloud.define('notification-system', async (req) => {
  const userId = need(req.params.userId, 'userId');
  const toMe = new Parse.Query('UserNotification').equalTo('toUser', userPtr(userId));
  const toAll = new Parse.Query('UserNotification').doesNotExist('toUser');
  const q = Parse.Query.or(toMe, toAll);
  q.equalTo('userType', 0);
  return notificationList(q, req.params);
});
