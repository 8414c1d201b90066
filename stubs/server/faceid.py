"""Stand-in for the face-verification service that com.tencent.faceid calls (the real service cannot be had).

Answers over HTTPS, with a self-signed certificate made at start for 127.0.0.1/localhost, the four paths the
client's parsers use: POST /face/livegetfour, /face/idcardlivedetectfour, /face/livedetectfour, /face/idcardcompare.
Bodies are JSON or multipart/form-data. It checks no face: a request missing appid or bucket gets HTTP 400, one
missing a video, an image or an ID field gets a non-zero code, and a lip code must be one it gave out; otherwise
the check passes with a similarity derived from the uploaded bytes.
Run alone: python3 stubs/server/faceid.py --port 8443; or start(port) from server.py (--face-port N).
"""
import argparse
import email.parser
import email.policy
import hashlib
import json
import os
import random
import shutil
import ssl
import subprocess
import sys
import tempfile
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

CERT_DIR = os.path.join(tempfile.gettempdir(), "faceid-stand-in")
ISSUED = set()  # lip codes given out by /face/livegetfour


def make_cert():
    """Return (cert, key) paths, making a self-signed pair for this machine once."""
    cert, key = os.path.join(CERT_DIR, "cert.pem"), os.path.join(CERT_DIR, "key.pem")
    if not os.path.exists(cert):
        tmp = tempfile.mkdtemp(prefix="faceid-")
        subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "3650",
                        "-subj", "/CN=localhost", "-addext", "subjectAltName=DNS:localhost,IP:127.0.0.1",
                        "-keyout", os.path.join(tmp, "key.pem"), "-out", os.path.join(tmp, "cert.pem")],
                       check=True, capture_output=True)
        try:
            os.rename(tmp, CERT_DIR)  # atomic: another process may have made it first
        except OSError:
            shutil.rmtree(tmp, ignore_errors=True)
    return cert, key


def read_fields(handler):
    """Fields of a JSON or multipart body as {name: str or bytes}."""
    body = handler.rfile.read(int(handler.headers.get("Content-Length") or 0))
    ctype = handler.headers.get("Content-Type", "")
    if ctype.startswith("multipart/form-data"):
        msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
            b"Content-Type: " + ctype.encode() + b"\r\n\r\n" + body)
        fields = {}
        for part in msg.iter_parts():
            data = part.get_payload(decode=True) or b""
            name = part.get_param("name", header="content-disposition")
            fields[name] = data if part.get_filename() else data.decode("utf-8")
        return fields
    return json.loads(body or b"{}")


def sim_of(*parts):
    """A stable similarity in 80..99 for the given inputs."""
    digest = hashlib.md5()
    for p in parts:
        digest.update(p if isinstance(p, bytes) else str(p).encode("utf-8"))
    return 80 + int(digest.hexdigest(), 16) % 20


def live(f):
    """Liveness part of a video check: data fields, or an error message."""
    if not f.get("video"):
        return None, "video is empty"
    if f.get("validate_data") not in ISSUED:
        return {"live_status": 1, "live_msg": "validate_data was not issued"}, None
    return {"live_status": 0, "live_msg": "OK"}, None


def answer(path, f):
    """(code, message, data) for one request."""
    if path == "/face/livegetfour":
        code = "".join(random.choice("0123456789") for _ in range(4))
        ISSUED.add(code)
        return 0, "OK", {"validate_data": code}
    if path == "/face/idcardlivedetectfour":
        if not f.get("idcard_number") or not f.get("idcard_name"):
            return -1, "idcard_number and idcard_name are required", {}
        data, err = live(f)
        if err:
            return -1, err, {}
        if data["live_status"] == 0:
            data.update(compare_status=0, compare_msg="OK",
                        sim=sim_of(f["video"], f["idcard_number"], f["idcard_name"]))
        return 0, "OK", data
    if path == "/face/livedetectfour":
        data, err = live(f)
        if err:
            return -1, err, {}
        if f.get("compare_flag") == "true":
            if not f.get("card"):
                return -1, "card is empty", {}
            if data["live_status"] == 0:
                data.update(compare_status=0, compare_msg="OK", sim=sim_of(f["video"], f["card"]))
        return 0, "OK", data
    if path == "/face/idcardcompare":
        if not f.get("idcard_number") or not f.get("idcard_name"):
            return -1, "idcard_number and idcard_name are required", {}
        image = f.get("image") or f.get("url")
        if not image:
            return -1, "image or url is required", {}
        session = f.get("session_id") or "%016x" % random.getrandbits(64)
        return 0, "OK", {"session_id": session,
                         "similarity": sim_of(image, f["idcard_number"], f["idcard_name"]) + 0.5}
    return None


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        try:
            f = read_fields(self)
        except ValueError:
            return self.reply(400, {"code": -1, "message": "bad body", "data": {}})
        if not f.get("appid") or not f.get("bucket"):
            return self.reply(400, {"code": -1, "message": "appid and bucket are required", "data": {}})
        result = answer(self.path, f)
        if result is None:
            return self.reply(404, {"code": -1, "message": "no such path", "data": {}})
        self.reply(200, {"code": result[0], "message": result[1], "data": result[2]})

    def reply(self, status, obj):
        body = json.dumps(obj).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, fmt, *args):
        sys.stderr.write("face: " + (fmt % args) + "\n")


def start(port):
    """Serve HTTPS on 127.0.0.1:port in a daemon thread; returns the certificate's path."""
    cert, key = make_cert()
    httpd = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    httpd.daemon_threads = True
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(cert, key)
    # handshake in the request's thread, so a stalled client blocks no one else
    httpd.socket = ctx.wrap_socket(httpd.socket, server_side=True, do_handshake_on_connect=False)
    threading.Thread(target=httpd.serve_forever, daemon=True).start()
    print("face stand-in listening on %d, certificate %s" % (port, cert), flush=True)
    return cert


if __name__ == "__main__":
    parser = argparse.ArgumentParser(description="face-verification stand-in")
    parser.add_argument("--port", type=int, default=8443)
    start(parser.parse_args().port)
    threading.Event().wait()
