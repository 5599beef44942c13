#!/usr/bin/env python3
"""Builds the data bundled with the app: src/main/assets/data.zip (stations, days, bus stops and
the timetable of every station pair and day, under data/, as GautrainActivity unzips it) and
src/main/assets/gautrain.db (the videos table that Video reads).

The line runs from Park to Hatfield; the airport branch leaves it at Marlboro. A trip from one to
the other changes trains at Marlboro."""
import json, os, sqlite3, zipfile

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
# id, fare calculator id, name, address, latitude, longitude
STATIONS = [
    (1, 1, 'Park', 'Wolmarans St, Braamfontein', -26.1952, 28.0421),
    (2, 2, 'Rosebank', 'Oxford Rd, Rosebank', -26.1458, 28.0439),
    (3, 3, 'Sandton', 'Rivonia Rd, Sandton', -26.1079, 28.0569),
    (4, 4, 'Marlboro', 'Marlboro Dr, Marlboro', -26.0838, 28.1119),
    (5, 5, 'Midrand', 'Old Pretoria Rd, Midrand', -25.9973, 28.1366),
    (6, 6, 'Centurion', 'West Ave, Centurion', -25.8516, 28.1893),
    (7, 7, 'Pretoria', 'Scheiding St, Pretoria', -25.7580, 28.1897),
    (8, 11, 'Hatfield', 'Grosvenor St, Hatfield', -25.7479, 28.2380),
    (9, 9, 'Rhodesfield', 'Kempton Rd, Rhodesfield', -26.1278, 28.2246),
    (10, 10, 'OR Tambo', 'Airport terminal, Kempton Park', -26.1326, 28.2311),
]
DAYS = [(1, 'Weekday'), (2, 'Saturday'), (3, 'Sunday')]
LINE = [1, 2, 3, 4, 5, 6, 7, 8]
BRANCH = [4, 9, 10]
HOP = 6  # minutes between neighbouring stations
CHANGE = 4  # minutes to change trains at Marlboro

def hops(line, a, b):
    return abs(line.index(a) - line.index(b))

def route(a, b):
    """Legs of the trip: one (line, from, to) per train."""
    for line in (LINE, BRANCH):
        if a in line and b in line:
            return [(line, a, b)]
    first = LINE if a in LINE else BRANCH
    return [(first, a, 4), (BRANCH if first is LINE else LINE, 4, b)]

def hhmm(m):
    return '%02d:%02d' % (m // 60 % 24, m % 60)

def timetable(a, b, day):
    legs = route(a, b)
    start, end, every = (330, 1230, 12) if day == 1 else (360, 1200, 30)
    entries = []
    for t in range(start, end + 1, every):
        peak = day == 1 and (360 <= t < 540 or 960 <= t < 1110)
        e = {'fromTime': hhmm(t), 'fromCars': 8 if peak else 4}
        t += hops(*legs[0]) * HOP
        if len(legs) == 2:
            e['transferArriveTime'] = hhmm(t)
            t += CHANGE
            e['transferDepartTime'] = hhmm(t)
            e['toCars'] = 8 if peak else 4
            t += hops(*legs[1]) * HOP
        e['toTime'] = hhmm(t)
        entries.append(e)
    name = {s[0]: s[2] for s in STATIONS}
    instructions = name[a] + ' to ' + name[b] + (': change trains at Marlboro' if len(legs) == 2 else ': direct train')
    return {'Result': {'transfer': len(legs) == 2, 'instructions': instructions, 'entries': entries}}

def files():
    yield 'stations.json', {'Result': {'stations': [
        {'id': i, 'fare_calculator_id': f, 'name': n, 'address': ad, 'latitude': la, 'longitude': lo}
        for i, f, n, ad, la, lo in STATIONS]}}
    yield 'days.json', {'Result': {'days': [{'id': i, 'name': n} for i, n in DAYS]}}
    stops = []
    for i, f, n, ad, la, lo in STATIONS:
        for k, (dla, dlo) in enumerate(((0.012, 0.008), (-0.010, 0.011))):
            stops.append({'NAME': '%s bus stop %d' % (n, k + 1), 'LATITUDE': '%.4f' % (la + dla), 'LONGITUDE': '%.4f' % (lo + dlo)})
    yield 'busstops.json', {'Result': {'busstops': stops}}
    for a in (s[0] for s in STATIONS):
        for b in (s[0] for s in STATIONS):
            if a != b:
                for d, _ in DAYS:
                    yield 'timetable_%d_%d_%d.json' % (a, b, d), timetable(a, b, d)

def write_zip(path, prefix):
    with zipfile.ZipFile(path, 'w', zipfile.ZIP_DEFLATED) as z:
        if prefix:  # FileUtils.unzip makes no folders but those the zip lists
            z.writestr(zipfile.ZipInfo(prefix, (2026, 1, 1, 0, 0, 0)), '')
        for name, obj in files():
            info = zipfile.ZipInfo(prefix + name, (2026, 1, 1, 0, 0, 0))
            info.compress_type = zipfile.ZIP_DEFLATED
            z.writestr(info, json.dumps(obj, separators=(',', ':')))

VIDEOS = [  # name, description, url, sequence
    ('Buying a card', 'How to buy and load a card', 'http://transit-mobile.example/videos/buying-a-card.mp4', 2),
    ('Welcome aboard', 'A first ride, from the gate to the platform', 'http://transit-mobile.example/videos/welcome.mp4', 1),
    ('Buses to the station', 'The feeder buses and where they stop', 'http://transit-mobile.example/videos/buses.mp4', 4),
    ('Parking', 'Parking at the stations', 'http://transit-mobile.example/videos/parking.mp4', 3),
]

def write_db(path):
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    db.execute('create table videos (_id integer primary key, name text, description text, url text, sequence integer)')
    db.executemany('insert into videos (name, description, url, sequence) values (?, ?, ?, ?)', VIDEOS)
    db.commit()
    db.close()

if __name__ == '__main__':
    write_zip(os.path.join(ROOT, 'src/main/assets/data.zip'), 'data/')
    write_db(os.path.join(ROOT, 'src/main/assets/gautrain.db'))
