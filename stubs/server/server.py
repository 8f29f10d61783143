#!/usr/bin/env python3
"""Stand-in for the travel app's backend (the app's own server cannot be had).

Serves the HTTP API the app's code calls (http://host:8808//area/name, envelope {code, msg, data}) from data held in memory: accounts with SMS codes
(printed to stdout, there is no SMS gateway), sessions (JSESSIONID), scenic areas, comments, travel notes,
voice guides, collections, ticket orders (paid only by the payment provider's //pay/notify), start page,
company texts and version check. Any other GET answers the file of that path under files/.
Python 3 standard library only. Listens on 127.0.0.1 only.

    python3 stubs/server/server.py --port 8808 --seed stubs/server/seed.json [--seed more.json ...]

Seed strings may hold ${server}, replaced by http://127.0.0.1:<port>; time fields may be relative ("+30d", "-1d").
"""
import argparse, hashlib, json, math, mimetypes, os, random, re, threading, time, traceback
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote

FILES = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'files')
LOCK = threading.RLock()
START = int(time.time() * 1000)
PAGE = 10
COLLS = ('users', 'cities', 'scenics', 'homeBanners', 'scenicSpots', 'voiceGuides', 'companyTexts', 'startPages',
         'appVersions', 'notes', 'praises', 'evaluates', 'scenicEvaluates', 'replies', 'collects', 'orders',
         'reports', 'feedbacks', 'tickets')
DB = {c: {} for c in COLLS}
NEXT = {c: 0 for c in COLLS}
DEFAULTS = {'userImage': None}
SESSIONS = {}
CODES = {}
ALREADY_SCENIC = '该用户已经收藏过了。。。'
ALREADY_VOICE = '已收藏了该语音导游。'


def now():
    return int(time.time() * 1000)


class Refuse(Exception):
    def __init__(self, msg, data=None):
        Exception.__init__(self, msg)
        self.msg, self.data = msg, data


def num(v, default=0, kind=int):
    try:
        return kind(float(v)) if kind is int else kind(v)
    except (TypeError, ValueError, OverflowError):
        return default


def new_id(coll):
    NEXT[coll] += 1
    return NEXT[coll]


def add(coll, rec):
    rec['id'] = new_id(coll)
    DB[coll][rec['id']] = rec
    return rec


# ---------------------------------------------------------------- seed

def rel_time(v):
    if isinstance(v, str):
        m = re.match(r'^([+-]\d+)([dhm])$', v.strip())
        if m:
            return START + int(m.group(1)) * {'d': 86400000, 'h': 3600000, 'm': 60000}[m.group(2)]
        return START if v == 'now' else num(v, START)
    return v


def fix(v, base):
    if isinstance(v, dict):
        return {k: (rel_time(fix(x, base)) if k.endswith('Time') else fix(x, base)) for k, x in v.items()}
    if isinstance(v, list):
        return [fix(x, base) for x in v]
    if isinstance(v, str):
        return v.replace('${server}', base)
    return v


def load_seed(path, base):
    with open(path, encoding='utf-8') as f:
        seed = fix(json.load(f), base)
    DEFAULTS.update(seed.get('defaults', {}))
    for coll in COLLS:
        for rec in seed.get(coll, []):
            rec.setdefault('createTime', START)
            rec['id'] = num(rec.get('id'), None) or new_id(coll)
            NEXT[coll] = max(NEXT[coll], rec['id'])
            if coll == 'scenics':
                for t in rec.get('tickets', []):
                    t['scenicId'] = rec['id']
                    t.setdefault('createTime', START)
                    DB['tickets'][t['id']] = t
                    NEXT['tickets'] = max(NEXT['tickets'], t['id'])
            if coll == 'users':
                new_user(rec)
            if coll == 'orders':
                t = DB['tickets'].get(num(rec.get('ticketId')), {})
                for k in ('ticketName', 'ticketType', 'ticketPrice', 'scenicId'):
                    rec.setdefault(k, t.get(k))
                rec.setdefault('tradeNo', trade_no())
                rec.setdefault('payType', 0)
                rec.setdefault('ticketStatus', 0)
                rec.setdefault('paid', True)
                rec.setdefault('validTime', START + 30 * 86400000)
                rec.setdefault('finishTime', rec['validTime'])
                rec.setdefault('qrCode', 'YIYOU-%d-%s' % (rec['id'], rec['tradeNo']))
            if coll == 'notes':
                rec.setdefault('notesImage', None)
                rec.setdefault('address', None)
            DB[coll][rec['id']] = rec


# ---------------------------------------------------------------- shapes

def by_new(recs):
    return sorted(recs, key=lambda r: (r.get('createTime', 0), r['id']), reverse=True)


def by_old(recs):
    return sorted(recs, key=lambda r: (r.get('createTime', 0), r['id']))


def home_order():
    return sorted(DB['scenics'].values(), key=lambda s: (s.get('scenicOrder', 0), s['id']))


def paged(items, p):
    n = max(1, num(p.get('page'), 1))
    return items[(n - 1) * PAGE:n * PAGE]


def user(uid):
    return DB['users'].get(num(uid, -1))


def nick(uid):
    u = user(uid)
    return u['userNickname'] if u else ''


def avatar(uid):
    u = user(uid)
    return u['userImage'] if u else None


def aliases(s):
    return [{'id': a.get('id', 0), 'aliasName': a.get('aliasName', ''), 'createTime': a.get('createTime', START)}
            for a in s.get('aliases', [])]


def scenic_json(s, distance=0):
    al = aliases(s)
    return {'id': s['id'], 'scenicName': s.get('scenicName', ''), 'scenicCover': s.get('scenicCover'),
            'scenicAddress': s.get('scenicAddress', ''), 'scenicIntroduce': s.get('scenicIntroduce', ''),
            'scenicIntroduceVoice': s.get('scenicIntroduceVoice'), 'scenicOrder': s.get('scenicOrder', 0),
            'scenicAlias': ','.join(a['aliasName'] for a in al), 'distance': distance,
            'longitude': float(s.get('longitude', 0)), 'latitude': float(s.get('latitude', 0)),
            'scenicStartTime': s.get('scenicStartTime', 0), 'scenicEndTime': s.get('scenicEndTime', 0),
            'aliases': al}


def collect_json(c):
    k = scenic_json(DB['scenics'].get(c['scenicId'], {'id': c['scenicId']}))
    k['aliasList'] = k.pop('aliases')
    k.update(id=c['id'], scenicId=c['scenicId'], createTime=c['createTime'])
    return k


def user_json(u):
    out = {k: u.get(k) for k in ('openId', 'userNickname', 'userImage', 'userType', 'userPhone', 'address',
                                'signature', 'createTime')}
    out['id'] = str(u['id'])
    out['notesCount'] = sum(1 for n in DB['notes'].values() if n['userId'] == u['id'])
    out['orderCount'] = sum(1 for o in DB['orders'].values() if o['userId'] == u['id'] and listed(o))
    return out


def praise_json(r):
    return {'id': r['id'], 'notesId': r['notesId'], 'userId': r['userId'], 'praiseId': r['praiseId'],
            'praiseNickname': nick(r['praiseId']), 'createTime': r['createTime']}


def note_comment_json(r):
    reply = r.get('type', 0) == 1
    return {'id': r['id'], 'notesId': r['notesId'], 'userId': r['userId'], 'type': 1 if reply else 0,
            'evaluateId': r['evaluateId'], 'evaluateNickname': nick(r['evaluateId']),
            'evaluateImage': avatar(r['evaluateId']), 'byEvaluateId': r.get('byEvaluateId', 0) if reply else 0,
            'byEvaluateNickname': nick(r.get('byEvaluateId')) if reply else '',
            'byEvaluateImage': (avatar(r.get('byEvaluateId')) or '') if reply else '',
            'evaluateContent': r.get('evaluateContent', ''), 'createTime': r['createTime']}


def note_json(n):
    evs = [e for e in DB['evaluates'].values() if e['notesId'] == n['id']]
    notes = {k: n.get(k) for k in ('id', 'userId', 'scenicId', 'notesImage', 'notesContent', 'address', 'createTime')}
    notes.update(notesComment=len(evs), longitude=float(n.get('longitude') or 0), latitude=float(n.get('latitude') or 0))
    return {'userId': n['userId'], 'userNickname': nick(n['userId']), 'userImage': avatar(n['userId']),
            'notes': notes, 'praises': [praise_json(r) for r in by_new(r for r in DB['praises'].values() if r['notesId'] == n['id'])],
            'evaluates': [note_comment_json(e) for e in by_old(evs)]}


def reply_json(r):
    return {'id': r['id'], 'evaluateId': r['evaluateId'], 'userId': r['userId'], 'userNickname': nick(r['userId']),
            'userImage': avatar(r['userId']), 'byReplyId': r['byReplyId'], 'byReplyNickname': nick(r['byReplyId']),
            'byReplyImage': avatar(r['byReplyId']), 'replyContent': r['replyContent'], 'createTime': r['createTime']}


def scenic_comment_json(c):
    return {'id': c['id'], 'scenicId': c['scenicId'], 'userId': c['userId'], 'userImage': avatar(c['userId']),
            'userNickname': nick(c['userId']), 'evaluateContent': c.get('evaluateContent', ''),
            'evaluateImage': c.get('evaluateImage'), 'createTime': c['createTime'],
            'replies': [reply_json(r) for r in by_old(r for r in DB['replies'].values() if r['evaluateId'] == c['id'])]}


def guide(sid):
    for g in DB['voiceGuides'].values():
        if num(g.get('scenicId')) == sid:
            return g
    return None


def voice_json(v, sid, spot=None):
    return {'voiceId': v.get('voiceId', 0), 'voiceType': 0 if spot is None else 1, 'scenicId': sid,
            'scenicSpotId': spot, 'voiceLanguage': v.get('voiceLanguage', 0), 'voiceSex': v.get('voiceSex', 1),
            'voiceUrl': v.get('voiceUrl'), 'createTime': v.get('createTime', START)}


def spot_base(p):
    return {k: p.get(k) for k in ('id', 'scenicId', 'scenicSpotName', 'scenicSpotFirstName', 'scenicCover',
                                  'scenicSpotContent', 'scenicSpotContentVoice', 'createTime')}


def banners(sid, items):
    return [{'id': b.get('id', 0), 'scenicId': sid, 'scenicBanner': b.get('scenicBanner'),
             'createTime': b.get('createTime', START)} for b in items]


def spots_of(sid):
    return sorted((p for p in DB['scenicSpots'].values() if num(p.get('scenicId')) == sid), key=lambda p: p['id'])


def listed(o):
    return o.get('paid') and o.get('ticketStatus') in (0, 1, 2)


def order_json(o):
    s = DB['scenics'].get(o['scenicId'], {})
    out = {k: o.get(k) for k in ('id', 'scenicId', 'ticketId', 'ticketName', 'ticketType', 'ticketPrice', 'payType',
                                'ticketStatus', 'qrCode', 'tradeNo', 'createTime', 'validTime', 'finishTime')}
    out.update(scenicName=o.get('scenicName', s.get('scenicName', '')), scenicCover=o.get('scenicCover', s.get('scenicCover')),
               scenicIntroduce=o.get('scenicIntroduce', s.get('scenicIntroduce', '')))
    return out


def trade_no():
    return time.strftime('%Y%m%d%H%M%S') + '%06d' % random.randrange(10 ** 6)


def matches(s, kw):
    kw = kw.lower()
    texts = [s.get('scenicName', ''), s.get('scenicAddress', '')] + [a['aliasName'] for a in aliases(s)]
    return any(kw in (t or '').lower() for t in texts)


# ---------------------------------------------------------------- handlers

ROUTES = {}


def route(path, session=False, empty=None):
    def wrap(fn):
        ROUTES[path] = (fn, session, empty)
        return fn
    return wrap


def scenic_of(v):
    s = DB['scenics'].get(num(v, -1))
    if not s:
        raise Refuse('景区不存在')
    return s


def text(p, key):
    v = (p.get(key) or '').strip()
    if not v:
        raise Refuse('请输入内容')
    return v


def check_code(phone, typ, code):
    c = CODES.get((phone, typ))
    if not c or c[1] < now() or c[0] != (code or '').strip():
        raise Refuse('验证码错误')


def new_user(rec):
    """Fills in the fields that a new account has by default."""
    for k, d in (('userType', 0), ('userPassword', ''), ('userImage', DEFAULTS['userImage'])):
        if not rec.get(k):
            rec[k] = d
    for k in ('openId', 'userPhone', 'address', 'signature'):
        rec.setdefault(k, None)
    rec['userNickname'] = rec.get('userNickname') or '用户%d' % rec['id']
    return rec


def phone_user(phone):
    for u in DB['users'].values():
        if phone and u.get('userPhone') == phone:
            return u
    return None


@route('/login/getCode')
def get_code(p, uid, arg):
    phone, typ = (p.get('userPhone') or '').strip(), str(num(p.get('type'), 0))
    if not re.match(r'^1\d{10}$', phone):
        raise Refuse('手机号格式不正确')
    code = '%06d' % random.randrange(10 ** 6)
    CODES[(phone, typ)] = (code, now() + 600000)
    print('SMS code for %s (type %s): %s' % (phone, typ, code), flush=True)
    return '验证码已发送', None


@route('/login/register')
def register(p, uid, arg):
    phone, pwd = (p.get('userPhone') or '').strip(), p.get('userPassword') or ''
    check_code(phone, '0', p.get('code'))
    if phone_user(phone):
        raise Refuse('该手机号已注册')
    if not pwd:
        raise Refuse('请输入密码')
    del CODES[(phone, '0')]
    new_user(add('users', {'userPhone': phone, 'userPassword': pwd, 'createTime': now()}))
    return '注册成功', None


@route('/login/login')
def login(p, uid, arg):
    typ = num(p.get('type'), 0)
    if typ == 0:
        u = phone_user((p.get('userPhone') or '').strip())
        if not u:
            raise Refuse('该手机号未注册')
        if not u.get('userPassword') or u['userPassword'] != p.get('userPassword'):
            raise Refuse('密码错误')
    else:
        oid = p.get('openId') or ''
        if not oid:
            raise Refuse('登录失败')
        u = next((x for x in DB['users'].values() if x.get('userType') == typ and x.get('openId') == oid), None)
        if not u:
            u = new_user(add('users', {'userType': typ, 'openId': oid, 'userNickname': p.get('userNickname'),
                                       'userImage': p.get('userImage'), 'createTime': now()}))
    sid = os.urandom(16).hex()
    SESSIONS[sid] = u['id']
    data = user_json(u)
    data.update(sessionId=sid, token=os.urandom(12).hex())
    return '登录成功', data, {'Set-Cookie': 'JSESSIONID=%s; Path=/' % sid}


@route('/login/forgetPassword')
def forget_password(p, uid, arg):
    phone = (p.get('userPhone') or '').strip()
    check_code(phone, '2', p.get('code'))
    u = phone_user(phone)
    if not u:
        raise Refuse('该手机号未注册')
    if not p.get('userPassword'):
        raise Refuse('请输入密码')
    del CODES[(phone, '2')]
    u['userPassword'] = p['userPassword']
    return '密码已重置', None


@route('/login/logout')
def logout(p, uid, arg):
    SESSIONS.pop(p['_sid'], None)
    return '退出成功', None


@route('/user/personalCenter', True)
def personal_center(p, uid, arg):
    return '获取成功', user_json(user(uid))


@route('/user/modifyPassword', True)
def modify_password(p, uid, arg):
    u = user(uid)
    if u.get('userPassword') != p.get('oldPassword'):
        raise Refuse('原密码错误')
    if not p.get('newPassword'):
        raise Refuse('请输入密码')
    u['userPassword'] = p['newPassword']
    return '密码修改成功', None


@route('/user/modifyPhone', True)
def modify_phone(p, uid, arg):
    phone = (p.get('userPhone') or '').strip()
    check_code(phone, '3', p.get('code'))
    other = phone_user(phone)
    if other and other['id'] != uid:
        raise Refuse('该手机号已被使用')
    del CODES[(phone, '3')]
    user(uid)['userPhone'] = phone
    return '手机号修改成功', None


@route('/user/userModify', True)
def user_modify(p, uid, arg):
    u = user(uid)
    for k in ('userImage', 'userNickname', 'signature'):
        if p.get(k):
            u[k] = p[k]
    return '修改成功', user_json(u)


@route('/home/homeIndex')
def home_index(p, uid, arg):
    first = num(p.get('page'), 1) <= 1
    banners = [{k: b.get(k) for k in ('id', 'title', 'image', 'scenicId', 'createTime')}
               for b in sorted(DB['homeBanners'].values(), key=lambda b: b['id'])] if first else []
    return '获取成功', {'scenics': [scenic_json(s) for s in paged(home_order(), p)], 'banners': banners}


@route('/home/scenicDetails')
def scenic_details(p, uid, arg):
    s = scenic_of(arg)
    sid = s['id']
    d = scenic_json(s)
    d.update(scenicDJStartTime=s.get('scenicDJStartTime', 0), scenicDJEndTime=s.get('scenicDJEndTime', 0))
    know = s.get('scenicKnow') or {}
    d['scenicKnow'] = dict(know, id=know.get('id', sid), scenicId=sid, createTime=know.get('createTime', START))
    d['scenicBanners'] = banners(sid, s.get('scenicBanners', []))
    d['tickets'] = [{k: t.get(k) for k in ('id', 'scenicId', 'ticketType', 'ticketName', 'ticketOriginalPrice',
                                           'ticketPrice', 'createTime')} for t in s.get('tickets', [])]
    d['scenicSpecials'] = [dict(x, scenicId=sid, createTime=x.get('createTime', START))
                           for x in sorted(s.get('scenicSpecials', []), key=lambda x: x.get('scenicOrder', 0))]
    d['notes'] = [note_json(n) for n in by_new(n for n in DB['notes'].values() if n.get('scenicId') == sid)[:3]]
    d['scenicEvaluates'] = [scenic_comment_json(c) for c in by_new(c for c in DB['scenicEvaluates'].values() if c['scenicId'] == sid)[:5]]
    g = guide(sid)
    d['voices'] = [voice_json(v, sid) for v in g.get('voices', [])] if g else []
    return '获取成功', d


@route('/home/scenicSpots')
def scenic_spots(p, uid, arg):
    return '获取成功', [spot_base(x) for x in spots_of(num(arg, -1))]


@route('/home/searchScenic')
def search_scenic(p, uid, arg):
    kw = p.get('keyword') or arg or ''
    return '获取成功', [scenic_json(s) for s in home_order() if matches(s, kw)]


@route('/home/scenicHotEvaluate')
def scenic_hot_evaluate(p, uid, arg):
    sid = num(p.get('id'), -1)
    return '获取成功', [scenic_comment_json(c) for c in paged(by_new(c for c in DB['scenicEvaluates'].values() if c['scenicId'] == sid), p)]


@route('/home/scenicEvaluateReply', True)
def scenic_evaluate_reply(p, uid, arg):
    c = DB['scenicEvaluates'].get(num(p.get('id'), -1))
    if not c:
        raise Refuse('评论不存在')
    content = text(p, 'content')
    by = num(p.get('byUserId'), -1)
    r = add('replies', {'evaluateId': c['id'], 'userId': uid, 'byReplyId': by if user(by) else c['userId'],
                        'replyContent': content, 'createTime': now()})
    return '回复成功', reply_json(r)


@route('/user/publishScenicEvaluate', True)
def publish_scenic_evaluate(p, uid, arg):
    s = scenic_of(p.get('scenicId'))
    c = add('scenicEvaluates', {'scenicId': s['id'], 'userId': uid, 'evaluateContent': text(p, 'content'),
                                'evaluateImage': p.get('images') or None, 'createTime': now()})
    return '发布成功', scenic_comment_json(c)


def not_collected(uid, typ, sid, msg):
    c = next((c for c in DB['collects'].values()
              if c['userId'] == uid and c['type'] == typ and c['scenicId'] == sid), None)
    if c:
        raise Refuse(msg, {'id': c['id']})


def collect(uid, typ, sid, msg):
    not_collected(uid, typ, sid, msg)
    c = add('collects', {'userId': uid, 'type': typ, 'scenicId': sid, 'createTime': now()})
    return '收藏成功', {'id': c['id'], 'scenicId': sid, 'type': typ}


@route('/home/checkUserScenic')
def check_user_scenic(p, uid, arg):
    not_collected(num(p.get('userId'), -1), 1, num(p.get('scenicId'), -1), ALREADY_SCENIC)
    return '未收藏', None


@route('/home/collectScenic', True)
def collect_scenic(p, uid, arg):
    return collect(uid, 1, scenic_of(p.get('scenicId'))['id'], ALREADY_SCENIC)


@route('/user/allScenic')
def all_scenic(p, uid, arg):
    return '获取成功', [scenic_json(s) for s in paged(home_order(), p)]


def metres(lat1, lon1, lat2, lon2):
    f1, f2 = math.radians(lat1), math.radians(lat2)
    a = math.sin((f2 - f1) / 2) ** 2 + math.cos(f1) * math.cos(f2) * math.sin(math.radians(lon2 - lon1) / 2) ** 2
    return 2 * 6371000 * math.asin(min(1.0, math.sqrt(a)))


@route('/nearBy/index')
def near_by(p, uid, arg):
    lon, lat = num(p.get('longitude'), None, float), num(p.get('latitude'), None, float)
    if lon is None or lat is None or (lon == 0 and lat == 0) or not abs(lat) <= 90 or not abs(lon) <= 180:
        items = [scenic_json(s) for s in home_order()]
    else:
        items = sorted((scenic_json(s, int(round(metres(lat, lon, float(s.get('latitude', 0)), float(s.get('longitude', 0))))))
                        for s in home_order()), key=lambda x: x['distance'])
    return '获取成功', paged(items, p)


@route('/home/cities')
def cities(p, uid, arg):
    cs = sorted(DB['cities'].values(), key=lambda c: (c.get('cityFirstName', ''), c.get('cityName', '')))
    return '获取成功', [{k: c.get(k) for k in ('id', 'cityName', 'cityFirstName', 'latitude', 'longitude')} for c in cs]


@route('/notes/index')
def notes_index(p, uid, arg):
    return '获取成功', [note_json(n) for n in paged(by_new(DB['notes'].values()), p)]


@route('/user/myNotes', True, [])
def my_notes(p, uid, arg):
    return '获取成功', [note_json(n) for n in paged(by_new(n for n in DB['notes'].values() if n['userId'] == uid), p)]


@route('/user/publishNotes', True)
def publish_notes(p, uid, arg):
    s = scenic_of(p.get('scenicId'))
    n = add('notes', {'userId': uid, 'scenicId': s['id'], 'notesContent': text(p, 'notesContent'),
                      'notesImage': p.get('notesImage') or None, 'address': p.get('address') or None,
                      'longitude': num(p.get('longitude'), float(s.get('longitude', 0)), float),
                      'latitude': num(p.get('latitude'), float(s.get('latitude', 0)), float), 'createTime': now()})
    return '发布成功', note_json(n)


def note_of(p):
    n = DB['notes'].get(num(p.get('notesId'), -1))
    if not n:
        raise Refuse('游记不存在')
    return n


@route('/notes/notesPraise', True)
def notes_praise(p, uid, arg):
    n = note_of(p)
    if any(r['notesId'] == n['id'] and r['praiseId'] == uid for r in DB['praises'].values()):
        raise Refuse('已经点过赞了')
    return '点赞成功', praise_json(add('praises', {'notesId': n['id'], 'userId': n['userId'], 'praiseId': uid, 'createTime': now()}))


@route('/notes/cancelPraise', True)
def cancel_praise(p, uid, arg):
    r = DB['praises'].get(num(p.get('id') or arg, -1))
    if not r or r['praiseId'] != uid:
        raise Refuse('点赞不存在')
    del DB['praises'][r['id']]
    return '已取消', None


@route('/notes/notesEvaluate', True)
def notes_evaluate(p, uid, arg):
    n = note_of(p)
    e = add('evaluates', {'notesId': n['id'], 'userId': n['userId'], 'type': 0, 'evaluateId': uid, 'byEvaluateId': 0,
                          'evaluateContent': text(p, 'evaluateContent'), 'createTime': now()})
    return '评论成功', note_comment_json(e)


@route('/notes/notesReply', True)
def notes_reply(p, uid, arg):
    n = note_of(p)
    content = text(p, 'evaluateContent')
    by = num(p.get('byEvaluateId'), -1)
    parent = DB['evaluates'].get(num(p.get('evaluateId'), -1))
    if not user(by):
        if not parent:
            raise Refuse('回复对象不存在')
        by = parent['evaluateId']
    e = add('evaluates', {'notesId': n['id'], 'userId': n['userId'], 'type': 1, 'evaluateId': uid, 'byEvaluateId': by,
                          'parentId': parent['id'] if parent else 0, 'evaluateContent': content, 'createTime': now()})
    return '回复成功', note_comment_json(e)


@route('/notes/deletNotesEvaluate', True)
def delete_evaluate(p, uid, arg):
    e = DB['evaluates'].get(num(p.get('id'), -1))
    if not e or e['evaluateId'] != uid:
        raise Refuse('无权删除')
    del DB['evaluates'][e['id']]
    return '删除成功', None


@route('/notes/deleteNotes', True)
def delete_notes(p, uid, arg):
    n = note_of(p)
    if n['userId'] != uid:
        raise Refuse('无权删除')
    del DB['notes'][n['id']]
    for coll in ('praises', 'evaluates', 'reports'):
        for k in [k for k, r in DB[coll].items() if r['notesId'] == n['id']]:
            del DB[coll][k]
    return '删除成功', None


@route('/notes/inform')
def inform(p, uid, arg):
    n = note_of(p)
    add('reports', {'notesId': n['id'], 'userId': uid or 0, 'informContent': p.get('informContent', ''),
                    'createTime': now()})
    return '举报成功', None


def guide_scenics():
    return [s for s in home_order() if guide(s['id'])]


@route('/voice/voiceGuide')
def voice_guide(p, uid, arg):
    return '获取成功', [scenic_json(s) for s in paged(guide_scenics(), p)]


@route('/voice/search')
def voice_search(p, uid, arg):
    return '获取成功', [scenic_json(s) for s in guide_scenics() if matches(s, p.get('keyword') or '')]


@route('/voice/voiceDetails')
def voice_details(p, uid, arg):
    s = DB['scenics'].get(num(p.get('scenicId') or arg, -1))
    if not s:
        raise Refuse('景区不存在', {'scenic': {'id': 0, 'scenicName': ''}, 'voices': [], 'scenicVoices': [],
                                   'scenicSpots': [], 'banners': []})
    sid, g = s['id'], guide(s['id'])
    d = {'scenic': scenic_json(s), 'voices': [], 'scenicVoices': [], 'scenicSpots': [], 'banners': []}
    if not g:
        return '暂无语音导游', d
    d['voices'] = [voice_json(v, sid) for v in g.get('voices', [])]
    ov = g.get('overlay') or {}
    d['scenicVoices'] = [dict({k: str(v) for k, v in ov.items() if k != 'scenicCover'},
                              id=g['id'], scenicId=sid, scenicCover=ov.get('scenicCover'), createTime=g['createTime'])]
    for x in spots_of(sid):
        sp = spot_base(x)
        sp.update(longitude=str(x.get('longitude', 0)), latitude=str(x.get('latitude', 0)),
                  voices=[voice_json(v, sid, x['id']) for v in x.get('voices', [])])
        d['scenicSpots'].append(sp)
    d['banners'] = banners(sid, g.get('banners', []))
    return '获取成功', d


@route('/voice/checkVoice', True)
def check_voice(p, uid, arg):
    not_collected(uid, 2, num(p.get('scenicId'), -1), ALREADY_VOICE)
    return '未收藏', None


@route('/voice/collectVoice', True)
def collect_voice(p, uid, arg):
    return collect(uid, 2, scenic_of(p.get('scenicId') or arg)['id'], ALREADY_VOICE)


@route('/user/myCollect', True, [])
def my_collect(p, uid, arg):
    typ = num(p.get('type'), 1)
    return '获取成功', [collect_json(c) for c in paged(by_new(c for c in DB['collects'].values() if c['userId'] == uid and c['type'] == typ), p)]


@route('/user/cancelCollect', True)
def cancel_collect(p, uid, arg):
    c = DB['collects'].get(num(p.get('id'), -1))
    if not c or c['userId'] != uid or c['type'] != num(p.get('type'), -1):
        raise Refuse('收藏不存在')
    del DB['collects'][c['id']]
    return '取消收藏成功', None


@route('/pay/createOrder', True)
def create_order(p, uid, arg):
    typ = num(p.get('type'), -1)
    try:
        items = json.loads(p.get('ticketJson') or '')
        picks = [(DB['tickets'][num(i['ticketId'], -1)], num(i.get('ticketCount'), 0)) for i in items]
    except (ValueError, TypeError, KeyError, AttributeError):
        picks = []
    if not picks or any(c < 1 for t, c in picks):
        raise Refuse('请选择门票')
    if typ not in (0, 1):
        raise Refuse('请选择支付方式')
    tno, t0, total = trade_no(), now(), 0.0
    for t, count in picks:
        for _ in range(count):
            o = add('orders', {'userId': uid, 'scenicId': t['scenicId'], 'ticketId': t['id'], 'ticketName': t['ticketName'],
                               'ticketType': t['ticketType'], 'ticketPrice': float(t['ticketPrice']), 'payType': typ,
                               'ticketStatus': 0, 'paid': False, 'tradeNo': tno, 'createTime': t0,
                               'validTime': t0 + 30 * 86400000, 'finishTime': t0 + 30 * 86400000})
            o['qrCode'] = 'YIYOU-%d-%s' % (o['id'], tno)
            total += o['ticketPrice']
    subject = DB['scenics'].get(picks[0][0]['scenicId'], {}).get('scenicName', '')
    if typ == 1:
        biz = json.dumps({'out_trade_no': tno, 'total_amount': '%.2f' % total, 'subject': subject}, ensure_ascii=False,
                         separators=(',', ':'))
        return '下单成功', ('app_id=2016000000000000&biz_content=%s&charset=utf-8&method=alipay.trade.app.pay'
                        '&sign_type=RSA2&timestamp=%s&version=1.0&sign=stub' % (biz, time.strftime('%Y-%m-%d %H:%M:%S')))
    wx = {'appid': 'wx0000000000000000', 'partnerid': '1900000109', 'prepayid': 'wx' + tno, 'package': 'Sign=WXPay',
          'noncestr': os.urandom(16).hex(), 'timeStamp': str(t0 // 1000)}
    wx['sign'] = hashlib.md5('&'.join('%s=%s' % kv for kv in sorted(wx.items())).encode()).hexdigest().upper()
    return '下单成功', wx


@route('/pay/notify')
def pay_notify(p, uid, arg):
    orders = [o for o in DB['orders'].values() if o['tradeNo'] == (p.get('tradeNo') or '') and not o['paid']]
    if not orders:
        raise Refuse('订单不存在')
    for o in orders:
        o['paid'] = True
    return '支付成功', {'count': len(orders)}


TABS = {0: lambda o, t: True, 1: lambda o, t: o['ticketStatus'] == 1,
        2: lambda o, t: o['ticketStatus'] == 0 and o['validTime'] > t,
        3: lambda o, t: o['ticketStatus'] == 0 and o['validTime'] <= t, 4: lambda o, t: o['ticketStatus'] == 2}


@route('/user/purchaseHistory', True, {'content': []})
def purchase_history(p, uid, arg):
    tab, t = TABS.get(num(p.get('type'), 0), TABS[0]), now()
    mine = by_new(o for o in DB['orders'].values() if o['userId'] == uid and listed(o) and tab(o, t))
    return '获取成功', {'content': [order_json(o) for o in paged(mine, p)]}


def order_of(v, uid):
    o = DB['orders'].get(num(v, -1))
    if not o or o['userId'] != uid or not listed(o):
        raise Refuse('订单不存在')
    return o


@route('/user/orderDetails', True)
def order_details(p, uid, arg):
    return '获取成功', order_json(order_of(p.get('orderId'), uid))


@route('/user/deleteOrder', True)
def delete_order(p, uid, arg):
    order_of(p.get('id') or arg, uid)['ticketStatus'] = 3
    return '删除成功', None


@route('/pay/refund', True)
def refund(p, uid, arg):
    o = order_of(p.get('orderId'), uid)
    if o['ticketStatus'] != 0 or o['validTime'] <= now():
        raise Refuse('该订单不能退票')
    o['ticketStatus'] = 2
    return '退票成功', None


@route('/user/queryStartPage')
def query_start_page(p, uid, arg):
    return '获取成功', [{k: x.get(k) for k in ('id', 'img', 'createTime')} for x in by_new(DB['startPages'].values())]


def vkey(v):
    return [num(x, 0) for x in str(v or '0').split('.')]


def newer(a, b):
    a, b = vkey(a), vkey(b)
    n = max(len(a), len(b))
    return a + [0] * (n - len(a)) > b + [0] * (n - len(b))


@route('/user/update')
def update(p, uid, arg):
    typ, mine = num(p.get('type'), 0), p.get('version') or '0'
    best = None
    for v in DB['appVersions'].values():
        if num(v.get('type'), 0) == typ and newer(v.get('version'), mine) and (not best or newer(v['version'], best['version'])):
            best = v
    if not best:
        raise Refuse('当前已是最新版本')
    return '发现新版本', {'id': best['id'], 'type': typ, 'version': best['version'], 'link': best.get('link') or ''}


@route('/user/queryCompany')
def query_company(p, uid, arg):
    typ = num(p.get('type'), -1)
    for c in DB['companyTexts'].values():
        if num(c.get('type'), -2) == typ:
            return '获取成功', {'id': c['id'], 'type': typ, 'body': c.get('body', ''), 'createTime': c['createTime']}
    raise Refuse('暂无内容')


@route('/user/feedback')
def feedback(p, uid, arg):
    add('feedbacks', {'userId': uid or 0, 'content': text(p, 'content'), 'contactWay': p.get('contactWay', ''),
                      'createTime': now()})
    return '反馈成功', None


@route('/home/getToken')
def get_token(p, uid, arg):
    return '获取成功', 'stub-upload-token-' + os.urandom(12).hex()


# ---------------------------------------------------------------- HTTP

class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def log_message(self, fmt, *args):
        pass

    def parse_request(self):
        # SearchAct puts the keyword into the path unencoded, so the request line may hold spaces
        parts = self.raw_requestline.rstrip(b'\r\n').split(b' ')
        if len(parts) > 3 and parts[-1].startswith(b'HTTP/'):
            self.raw_requestline = b' '.join([parts[0], b'%20'.join(parts[1:-1]), parts[-1]]) + b'\r\n'
        return BaseHTTPRequestHandler.parse_request(self)

    def send(self, status, body, ctype='application/json; charset=utf-8', headers=None):
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        for k, v in (headers or {}).items():
            self.send_header(k, v)
        self.end_headers()
        if self.command != 'HEAD':
            self.wfile.write(body)

    def reply(self, status, code, msg, data, headers=None):
        body = json.dumps({'code': code, 'msg': msg, 'data': data}, ensure_ascii=False).encode('utf-8')
        self.send(status, body, headers=headers)

    def find(self, path):
        if path in ROUTES:
            return ROUTES[path], ''
        for r in ROUTES:
            if path.startswith(r + '/'):
                return ROUTES[r], path[len(r) + 1:]
        return None, None

    def handle_any(self):
        raw, _, query = self.path.encode('latin-1').decode('utf-8', 'replace').partition('?')
        path = re.sub('/+', '/', raw).rstrip('/') or '/'
        length = num(self.headers.get('Content-Length'), 0)
        body = self.rfile.read(length).decode('utf-8', 'replace') if length > 0 else ''
        p = {}
        for src in (query, body):
            for k, v in parse_qs(src, keep_blank_values=True, encoding='utf-8').items():
                p[k] = v[-1]
        (found, arg) = self.find(path)
        if not found:
            return self.serve_file(path)
        fn, need, empty = found
        arg = unquote(arg)
        cookies = dict(c.strip().partition('=')[::2] for c in (self.headers.get('Cookie') or '').split(';'))
        sid = cookies.get('JSESSIONID', '')
        p['_sid'] = sid
        try:
            with LOCK:
                uid = SESSIONS.get(sid) if sid else None
                if uid is not None and not user(uid):
                    uid = None
                if need and uid is None:
                    raise Refuse('请先登录', empty)
                out = fn(p, uid, arg)
            self.reply(200, 1, out[0], out[1], out[2] if len(out) > 2 else None)
        except Refuse as r:
            self.reply(200, 0, r.msg, r.data)
        except Exception:
            traceback.print_exc()
            self.reply(500, 0, '服务器错误', None)

    def serve_file(self, path):
        parts = [x for x in path.split('/') if x]
        fp = os.path.join(FILES, *parts) if parts else FILES
        if self.command in ('GET', 'HEAD') and '..' not in parts and os.path.isfile(fp):
            with open(fp, 'rb') as f:
                data = f.read()
            return self.send(200, data, mimetypes.guess_type(fp)[0] or 'application/octet-stream')
        self.reply(404, 0, '接口不存在', None)

    do_GET = do_POST = do_HEAD = handle_any


def main():
    ap = argparse.ArgumentParser(description='Stand-in backend for the travel app')
    ap.add_argument('--port', type=int, default=8808)
    ap.add_argument('--seed', action='append')
    args = ap.parse_args()
    srv = ThreadingHTTPServer(('127.0.0.1', args.port), Handler)
    srv.daemon_threads = True
    for s in args.seed or [os.path.join(os.path.dirname(os.path.abspath(__file__)), 'seed.json')]:
        load_seed(s, 'http://127.0.0.1:%d' % srv.server_address[1])
    print('listening on %d' % srv.server_address[1], flush=True)
    try:
        srv.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == '__main__':
    main()
