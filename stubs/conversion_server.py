#!/usr/bin/python3
"""Stand-in for the conversion server that ApiCall posts to (POST .../CORS/corsAPI/saveCsvFiless).

The real server can't be had here; this one does its work for the module's own requests. It reads
the JSON that FileUploadRequest makes (file_name, epsg, file_input "csv", file_output such as
["kml", "shp"], file_data: the CSV in Base64), takes Point_name, Easting, Northing and Elevation
from each row of the CSV that ExportFileLibrary writes, and answers the JSON that FileUploadRespose
reads: result "success" with the requested parts in Base64, or result "failure" with an error.
pyproj turns the points from the EPSG code's system to WGS84 and gives the ESRI WKT; pyshp writes
the point shapefile.

Install: apt-get install python3-pyproj python3-pyshp
Start:   /usr/bin/python3 stubs/conversion_server.py PORT   (listens on 127.0.0.1:PORT)
"""
import base64
import binascii
import csv
import io
import json
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from xml.sax.saxutils import escape

import shapefile
from pyproj import CRS, Transformer
from pyproj.enums import WktVersion
from pyproj.exceptions import CRSError

PATH = "/CORS/corsAPI/saveCsvFiless"
PARTS = ("csv", "kml", "cpg", "dbf", "prj", "shp", "shx")


class ConversionError(Exception):
    pass


def read_points(csv_text):
    rows = list(csv.reader(io.StringIO(csv_text)))
    if not rows:
        raise ConversionError("the CSV is empty")
    header = rows[0]
    for column in ("Easting", "Northing"):
        if column not in header:
            raise ConversionError("the CSV has no %s column" % column)
    points = []
    for number, row in enumerate(rows[1:], start=2):
        if not row:
            continue
        if len(row) != len(header):
            raise ConversionError("row %d has %d fields, the header %d" % (number, len(row), len(header)))
        record = dict(zip(header, row))
        try:
            x = float(record["Easting"])
            y = float(record["Northing"])
            z = float(record["Elevation"]) if record.get("Elevation") else 0.0
        except ValueError:
            raise ConversionError("row %d holds a coordinate that is not a number" % number)
        points.append((record.get("Point_name", str(number - 1)), x, y, z, row))
    return header, points


def make_kml(name, points, crs):
    to_wgs84 = Transformer.from_crs(crs, CRS.from_epsg(4326), always_xy=True)
    placemarks = []
    for point_name, x, y, z, _ in points:
        lon, lat = to_wgs84.transform(x, y)
        placemarks.append(
            "<Placemark><name>%s</name><Point><coordinates>%.9f,%.9f,%s</coordinates></Point></Placemark>"
            % (escape(point_name), lon, lat, z))
    return ('<?xml version="1.0" encoding="UTF-8"?>\n<kml xmlns="http://www.opengis.net/kml/2.2">'
            "<Document><name>%s</name>\n%s\n</Document></kml>\n" % (escape(name), "\n".join(placemarks)))


def make_shapefile(header, points, crs):
    shp, shx, dbf = io.BytesIO(), io.BytesIO(), io.BytesIO()
    writer = shapefile.Writer(shp=shp, shx=shx, dbf=dbf, shapeType=shapefile.POINTZ, encoding="utf-8")
    for column in header:
        writer.field(column.replace(" ", "_")[:10], "C", size=64)
    for _, x, y, z, row in points:
        writer.pointz(x, y, z)
        writer.record(*row)
    writer.close()
    return {"shp": shp.getvalue(), "shx": shx.getvalue(), "dbf": dbf.getvalue(),
            "prj": crs.to_wkt(WktVersion.WKT1_ESRI).encode(), "cpg": b"UTF-8"}


def convert(request):
    try:
        file_name = request["file_name"]
        epsg = request["epsg"]
        outputs = request.get("file_output") or []
        csv_text = base64.b64decode(request["file_data"]).decode("utf-8-sig")
    except (KeyError, TypeError, binascii.Error, UnicodeDecodeError) as error:
        raise ConversionError("can't read the request: %s" % error)
    if request.get("file_input", "csv") != "csv":
        raise ConversionError("file_input %s is not csv" % request.get("file_input"))
    try:
        crs = CRS.from_epsg(int(epsg))
    except (ValueError, CRSError):
        raise ConversionError("EPSG code %s is not known" % epsg)
    header, points = read_points(csv_text)

    base = file_name.rsplit(".", 1)[0]
    files = {}
    if "kml" in outputs:
        files["kml"] = make_kml(base, points, crs).encode()
    if "shp" in outputs:
        files.update(make_shapefile(header, points, crs))
    answer = {"result": "success", "error": ""}
    for part in PARTS:
        answer["fileName_" + part] = "%s.%s" % (base, part) if part in files else ""
        answer["fileData_" + part] = base64.b64encode(files[part]).decode() if part in files else ""
    return answer


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        if self.path != PATH:
            self.send_error(404)
            return
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        try:
            request = json.loads(body)
        except ValueError:
            request = None
        try:
            if not isinstance(request, dict):
                raise ConversionError("the request is not a JSON object")
            answer = convert(request)
        except ConversionError as error:
            answer = {"result": "failure", "error": str(error)}
        data = json.dumps(answer).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    print("conversion server stand-in on 127.0.0.1:%d" % port, flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
