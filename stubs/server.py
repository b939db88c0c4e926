#!/usr/bin/env python3
"""Stand-in for the maker's server, which can't be had: a small working replacement on 127.0.0.1.

    python3 stubs/server.py [PORT [DATA_FILE]]      (defaults: 8099, stubs/data.txt)

The data file is read again on every request, so the friends and versions can change between two
starts of the app. Devices linked through /connect and the list each device got last are kept in
memory while the server runs.
  GET /connect?p=j2me&di=<Base64 udid>  links the device to the data file's account (plain HTML)
  GET /token?di=..&v=<app version>      the session key and the lists current, added, removed
  GET /reset?di=..                      unlinks the device and forgets its last list
  GET /pic/<name>                       a small PNG drawn for that friend
"""
import hashlib
import json
import os
import struct
import sys
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 8099
DATA = sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.txt")
UNLINKED = {"session_key": "0|0-0|0"}
linked = {}   # device id -> session key
last = {}     # device id -> names of the list it got last


def read_data():
    """Settings (key = value) and the friends (friend = Name, picture) of the data file."""
    settings, friends = {}, []
    with open(DATA, encoding="utf-8") as f:
        for line in f:
            line = line.strip()
            if not line or line.startswith("#") or "=" not in line:
                continue
            key, value = (part.strip() for part in line.split("=", 1))
            if key == "friend":
                name, _, pic = (part.strip() for part in value.partition(","))
                friends.append((name, pic))
            else:
                settings[key] = value
    return settings, friends


def version(text):
    return tuple(int(part) for part in text.split(".") if part.isdigit())


def picture(name):
    """A 24 x 24 PNG: two colours worked out from the name, split on a diagonal."""
    digest = hashlib.md5(name.encode()).digest()
    a, b = digest[0:3], digest[3:6]
    rows = b"".join(b"\0" + b"".join(a if x > y else b for x in range(24)) for y in range(24))
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", 24, 24, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


class Handler(BaseHTTPRequestHandler):
    def answer(self, body, kind="application/json", status=200):
        data = body if isinstance(body, bytes) else body.encode()
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        device = query.get("di", "")
        settings, friends = read_data()
        if url.path == "/connect":
            linked[device] = "1|" + hashlib.sha1(device.encode()).hexdigest()[:16] + "-" + settings.get("account", "0")
            self.answer("<html><body>This phone is now connected.</body></html>", "text/html")
        elif url.path == "/reset":
            linked.pop(device, None)
            last.pop(device, None)
            self.answer(json.dumps(UNLINKED))
        elif url.path == "/token":
            if settings.get("broken") == "yes":
                self.answer("<html>Service unavailable</html>", "text/html")
            elif device not in linked:
                self.answer(json.dumps(UNLINKED))
            else:
                self.answer(json.dumps(self.token(device, query.get("v", ""), settings, friends)))
        elif url.path.startswith("/pic/") and url.path[5:] in (pic for _, pic in friends):
            self.answer(picture(url.path[5:]), "image/png")
        else:
            self.answer("not found", "text/plain", 404)

    def token(self, device, app_version, settings, friends):
        base = "http://" + self.headers.get("Host", "127.0.0.1:%d" % PORT)
        current = [{"name": name, "pic": base + "/pic/" + pic} for name, pic in friends]
        before = last.get(device, current)
        last[device] = current
        now, then = {e["name"] for e in current}, {e["name"] for e in before}
        result = {"session_key": linked[device], "current": current,
                  "added": [e for e in current if e["name"] not in then],
                  "removed": [e for e in before if e["name"] not in now]}
        mine = version(app_version)
        if mine < version(settings.get("latest", "0")):
            result["update"] = {"mandatory": mine < version(settings.get("lowest", "0")),
                                "title": settings.get("update.title", "New version"),
                                "message": settings.get("update.message", "A new version is ready."),
                                "url": settings.get("update.url", base + "/download")}
        return result

    def log_message(self, fmt, *args):
        sys.stderr.write("stand-in: " + fmt % args + "\n")


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", PORT), Handler).serve_forever()
