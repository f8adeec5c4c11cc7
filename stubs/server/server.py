# A stand-in replacement of the app's admin-panel backend for this machine (Python 3, standard
# library only). It answers the five routes of network/PosterApi.java from the JSON files in data/
# and serves the image and font files in files/.
#
# Base URL: http://127.0.0.1:<STUB_PORT, default 8089>/ (MainApplication adds the prefixes).
#   POST {adminpanel,adminpanels}/API/V1/poster            key, device, cat_id, post_id -> PosterInfo
#   POST {adminpanel,adminpanels}/API/V1/poster/swiperCat  key, device, cat_id, ratio   -> PosterWithList
#   GET  {adminpanel,adminpanels}/API/V1/Stiker      -> Advertise.Sticker (data/stickers.json)
#   GET  {adminpanel,adminpanels}/API/V1/background  -> Background (data/backgrounds.json)
#   GET  ads/birthdayinvitationcardmaker.php         -> Advertise (data/ads.json)
#   GET  adminpanel/<path>, adminpanels/<path>       -> files/adminpanel/<path>, files/adminpanels/<path>
# Paths in the data are relative to base + "adminpanel/" (posters, poster stickers, backgrounds) or
# base + "adminpanels/" (picker stickers, fonts). Only back_image is answered as a full URL, because
# the app hands it to Glide as it is. Poster 1701's background file is missing and poster 1702's
# first sticker has no image, as a server may answer.
import json
import mimetypes
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = os.path.join(HERE, 'data')
FILES = os.path.join(HERE, 'files')
PANELS = ('adminpanel', 'adminpanels')


def load(name):
    with open(os.path.join(DATA, name), encoding='utf-8') as f:
        return json.load(f)


class Handler(BaseHTTPRequestHandler):
    def send_json(self, obj, status=200):
        body = json.dumps(obj).encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def error(self, status, message):
        self.send_json({'error': '0', 'message': message}, status)

    def api_route(self, parts):
        # ['adminpanel', 'API', 'V1', 'poster', ...] -> 'poster/...'; None when not an API path.
        if len(parts) > 3 and parts[0] in PANELS and parts[1:3] == ['API', 'V1']:
            return '/'.join(parts[3:])
        return None

    def do_GET(self):
        parts = [p for p in unquote(urlparse(self.path).path).split('/') if p]
        route = self.api_route(parts)
        if route == 'Stiker':
            return self.send_json(load('stickers.json'))
        if route == 'background':
            return self.send_json(load('backgrounds.json'))
        if parts == ['ads', 'birthdayinvitationcardmaker.php']:
            return self.send_json(load('ads.json'))
        if route is None and len(parts) > 1 and parts[0] in PANELS:
            root = os.path.join(FILES, parts[0])
            path = os.path.realpath(os.path.join(root, *parts[1:]))
            if path.startswith(root + os.sep) and os.path.isfile(path):
                with open(path, 'rb') as f:
                    body = f.read()
                self.send_response(200)
                self.send_header('Content-Type', mimetypes.guess_type(path)[0] or 'application/octet-stream')
                self.send_header('Content-Length', str(len(body)))
                self.end_headers()
                return self.wfile.write(body)
        self.error(404, 'not found')

    def do_POST(self):
        route = self.api_route([p for p in urlparse(self.path).path.split('/') if p])
        length = int(self.headers.get('Content-Length') or 0)
        # The app's client labels every request application/json; the body is form-encoded anyway.
        form = {k: v[0] for k, v in parse_qs(self.rfile.read(length).decode('utf-8'), keep_blank_values=True).items()}
        if route not in ('poster', 'poster/swiperCat'):
            return self.error(404, 'not found')
        if not form.get('key', '').strip():
            return self.error(401, 'missing key')
        try:
            cat_id = int(form.get('cat_id', '0'))
        except ValueError:
            return self.error(400, 'bad cat_id')
        cats = [c for c in load('categories.json') if cat_id == 0 or int(c['cat_id']) == cat_id]
        if route == 'poster/swiperCat':
            ratio = form.get('ratio', '0')
            if ratio not in ('', '0'):
                for c in cats:
                    c['poster_list'] = [p for p in c['poster_list'] if p['ratio'] == ratio]
            return self.send_json({'data': cats})
        post_id = form.get('post_id', '')
        if not any(str(p['post_id']) == post_id for c in cats for p in c['poster_list']):
            return self.error(404, 'no poster %s in category %d' % (post_id, cat_id))
        poster = load('posters.json')[post_id]
        poster['back_image'] = 'http://%s/adminpanel/%s' % (self.headers.get('Host'), poster['back_image'])
        self.send_json({'data': [poster]})


if __name__ == '__main__':
    port = int(os.environ.get('STUB_PORT', '8089'))
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    print('admin-panel stand-in on http://127.0.0.1:%d/' % port, file=sys.stderr, flush=True)
    server.serve_forever()
