#!/usr/bin/env python3
"""Stand-in for the school's server, which can't be had here.

Answers the app's requests from school_data.json beside this file: verify-mobile (a fresh random
OTP "sent" to the number's outbox, printed here and readable at GET /sms?mob=...), verify-OTP (a
fresh token), fetch (every list filtered by the posted values), check-update (the latest version
code) and a plain solid placeholder image for each photo, gallery, homework and time table item
the data holds, 404 for others.

Usage: python3 stubs/school_server.py [port]   (default: the port that strings.xml names)
"""
import json
import os
import re
import secrets
import struct
import sys
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "school_data.json")) as f:
    DATA = json.load(f)
SCHOOL = DATA["school"]
OUTBOX = {}   # mob -> last OTP sent
TOKENS = {}   # mob -> token of the signed-in parent


def default_port():
    with open(os.path.join(HERE, "..", "src", "main", "res", "values", "strings.xml")) as f:
        return int(re.search(r'name="url_fetch">[^<]*:(\d+)/', f.read()).group(1))


def png(seed):
    """A 64x64 PNG of one solid colour taken from the seed."""
    rgb = zlib.crc32(seed.encode()).to_bytes(4, "big")[1:]
    raw = (b"\0" + rgb * 64) * 64

    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", 64, 64, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def pick(rows, keys, **match):
    """The rows whose fields equal every match value (compared as text), cut to keys."""
    return [{k: r[k] for k in keys} for r in rows
            if all(str(r[f]) == str(v) for f, v in match.items())]


def student(sid):
    return next((s for s in DATA["students"] if s["sid"] == sid), None)


def parent(mob):
    return next((p for p in DATA["parents"] if p["mob"] == mob), None)


def refuse(msg):
    return {"suc": 0, "msg": msg}


def verify_mobile(p):
    if not parent(p["mob"]):
        return refuse("This mobile number is not registered with the school")
    OUTBOX[p["mob"]] = "%06d" % secrets.randbelow(1000000)
    print("SMS to %s: your OTP is %s" % (p["mob"], OUTBOX[p["mob"]]), flush=True)
    return {"suc": 1, "msg": "OTP sent to your mobile"}


def verify_otp(p):
    if not p["otp"] or OUTBOX.get(p["mob"]) != p["otp"]:
        return refuse("Wrong OTP")
    del OUTBOX[p["mob"]]
    TOKENS[p["mob"]] = secrets.token_hex(16)
    return {"suc": 1, "token": TOKENS[p["mob"]]}


def fetch(p):
    if not p["token"] or TOKENS.get(p["mob"]) != p["token"]:
        return refuse("Please sign in again")
    sids = parent(p["mob"])["sids"]
    what = p["fetch"]
    if what == "ward":
        return {"suc": 1, "data": [{k: student(s)[k] for k in ("sid", "name", "cls", "sec", "brn", "ses")} for s in sids]}
    if what in ("prof", "atnd", "fee", "rem", "perf") and p["sid"] not in sids:
        return refuse("This ward is not yours")
    if what == "prof":
        keys = ("uid", "name", "cls", "sec", "brn", "ses", "father", "mother", "dob", "doa", "admno", "mobile", "address")
        return {"suc": 1, "data": {k: student(p["sid"])[k] for k in keys}}
    if what == "atnd":
        days = ["d%d" % d for d in range(1, 32)]
        month = int(p["month"]) + 1
        rows = pick(DATA["attendance"], ["sid", "ses", "month"] + days,
                    sid=p["sid"], ses=p["ses"], year=p["year"], month=month)
        return {"suc": 1, "data": rows[0]} if rows else refuse("Attendance is not available for this month")
    if what == "fee":
        rows = sorted((r for r in DATA["fees"] if r["sid"] == p["sid"]), key=lambda r: r["dt"])
        return {"suc": 1, "data": {"ses": rows[-1]["ses"], "month": rows[-1]["month"]}} if rows else refuse("No fee payment found")
    if what == "rem":
        return {"suc": 1, "data": pick(DATA["remarks"], ("id", "sid", "byname", "dt", "head", "cm", "dtl"), sid=p["sid"])}
    if what == "perf":
        keys = ("sid", "ses", "sub", "subtitle", "t1", "t2", "t3", "e1", "e2")
        return {"suc": 1, "data": pick(DATA["perf"], keys, sid=p["sid"], ses=p["ses"])}
    if what == "notice":
        keys = ("id", "sub", "fdt", "msg", "ses", "brn", "cls", "sec", "fdtl")
        return {"suc": 1, "data": pick(DATA["notices"], keys, ses=p["ses"], brn=p["brn"], cls=p["cls"], sec=p["sec"])}
    if what == "gallery":
        keys = ("id", "title", "cls", "act", "dt", "brn", "type", "thumb", "url")
        return {"suc": 1, "data": pick(DATA["gallery"], keys, type=p["type"], brn=p["brn"], cls=p["cls"])}
    if what == "hw":
        keys = ("id", "title", "sub", "dt", "cls", "brn", "ses", "sec", "dtl")
        return {"suc": 1, "data": pick(DATA["hw"], keys, ses=p["ses"], brn=p["brn"], cls=p["cls"], sec=p["sec"])}
    return refuse("Unknown request")


POSTS = {"/verify_mobile": verify_mobile, "/verify_otp": verify_otp, "/fetch": fetch}


def image_exists(kind, name):
    if kind == "photo":
        return student(name[:-4]) is not None and name.endswith(".jpg")
    if kind == "imggallery":
        return any("%s.jpg" % g["id"] == name and g["type"] == "img" and g.get("image", True) for g in DATA["gallery"])
    if kind == "hw":
        return any("%s.jpg" % h["id"] == name for h in DATA["hw"])
    return kind == "tt" and name in DATA["timetables"]


class Handler(BaseHTTPRequestHandler):
    def send(self, code, body, kind):
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        form = parse_qs(self.rfile.read(int(self.headers.get("Content-Length", 0))).decode())
        p = {k: v[0] for k, v in form.items()}
        for k in ("sd", "campus", "mob", "token", "sid", "cls", "sec", "ses", "brn", "fetch", "otp", "year", "month", "type"):
            p.setdefault(k, "")
        if self.path == "/check_update":
            return self.send(200, str(SCHOOL["version"]).encode(), "text/plain")
        if self.path not in POSTS:
            return self.send(404, b"", "text/plain")
        if p["sd"] != SCHOOL["sd"] or p["campus"] != SCHOOL["campus"]:
            answer = refuse("Unknown school")
        else:
            answer = POSTS[self.path](p)
        self.send(200, json.dumps(answer).encode(), "application/json")

    def do_GET(self):
        url = urlparse(self.path)
        if url.path == "/sms":
            mob = parse_qs(url.query).get("mob", [""])[0]
            if mob in OUTBOX:
                return self.send(200, ("Your OTP is %s" % OUTBOX[mob]).encode(), "text/plain")
            return self.send(404, b"", "text/plain")
        parts = url.path.strip("/").split("/", 1)
        if len(parts) == 2 and image_exists(*parts):
            return self.send(200, png(url.path), "image/png")
        self.send(404, b"", "text/plain")


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else default_port()
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("School server on 127.0.0.1:%d" % port, flush=True)
    server.serve_forever()
