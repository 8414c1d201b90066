#!/usr/bin/env python3
"""Stand-in for the app's own server (the API that MyXutilsUtil posts to under the setting `exam.server`,
the question-bank downloads under `question.server`, the APK that DownLoadService fetches and the course
videos that the CC player stand-in reads under `cc.video.server`). Python 3 standard library only.

  python3 stubs/server/server.py --port 8080 [--face-port 8443] [--app-version N]
  python3 stubs/server/server.py --make-bank 2 src/main/assets/tiku.zip

Every sub-URL is a form POST (x-www-form-urlencoded, UTF-8; query parameters are read too) answered with
{"code":0,"msg":"ok","result":...} or {"code":<non-zero>,"msg":"..."}. State is kept in memory while it
runs; seed data is read from data/ beside this file. No SMS is sent: the code is printed on stdout
(and, as a test aid, GET /sms/<phone>/<type> answers the code last sent and not yet used).
"""
import argparse, base64, io, json, os, random, re, struct, sys, threading, time, uuid, wave, zipfile, zlib
from datetime import datetime, timedelta
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote_plus, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = os.path.join(HERE, 'data')
APKNAME = 'examapp.apk'          # util/Constant.APKNAME
REGIONAL = {16}                  # licences whose bank is per province and city (ride-hailing)
LOCK = threading.RLock()


class Err(Exception):
    def __init__(self, msg, code=1):
        Exception.__init__(self, msg)
        self.code, self.msg = code, msg


def now():
    return int(time.time())


def secs(v):
    """`time` arrives in seconds or in milliseconds."""
    try:
        t = int(float(v))
    except (TypeError, ValueError):
        return now()
    return t // 1000 if t > 10 ** 11 else t


def num(v, default=0, cast=int):
    try:
        return cast(float(v)) if cast is int else cast(v)
    except (TypeError, ValueError):
        return default


# ---------------------------------------------------------------- seed data
SEED = json.load(open(os.path.join(DATA, 'seed.json'), encoding='utf-8'))
VERSION = SEED['version']
SUBJECTS = {int(k): v for k, v in SEED['subjects'].items()}             # licence -> [[subject_id, name]]
SUBJECT_LICENCE = {s: lic for lic, v in SUBJECTS.items() for s, _ in v}
SUBJECT_NAME = {s: n for v in SUBJECTS.values() for s, n in v}
PROVINCES = {r['code']: r for r in SEED['regions']}
CITIES = {c[0]: (c[1], r['code'], c[2]) for r in SEED['regions'] for c in r['cities']}
SCHOOLS = {s[0]: (s[1], s[2]) for s in SEED['schools']}
TAGS = SEED['tags']
NEWS_KEYS = {12: 'new_landroad', 19: 'special_road_driving', 21: 'emergency_management', 20: 'danger_analysis',
             22: 'experience_shared', 23: 'safety_alert'}
NEWS = [dict(content_id=str(i + 1), category_id=c, title=t, summary=s, pc_content=h, create_time=d)
        for i, (c, t, s, h, d) in enumerate(json.load(open(os.path.join(DATA, 'news.json'), encoding='utf-8')))]


def load_frames():
    """data/courses.txt: '= subjects', '# chapter', '## section', 'video title seconds'."""
    frames, videos, subjects = {}, {}, []
    for line in open(os.path.join(DATA, 'courses.txt'), encoding='utf-8'):
        line = line.strip()
        if not line:
            continue
        if line.startswith('= '):
            subjects = [int(s) for s in line[2:].split()]
            for s in subjects:
                frames[s] = []
            continue
        for s in subjects:
            chs = frames[s]
            if line.startswith('## '):
                ch = chs[-1]
                cid = '%d%02d%02d' % (s, len(chs), len(ch['children']) + 1)
                ch['children'].append(dict(course_id=cid, course_name=line[3:], parent_id=ch['course_id'], children=[]))
            elif line.startswith('# '):
                chs.append(dict(course_id='%d%02d' % (s, len(chs) + 1), course_name=line[2:], children=[]))
            else:
                title, dur = line.rsplit(' ', 1)
                ch, sec = chs[-1], chs[-1]['children'][-1]
                cid = '%s%02d' % (sec['course_id'], len(sec['children']) + 1)
                v = dict(course_id=cid, course_name=title, video_ccid='cc' + cid, video_duration=float(dur), period='1',
                         subject_id=s, chapter_id=ch['course_id'], parent_id=sec['course_id'])
                sec['children'].append(v)
                videos[cid] = v
    return frames, videos


FRAMES, VIDEOS = load_frames()
VIDEO_BY_CC = {v['video_ccid']: v for v in VIDEOS.values()}


def load_questions():
    qs, stamp = {}, 1704067200
    for name in sorted(os.listdir(os.path.join(DATA, 'questions'))):
        lic = int(re.match(r'q(\d+)\.txt$', name).group(1))
        n = 0
        for line in open(os.path.join(DATA, 'questions', name), encoding='utf-8'):
            if not line.strip() or line.startswith('#'):
                continue
            subj, qtype, where, tag, diff, pic, title, opts, answer, analysis = line.rstrip('\n').split('|')
            subj, qtype, n = int(subj), int(qtype), n + 1
            chi, seci = [int(x) for x in where.split('.')]
            ch = FRAMES[subj][chi - 1]
            sec = ch['children'][seci - 1]
            items = ['正确', '错误'] if qtype == 3 else opts.split(';')
            qid = lic * 10000 + n
            qs[qid] = dict(question_id=qid, question_type=qtype, title=title,
                           items=json.dumps([{'sign': i + 1, 'item_title': t} for i, t in enumerate(items)], ensure_ascii=False, separators=(',', ':')),
                           answer=answer, analysis=analysis, image_url='q%d.png' % qid if pic == '1' else '',
                           image_type=int(pic), difficulty=int(diff), tags=tag, licence_id=lic, subject_id=subj,
                           chapter_id=int(ch['course_id']), course_id=sec['course_id'], province_id=0, city_id=0,
                           area_path='', course_name='%d.%d %s' % (chi, seci, sec['course_name']),
                           create_time=stamp, update_time=stamp, delete_time=0)
    return qs


QUESTIONS = load_questions()
RULES = dict(order=0, ip=0, login=0, start=0, stop=0, logout=0, auto=0, exam=0, drag=0)


def new_learner(d):
    l = dict(user_id='', nickname='', phone='', password='', idcard='', province_id=0, city_id=0, licence_id=2,
             licence_title='', avatar='', real_name='', sex=0, birthday='', is_pay=0, qr_code='', register_type=1,
             imei='', register_ip='127.0.0.1', register_time=now() - 30 * 86400, expire_time=0, user_source=1,
             jiaxiao_id=0, study_no='', is_collection=0, email='', uuid='')
    l.update({k: v for k, v in d.items() if k not in ('rule_list', 'scores')})
    rl = dict(RULES, playing=dict(vtype=0, vtime=0), period=dict(vtype=0, vtime=0))
    rl.update(d.get('rule_list', {}))
    l['rule_list'] = rl
    return l


# ---------------------------------------------------------------- state (kept while it runs)
LEARNERS = {d['user_id']: new_learner(d) for d in SEED['learners']}
CODES = {}              # (phone, type) -> (code, expires)
PAPERS = {}             # paper_id -> paper
SCORES = []             # submitted papers
ANSWERS = {}            # user_id -> {question_id: 1 right | 2 wrong}
FAVS, ERRORS = {}, {}   # user_id -> set(question_id)
PROGRESS = {}           # user_id -> {video course_id: {'point', 'is_finish'}}
STUDY = []              # (user_id, subject_id, seconds, when)
CHECKS = []             # v1/user/verify records
PHOTOS = {}             # user_id -> (bytes, content type) of the last photo of a photo check (v1/user/verify, 4)
ORDERS = {}             # out_trade_no -> order
FILES = {}              # GET path -> (bytes, content type)
LAST = {'licence': 2}   # licence of the latest login (v1/user/getQuestion carries no user)
for d in SEED['learners']:
    for subj, score, used, days in d.get('scores', []):
        SCORES.append(dict(user_id=d['user_id'], subject_id=subj, score=float(score), pay_time=used, paper_id='',
                           start_time=now() - days * 86400 - used, time=now() - days * 86400, type=1))


def learner(uid):
    l = LEARNERS.get(str(uid or ''))
    if not l:
        raise Err('用户不存在')
    return l


def by_phone(phone):
    return next((l for l in LEARNERS.values() if l['phone'] and l['phone'] == phone), None)


def user_bean(l):
    keys = ('user_id nickname phone idcard province_id city_id licence_id licence_title avatar real_name sex birthday '
            'is_pay qr_code register_type imei register_ip register_time expire_time user_source jiaxiao_id study_no '
            'is_collection email').split()
    b = {k: l[k] for k in keys}
    b.update(is_password=1 if l['password'] else 0, drag=l['rule_list']['drag'], rule_list=l['rule_list'])
    return b


def user_info(l):
    b = user_bean(l)
    for k in ('rule_list', 'is_password', 'drag'):
        b.pop(k)
    city, prov = CITIES.get(l['city_id']), PROVINCES.get(l['province_id'])
    b.update(salt='', status=1, drive_name=SCHOOLS[l['jiaxiao_id']][1] if l['jiaxiao_id'] in SCHOOLS else '',
             province_name=prov['name'] if prov else '', city_name=city[0] if city else '')
    return b


def check_code(phone, typ, code):
    c = CODES.get((phone, str(typ)))
    if not code or not c or c[0] != code or c[1] < time.time():
        raise Err('验证码错误或已过期')
    del CODES[(phone, str(typ))]


def check_phone(phone):
    if not re.match(r'^1[3-9]\d{9}$', phone or ''):
        raise Err('手机号格式不正确')


def check_password(pwd, again=None):
    if len(pwd or '') < 6:
        raise Err('密码长度不能少于6位')
    if again is not None and again != pwd:
        raise Err('两次输入的密码不一致')


# ---------------------------------------------------------------- files made in code
def png(w, h, rgb):
    """A PNG of one solid colour."""
    def chunk(t, b):
        return struct.pack('>I', len(b)) + t + b + struct.pack('>I', zlib.crc32(t + b) & 0xffffffff)
    raw = b''.join(b'\x00' + bytes(rgb) * w for _ in range(h))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


def colour(key):
    r = random.Random(key)
    return [r.randrange(40, 220) for _ in range(3)]


def sql_value(v):
    return str(v) if isinstance(v, int) else "'" + str(v).replace("'", "''") + "'"


COLUMNS = ('question_id INTEGER PRIMARY KEY, question_type INTEGER, title TEXT, items TEXT, answer TEXT, analysis TEXT, '
           'image_url TEXT, image_type INTEGER, difficulty INTEGER, tags TEXT, licence_id INTEGER, subject_id INTEGER, '
           'chapter_id INTEGER, course_id TEXT, province_id INTEGER, city_id INTEGER, area_path TEXT, course_name TEXT, '
           'create_time INTEGER, update_time INTEGER, delete_time INTEGER')


def zput(z, name, data):
    info = zipfile.ZipInfo(name, (2024, 1, 1, 0, 0, 0))   # fixed dates: the same bank gives the same bytes
    info.compress_type = zipfile.ZIP_DEFLATED
    z.writestr(info, data)


def make_bank(lic, prov=0, city=0):
    """The zip of the bank for a licence (and, for a regional licence, a province and city):
    cxt_question.sql, one statement a line, CREATE TABLE first, plus img/<picture>."""
    rows = [dict(q, province_id=prov, city_id=city) if lic in REGIONAL else q
            for q in QUESTIONS.values() if q['licence_id'] == lic]
    if not rows:
        raise Err('该车型暂无题库')
    names = [c.split()[0] for c in COLUMNS.split(', ')]
    lines = ['CREATE TABLE IF NOT EXISTS cxt_question (%s)' % COLUMNS]
    lines += ['INSERT OR REPLACE INTO cxt_question (%s) VALUES (%s)' % (', '.join(names), ', '.join(sql_value(q[n]) for n in names))
              for q in rows]
    buf = io.BytesIO()
    with zipfile.ZipFile(buf, 'w') as z:
        zput(z, 'cxt_question.sql', '\n'.join(lines) + '\n')
        for q in rows:
            if q['image_url']:
                zput(z, 'img/' + q['image_url'], png(160, 90, colour(q['image_url'])))
    return buf.getvalue()


def bank_path(lic, prov, city):
    if lic not in REGIONAL:
        prov = city = 0
    path = 'tiku/%d_%d_%d.zip' % (lic, prov, city)
    if path not in FILES:
        FILES[path] = (make_bank(lic, prov, city), 'application/zip')
    return path


def video_file():
    """Three seconds of a quiet tone, the stand-in for every course video."""
    buf = io.BytesIO()
    w = wave.open(buf, 'wb')
    w.setnchannels(1), w.setsampwidth(1), w.setframerate(8000)
    w.writeframes(bytes(128 + (8 if (i // 20) % 2 else -8) for i in range(24000)))
    w.close()
    return buf.getvalue()


def apk_file():
    buf = io.BytesIO()
    with zipfile.ZipFile(buf, 'w') as z:
        zput(z, 'META-INF/MANIFEST.MF', 'Manifest-Version: 1.0\nVersion-Code: %d\n' % VERSION)
        zput(z, 'AndroidManifest.xml', '<manifest package="cn.com.brivonia.chongqing" versionCode="%d"/>\n' % VERSION)
    return buf.getvalue()


def get_file(path):
    m = re.match(r'^sms/(\d+)/(\d)$', path)
    if m and m.groups() in CODES:    # test aid: the SMS code that was printed
        return CODES[m.groups()][0].encode(), 'text/plain'
    if path in FILES:
        return FILES[path]
    m = re.match(r'^tiku/(\d+)_(\d+)_(\d+)\.zip$', path)
    if m:
        return FILES[bank_path(*[int(x) for x in m.groups()])]
    if path == APKNAME:
        return FILES.setdefault(path, (apk_file(), 'application/vnd.android.package-archive'))
    if path.startswith('video/') and path[6:] in VIDEO_BY_CC:
        return FILES.setdefault('video/', (video_file(), 'audio/wav'))
    m = re.match(r'^collection/(\d+)\.jpg$', path)
    if m and LEARNERS.get(m.group(1), {}).get('is_collection') == 1 and m.group(1) in PHOTOS:
        return PHOTOS[m.group(1)]
    m = re.match(r'^img/q(\d+)\.png$', path)
    if m and QUESTIONS.get(int(m.group(1)), {}).get('image_url'):
        return FILES.setdefault(path, (png(160, 90, colour(path[4:])), 'image/png'))
    if re.match(r'^img/news_\d+\.png$', path):
        return FILES.setdefault(path, (png(320, 180, colour(path[4:])), 'image/png'))
    m = re.match(r'^img/banner_(\d+)\.png$', path)
    if m and 0 < int(m.group(1)) <= len(SEED['banners']):
        rgb = bytes.fromhex(SEED['banners'][int(m.group(1)) - 1][2][1:])
        return FILES.setdefault(path, (png(320, 120, rgb), 'image/png'))
    raise Err('文件不存在: ' + path, 404)


# ---------------------------------------------------------------- sub-URLs
API = {}


def api(*names):
    def wrap(fn):
        for n in names:
            API[n] = fn
        return fn
    return wrap


@api('v1/auth/sendSms')
def send_sms(f, req):
    phone = f.get('phone', '')
    check_phone(phone)
    typ = f.get('type') or ('4' if 'verify_type' in f else '1')   # ChangePhoneActivity's older form
    owner = by_phone(phone)
    if typ == '2' and not owner:
        raise Err('该手机号未注册')
    if typ == '3' and (not owner or owner['user_id'] != f.get('user_id', owner['user_id'])):
        raise Err('手机号与账号不符')
    if typ == '4' and owner:
        raise Err('该手机号已被其他账号绑定')
    code = '%06d' % random.randrange(1000000)
    CODES[(phone, typ)] = (code, time.time() + 600)
    print('SMS code for %s type %s: %s' % (phone, typ, code), flush=True)
    return {'status': 0}


@api('v1/auth/validateCode')
def validate_code(f, req):
    check_code(f.get('phone'), f.get('type', '3'), f.get('code'))
    return {'status': 0}


@api('v1/auth/Login')
def login(f, req):
    if f.get('code'):
        phone = f.get('phone', '')
        check_phone(phone)
        check_code(phone, '1', f['code'])
        l = by_phone(phone)
        if not l:   # the first code login registers the learner, with the licence the guest chose
            uid = str(max(int(k) for k in LEARNERS) + 1)
            l = LEARNERS[uid] = new_learner(dict(user_id=uid, phone=phone, register_type=2, register_time=now(),
                                                 licence_id=num(f.get('licence_id'), 2) or 2,
                                                 register_ip=f.get('register_ip', '')))
    else:
        name, pwd = f.get('user_name', ''), f.get('user_password', '')
        l = next((x for x in LEARNERS.values() if name and name in (x['phone'], x['nickname'])), None)
        if l and not l['password']:
            raise Err('该账号未设置密码，请使用验证码登录')
        if not l or not pwd or l['password'] != pwd:
            raise Err('用户名或密码错误')
    if f.get('is_relogin') == '0' and l['uuid'] and l['uuid'] != f.get('uuid'):
        raise Err('该账号已在其他设备登录', 3)
    l['uuid'] = f.get('uuid') or uuid.uuid4().hex
    l['imei'] = f.get('imei', l['imei'])
    LAST['licence'] = l['licence_id']
    return user_bean(l)


@api('v1/auth/status')
def status(f, req):
    l = learner(f.get('user_id'))
    if not l['uuid']:
        raise Err('登录已失效，请重新登录')
    if l['uuid'] != f.get('uuid'):
        raise Err('您的账号已在其他设备登录，请重新登录')
    return {'status': 0}


@api('v1/auth/loginOut')
def login_out(f, req):
    l = learner(f.get('user_id'))
    l['uuid'] = ''
    return {'status': 0}


@api('v1/auth/findPassword')
def find_password(f, req):
    l = by_phone(f.get('phone'))
    if not l:
        raise Err('该手机号未注册')
    check_password(f.get('password'), f.get('re_password', f.get('password')))
    check_code(l['phone'], '2', f.get('code'))
    l['password'], l['uuid'] = f['password'], ''
    return {'status': 0}


@api('v1/auth/setPassword')
def set_password(f, req):
    l = learner(f.get('user_id'))
    check_password(f.get('password'))
    l['password'] = f['password']
    return {'status': 0}


@api('v1/auth/updatePassword')
def update_password(f, req):
    l = learner(f.get('user_id'))
    if l['password'] != f.get('old_password'):
        raise Err('原密码错误')
    check_password(f.get('password'), f.get('re_password'))
    l['password'], l['uuid'] = f['password'], ''
    return {'status': 0}


@api('v1/user/info')
def info(f, req):
    return user_info(learner(f.get('user_id')))


@api('v1/user/edit')
def edit(f, req):
    l = learner(f.get('user_id'))
    ch = {}
    if 'phone' in f:
        check_phone(f['phone'])
        other = by_phone(f['phone'])
        if other and other is not l:
            raise Err('该手机号已被其他账号绑定')
        check_code(f['phone'], '4', f.get('code'))
        ch['phone'] = f['phone']
    if f.get('nickname'):
        if any(x is not l and x['nickname'] == f['nickname'] for x in LEARNERS.values()):
            raise Err('用户名已存在')
        ch['nickname'] = f['nickname']
    if 'province_id' in f or 'city_id' in f:
        p, c = num(f.get('province_id', l['province_id']), -1), num(f.get('city_id', l['city_id']) or 0, -1)
        if (p or c) and (p not in PROVINCES or (c and CITIES.get(c, (0, 0))[1] != p)):
            raise Err('地区不存在')
        ch.update(province_id=p, city_id=c)
    if 'jiaxiao_id' in f:
        s = num(f['jiaxiao_id'], -1)
        if s and s not in SCHOOLS:
            raise Err('驾校不存在')
        ch['jiaxiao_id'] = s
    if f.get('idcard'):
        if not re.match(r'^(\d{15}|\d{17}[\dXx])$', f['idcard']):
            raise Err('身份证号无效')
        ch['idcard'] = f['idcard'].upper()
    if 'sex' in f:
        ch['sex'] = num(f['sex'])
    for k in ('real_name', 'licence_title', 'birthday', 'qr_code'):
        if k in f:
            ch[k] = f[k]
    l.update(ch)
    return user_info(l)


def image_bytes(data):
    try:
        b = base64.b64decode(re.sub(r'\s', '', data or ''))
    except ValueError:
        return None
    return b if b[:8] == b'\x89PNG\r\n\x1a\n' or b[:3] == b'\xff\xd8\xff' else None


def image_file(b):
    """A PNG or JPEG as FILES holds it: (bytes, content type)."""
    return b, 'image/png' if b[:1] == b'\x89' else 'image/jpeg'


@api('v1/user/uploadAvatar')
def upload_avatar(f, req):
    l = learner(f.get('user_id'))
    b = image_bytes(f.get('imageStream'))
    if not b:
        raise Err('头像上传失败，图片无效')
    ext = 'png' if b[:1] == b'\x89' else 'jpg'
    l['avatar'] = 'avatar/%s.%s' % (l['user_id'], ext)
    FILES[l['avatar']] = image_file(b)
    return {'avatar': l['avatar']}


def studied_today(uid):
    start = datetime.combine(datetime.now().date(), datetime.min.time()).timestamp()
    return sum(s for u, _, s, w in STUDY if u == uid and w >= start)


@api('v1/user/verify')
def verify(f, req):
    l = learner(f.get('user_id'))
    typ, value, content = f.get('type', ''), f.get('value', ''), f.get('content', '')
    rec = dict(user_id=l['user_id'], type=typ, value=value, course_id=f.get('course_id', ''), time=secs(f.get('time')), ok=1)
    CHECKS.append(rec)
    if typ == 'period':      # value: minutes of study allowed a day
        if studied_today(l['user_id']) >= num(value) * 60:
            rec['ok'] = 0
            raise Err('今日学习时长已达上限，请明天再学')
    elif value in ('1', '4'):  # face or photo: a non-empty image of a known learner passes
        photo = image_bytes(content)
        if not photo:
            rec['ok'] = 0
            raise Err('人脸验证失败，请重新拍照' if value == '1' else '照片采集失败，请重新拍照')
        if value == '4':
            PHOTOS[l['user_id']] = image_file(photo)
    elif value in ('2', '3'):  # "<code or question id>:<1 passed | 0 failed>"
        rec['ok'] = num(content.rsplit(':', 1)[-1])
    return {'status': 0}


@api('v1/user/getQuestion')
def get_question(f, req):
    chapter = num(f.get('chapter_id'))
    pool = [q for q in QUESTIONS.values() if chapter and q['chapter_id'] == chapter]
    if not pool and f.get('course_id') in VIDEOS:
        lic = SUBJECT_LICENCE.get(VIDEOS[f['course_id']]['subject_id'])
        pool = [q for q in QUESTIONS.values() if q['licence_id'] == lic]
    pool = pool or [q for q in QUESTIONS.values() if q['licence_id'] == LAST['licence']] or list(QUESTIONS.values())
    return str(random.choice(pool)['question_id'])


@api('v1/user/checkVersion')
def check_version(f, req):
    return VERSION


@api('user-phoneBand')
def phone_band(f, req):
    l = learner(f.get('member_id'))
    check_phone(f.get('phone'))
    other = by_phone(f['phone'])
    if other and other is not l:
        raise Err('该手机号已被其他账号绑定')
    check_code(f['phone'], '4', f.get('code'))
    l['phone'] = f['phone']
    return {'status': 0}


@api('v1/area/regionList')
def region_list(f, req):
    return [dict(code=str(r['code']), name=r['name'], cityList=[dict(code=str(c[0]), name=c[1]) for c in r['cities']])
            for r in SEED['regions']]


@api('v1/area/jiaxiaoList')
def school_list(f, req):
    c = num(f.get('city_id'))
    return [dict(id=str(i), name=n) for i, (city, n) in sorted(SCHOOLS.items()) if city == c]


@api('v1/area/wyc')
def wyc(f, req):
    out = [dict(id=0, name='全国', level=0, parent_id=0, status=1, is_wyc=1)]
    return out + [dict(id=c, name=n, level=2, parent_id=p, status=1, is_wyc=1) for c, (n, p, w) in CITIES.items() if w]


# ---------------------------------------------------------------- questions and exams
@api('v1/question/getQuestionSql')
def question_sql(f, req):
    lic, p, c = num(f.get('licence_id'), 2), num(f.get('province_id')), num(f.get('city_id'))
    if (p and p not in PROVINCES) or (c and c not in CITIES):
        raise Err('地区不存在')
    return bank_path(lic, p, c)


def subject_questions(subj):
    return [q for q in QUESTIONS.values() if q['subject_id'] == subj]


@api('v1/question/getTagList')
def tag_list(f, req):
    subj = num(f.get('subject_id'))
    used = sorted({q['tags'] for q in subject_questions(subj)}, key=int)
    return [dict(tag_id=t, tag_name=TAGS[t], is_diaplay=1, subject_id=subj) for t in used]


@api('v1/question/question')
def question_ids(f, req):
    qs = subject_questions(num(f.get('subject_id')))
    if f.get('tags'):
        qs = [q for q in qs if q['tags'] in f['tags'].split(',')]
    if f.get('chapter_id'):
        qs = [q for q in qs if str(q['chapter_id']) == f['chapter_id'] or q['course_id'] == f['chapter_id']]
    limit = num(f.get('limit'), 20) or 20
    start = max(num(f.get('page')) - 1, 0) * limit
    return dict(total=len(qs), list=[dict(question_id=str(q['question_id'])) for q in qs[start:start + limit]])


def qid_of(v):
    q = QUESTIONS.get(num(v, -1))
    if not q:
        raise Err('题目不存在')
    return q['question_id']


@api('v1/question/favor')
def favor(f, req):
    s = FAVS.setdefault(learner(f.get('user_id'))['user_id'], set())
    if f.get('type') == '1':
        s.add(qid_of(f.get('question_id')))
    elif f.get('question_id'):
        s.discard(qid_of(f['question_id']))
    else:   # clear the favourites of a subject
        s.difference_update([q for q in s if QUESTIONS[q]['subject_id'] == num(f.get('subject_id'))])
    return {'count': len(s)}


def id_list(store, f):
    s = store.get(learner(f.get('user_id'))['user_id'], set())
    lic = num(f.get('licence_id'))
    return [dict(question_id=str(q)) for q in sorted(s) if not lic or QUESTIONS[q]['licence_id'] == lic]


@api('v1/question/favorList')
def favor_list(f, req):
    return id_list(FAVS, f)


@api('v1/question/errors')
def error_list(f, req):
    return id_list(ERRORS, f)


@api('v1/question/errorDel')
def error_del(f, req):
    s = ERRORS.setdefault(learner(f.get('user_id'))['user_id'], set())
    if f.get('question_id'):
        s.discard(qid_of(f['question_id']))
    else:
        s.difference_update([q for q in s if QUESTIONS[q]['subject_id'] == num(f.get('subject_id'))])
    return {'count': len(s)}


@api('v1/exam/batch')
def batch(f, req):
    raw = f.get('data', '')
    if not raw.lstrip().startswith('{'):
        raw = unquote_plus(raw)     # the client URL-encodes the JSON once more
    try:
        data = json.loads(raw)
    except ValueError:
        raise Err('数据格式错误')
    uid = learner(data.get('user_id') or f.get('user_id'))['user_id']
    answers, errors = ANSWERS.setdefault(uid, {}), ERRORS.setdefault(uid, set())
    n = 0
    for e in data.get('exercise') or []:
        q = QUESTIONS.get(num(e.get('question_id'), -1))
        if not q:
            continue
        wrong = num(e.get('is_correct')) == 1     # 0 right, 1 wrong (isRight - 1)
        answers[q['question_id']] = 2 if wrong else 1
        (errors.add if wrong else errors.discard)(q['question_id'])
        n += 1
    for key, store in (('fav', FAVS), ('error', ERRORS)):
        store.setdefault(uid, set()).update(num(e.get('question_id')) for e in data.get(key) or []
                                            if num(e.get('question_id')) in QUESTIONS)
    for p in data.get('paper') or []:
        SCORES.append(dict(user_id=uid, subject_id=num(p.get('subject_id')), score=num(p.get('score'), 0.0, float),
                           pay_time=num(p.get('pay_time')), start_time=secs(p.get('start_time')), time=now(),
                           paper_id=p.get('paper_id', ''), type=num(p.get('type'), 1)))
    return {'count': n}


def make_paper(subj, uid=None, typ=1):
    qs = subject_questions(subj)
    if not qs:
        raise Err('该科目暂无试题')
    done = ANSWERS.get(uid, {})
    rank = (lambda q: (q['question_id'] not in ERRORS.get(uid, ()), q['question_id'] in done, random.random())) \
        if uid else (lambda q: random.random())
    by_type = {t: sorted([q for q in qs if q['question_type'] == t], key=rank) for t in (1, 2, 3)}
    total = min(20, len(qs))
    share = {1: 0.4, 2: 0.2, 3: 0.4} if by_type[2] else {1: 0.5, 2: 0, 3: 0.5}
    count = {t: min(len(by_type[t]), int(total * share[t])) for t in (1, 2, 3)}
    for t in (3, 1, 2):     # fill up from the types that have questions left
        count[t] += min(len(by_type[t]) - count[t], total - sum(count.values()))
    picked = [q['question_id'] for t in (3, 1, 2) for q in by_type[t][:count[t]]]
    score = round(100.0 / len(picked), 2)
    pid = 'P%d%03d' % (now(), len(PAPERS) + 1)
    paper = dict(paper_id=pid, template_id='T%d' % subj, subject_id=subj, licence_id=SUBJECT_LICENCE.get(subj, 0),
                 exam_time=1800 if by_type[2] else 2700, single_total=count[1], single_score=score,
                 multi_total=count[2], multi_score=score, justify_total=count[3], justify_score=score,
                 pass_score=90.0, question_list=','.join(map(str, picked)), type=typ)
    PAPERS[pid] = paper
    return paper


@api('v1/exam/getPaper')
def get_paper(f, req):
    return make_paper(num(f.get('subject_id')))


@api('v1/assessment/getList')
def assessment(f, req):
    return make_paper(num(f.get('subject_id')), learner(f.get('user_id'))['user_id'], 2)


@api('v1/exam/submit')
def submit(f, req):
    l = learner(f.get('user_id'))
    paper = PAPERS.get(f.get('paper_id'))
    if not paper:
        raise Err('试卷不存在')
    rec = dict(user_id=l['user_id'], subject_id=paper['subject_id'], paper_id=paper['paper_id'],
               score=num(f.get('score'), 0.0, float), pay_time=num(f.get('pay_time')), start_time=secs(f.get('start_time')),
               time=now(), is_passed=num(f.get('is_passed')), type=num(f.get('type'), paper['type']))
    SCORES.append(rec)
    return {'paper_id': paper['paper_id'], 'score': rec['score']}


@api('v1/exam/examScore')
def exam_score(f, req):
    l, subj = learner(f.get('user_id')), num(f.get('subject_id'))
    states = [v for q, v in ANSWERS.get(l['user_id'], {}).items() if QUESTIONS[q]['subject_id'] == subj]
    rig, err = states.count(1), states.count(2)
    papers = [s for s in SCORES if s['user_id'] == l['user_id'] and s['subject_id'] == subj]
    if not rig + err and not papers:
        return ''
    fmt = lambda s: datetime.fromtimestamp(s['start_time'] + s['pay_time']).strftime('%Y-%m-%d %H:%M')
    return dict(user_id=l['user_id'], subject_id=subj, question_count=len(subject_questions(subj)), rig=rig, err=err,
                rig_p=rig / (rig + err) if rig + err else 0.0, err_p=err / (rig + err) if rig + err else 0.0,
                num=len(papers), scores=','.join('%.1f' % s['score'] for s in papers),
                info='|'.join('%.1f,%d,%s' % (s['score'], s['pay_time'], fmt(s)) for s in papers),
                max=max([s['score'] for s in papers] or [0]), min=min([s['score'] for s in papers] or [0]),
                avg=sum(s['score'] for s in papers) / len(papers) if papers else 0, pass_score=90.0, version=str(VERSION))


@api('v1/exam/examSort')
def exam_sort(f, req):
    subj, kind = num(f.get('subject_id')), num(f.get('sort_type'), 3)
    today = datetime.combine(datetime.now().date(), datetime.min.time())
    since = {3: today, 2: today - timedelta(days=today.weekday()), 1: today.replace(day=1)}.get(kind, today).timestamp()
    best = {}
    for s in SCORES:
        if s['subject_id'] == subj and s['time'] >= since and s['user_id'] in LEARNERS:
            b = best.get(s['user_id'])
            if not b or (s['score'], -s['pay_time']) > (b['score'], -b['pay_time']):
                best[s['user_id']] = s
    out = []
    for s in sorted(best.values(), key=lambda s: (-s['score'], s['pay_time'])):
        l = LEARNERS[s['user_id']]
        out.append(dict(user_name=l['nickname'] or l['phone'][:3] + '****' + l['phone'][-4:],
                        score=int(s['score']) if s['score'] == int(s['score']) else s['score'],
                        pay_time=str(s['pay_time']), avatar=l['avatar']))
    return out


# ---------------------------------------------------------------- study
@api('v1/course/subjectList')
def subject_list(f, req):
    lic = num(f.get('licence_id'), 2)
    return [dict(subject_id=s, subject_name=n, licence_id=lic) for s, n in SUBJECTS.get(lic, [])]


def progress_state(nodes):
    states = [n['is_finish'] for n in nodes]
    return 1 if states and all(s == 1 for s in states) else (2 if any(states) else 0)


@api('v1/course/frame')
def frame(f, req):
    prog = PROGRESS.get(f.get('uid') or f.get('user_id') or '', {})
    out = []
    for ch in FRAMES.get(num(f.get('subject_id')), []):
        secs_out = []
        for sec in ch['children']:
            vs = [dict(v, point=prog.get(v['course_id'], {}).get('point', 0.0),
                       is_finish=prog.get(v['course_id'], {}).get('is_finish', 0)) for v in sec['children']]
            secs_out.append(dict(sec, subject_id=vs[0]['subject_id'], children=vs, is_finish=progress_state(vs)))
        out.append(dict(ch, subject_id=secs_out[0]['subject_id'], children=secs_out, is_finish=progress_state(secs_out)))
    return out


def record_study(l, r):
    v = VIDEOS.get(r.get('course_id'))
    if not v:
        raise Err('课程不存在，学时无效', 2)
    s, e = num(r.get('s_point'), 0.0, float), num(r.get('e_point'), 0.0, float)
    dur = v['video_duration']
    if e < 0 or s < 0:
        raise Err('学时数据错误')
    e = min(e, dur)
    p = PROGRESS.setdefault(l['user_id'], {}).setdefault(v['course_id'], dict(point=0.0, is_finish=0))
    credited = max(0.0, e - s)
    STUDY.append((l['user_id'], v['subject_id'], credited, now()))
    p['point'] = e
    p['is_finish'] = 1 if p['is_finish'] == 1 or dur - e < 5 else 2
    return dict(course_id=v['course_id'], duration=credited, is_finish=p['is_finish'], point=e)


@api('v1/course/commitDuration')
def commit_duration(f, req):
    return record_study(learner(f.get('user_id')), f)


@api('v1/course/batCiDuration')
def batch_duration(f, req):
    try:
        records = json.loads(f.get('content') or '[]')
    except ValueError:
        raise Err('数据格式错误')
    done = []
    for r in records:
        try:
            done.append(record_study(learner(r.get('user_id')), r))
        except Err:
            pass    # an invalid record cannot be counted; the rest are
    return {'count': len(done)}


def duration_text(s):
    m = int(s) // 60
    return '%d小时%d分钟' % (m // 60, m % 60) if m >= 60 else '%d分钟' % m


@api('v1/course/getDuration')
def get_duration(f, req):
    l = learner(f.get('user_id'))
    subs = sorted(SUBJECTS.get(num(f.get('licence_id'), l['licence_id']), []), key=lambda s: s[0] not in (1, 4, 66, 67, 70, 73))
    return [dict(subject_id=s, subject_name=n, duration=duration_text(sum(x for u, subj, x, w in STUDY if u == l['user_id'] and subj == s)))
            for s, n in subs]


@api('v1/course/isFinish')
def is_finish(f, req):
    l, subj = learner(f.get('user_id')), num(f.get('subject_id'))
    prog = PROGRESS.get(l['user_id'], {})
    left = [v for v in VIDEOS.values() if v['subject_id'] == subj and prog.get(v['course_id'], {}).get('is_finish') != 1]
    if left:
        raise Err('请先完成%s的全部课程学习（还有%d节）' % (SUBJECT_NAME.get(subj, ''), len(left)))
    return {'status': 0}


@api('v1/content/banner')
def banner(f, req):
    typ, host = num(f.get('type')), 'http://%s/' % req.headers.get('Host', '127.0.0.1')
    return [dict(video_id=str(i + 1), title=t, image=host + 'img/banner_%d.png' % (i + 1), thumb=host + 'img/banner_%d.png' % (i + 1),
                 url='', video_type='', description=t, tag_id='', category_id=c, comment_num='0', click_num='0',
                 position=0, isPlay=False, cc_id='', mobile_content='', duration=0)
            for i, (ty, t, col, c) in enumerate(SEED['banners']) if ty == typ]


# ---------------------------------------------------------------- content and pay
@api('v1/content/newsFactory')
def news_factory(f, req):
    size, page, cat = num(f.get('size'), 5) or 5, max(num(f.get('page'), 1), 1), num(f.get('category_id'))
    out = {}
    for c, key in NEWS_KEYS.items():
        if cat and c != cat:
            continue
        items = [n for n in NEWS if n['category_id'] == c][(page - 1) * size:page * size]
        out[key] = [dict(content_id=n['content_id'], title=n['title'], summary=n['summary'], category_id=str(c),
                         update_time=n['create_time'], thumb='', cc_video_id='', sort=n['content_id']) for n in items]
    return out


@api('v1/content/detail')
def news_detail(f, req):
    n = next((n for n in NEWS if n['content_id'] == f.get('content_id')), None)
    if not n:
        raise Err('资讯不存在')
    host = 'http://%s/' % req.headers.get('Host', '127.0.0.1')
    return dict(content_id=n['content_id'], title=n['title'], create_time=n['create_time'],
                pc_content=n['pc_content'].replace('{host}', host), cc_video_id='', thumb='')


@api('v1/pay/createorder')
def create_order(f, req):
    l = learner(f.get('user_id'))
    lic = num(f.get('licence_id'), l['licence_id'])
    if str(lic) not in SEED['products']:
        raise Err('该车型暂无可购买的课程')
    subject, desc, fee = SEED['products'][str(lic)]
    t = datetime.now()
    no = t.strftime('%Y%m%d%H%M%S') + '%04d' % (len(ORDERS) + 1)
    o = dict(id=len(ORDERS) + 1, uid=l['user_id'], licence_id=lic, trade_no='', out_trade_no=no, subject=subject,
             description=desc, total_fee=fee, state=0, create_time=t.strftime('%Y-%m-%d %H:%M:%S'),
             expire_time=(t + timedelta(days=365)).strftime('%Y-%m-%d'))
    ORDERS[no] = o
    return o


def order(f):
    o = ORDERS.get(f.get('out_trade_no'))
    if not o:
        raise Err('订单不存在')
    return o


@api('v1/pay/pay')
def pay(f, req):
    o = order(f)
    if f.get('type', '1') == '2':
        return dict(appid='YOUR_WX_APP_ID', partnerid='0', prepayid='wx' + o['out_trade_no'], noncestr=uuid.uuid4().hex,
                    timestamp=str(now()), package='Sign=WXPay', sign='')
    biz = json.dumps(dict(out_trade_no=o['out_trade_no'], total_amount='%.2f' % o['total_fee'], subject=o['subject'],
                          product_code='QUICK_MSECURITY_PAY'), ensure_ascii=False)
    return '&'.join(['app_id=0', 'biz_content=' + biz, 'charset=utf-8', 'method=alipay.trade.app.pay',
                     'sign_type=RSA2', 'timestamp=' + datetime.now().strftime('%Y-%m-%d %H:%M:%S'), 'version=1.0', 'sign='])


@api('v1/pay/verify')
def pay_verify(f, req):
    o = order(f)    # no payment reaches this machine: the order stays unpaid
    return dict(out_trade_no=o['out_trade_no'], state=o['state'], trade_state='NOTPAY', is_pay=LEARNERS[o['uid']]['is_pay'])


# ---------------------------------------------------------------- HTTP
class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def send(self, status, body, ctype):
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        if self.command != 'HEAD':
            self.wfile.write(body)

    def send_json(self, obj, status=200):
        self.send(status, json.dumps(obj, ensure_ascii=False).encode('utf-8'), 'application/json; charset=utf-8')

    def do_POST(self):
        url = urlsplit(self.path)
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0)).decode('utf-8', 'replace')
        f = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        f.update({k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()})
        path = url.path.strip('/')
        fn = API.get(path)
        try:
            if not fn:
                raise Err('接口不存在: ' + path, 404)
            with LOCK:
                self.send_json(dict(code=0, msg='ok', result=fn(f, self)))
        except Err as e:
            self.send_json(dict(code=e.code, msg=e.msg))
        except Exception as e:  # a slip in the stand-in itself
            import traceback
            traceback.print_exc()
            self.send_json(dict(code=500, msg='服务器内部错误'))

    def do_GET(self):
        try:
            with LOCK:
                body, ctype = get_file(unquote_plus(urlsplit(self.path).path).strip('/'))
            self.send(200, body, ctype)
        except Err as e:
            self.send_json(dict(code=e.code, msg=e.msg), 404 if e.code == 404 else 200)

    do_HEAD = do_GET

    def log_message(self, fmt, *args):
        sys.stderr.write('[stand-in] %s\n' % (fmt % args))


class Server(ThreadingHTTPServer):
    daemon_threads = True
    request_queue_size = 64


def main():
    global VERSION
    ap = argparse.ArgumentParser(description='Stand-in for the app server')
    ap.add_argument('--port', type=int, default=8080)
    ap.add_argument('--face-port', type=int)
    ap.add_argument('--app-version', type=int, help='version code that v1/user/checkVersion answers')
    ap.add_argument('--make-bank', nargs=2, metavar=('LICENCE', 'ZIP'), help='write the national bank of a licence and exit')
    a = ap.parse_args()
    if a.make_bank:
        data = make_bank(int(a.make_bank[0]))
        with open(a.make_bank[1], 'wb') as out:
            out.write(data)
        return
    if a.app_version is not None:
        VERSION = a.app_version
    if a.face_port:
        sys.path.insert(0, HERE)
        sys.dont_write_bytecode = True      # no __pycache__ in the work tree
        import faceid
        faceid.start(a.face_port)
    httpd = Server(('127.0.0.1', a.port), Handler)
    print('stand-in server listening on %d' % httpd.server_address[1], flush=True)
    try:
        httpd.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == '__main__':
    main()
