#!/usr/bin/env python3
"""Pins every resource that res/ defines to the id that R.java gives it.

Usage: public_ids.py R.java RES_DIR
Writes RES_DIR/values/public.xml (aapt 1 <public> entries) and RES_DIR/values/ids.xml
(the ids that the layouts name with @+id/), so that aapt's table matches R.java.
"""
import os, re, sys
import xml.etree.ElementTree as ET

r_java, res = sys.argv[1], sys.argv[2]
ids = {}
kind = None
for line in open(r_java, encoding="utf-8"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        kind = m.group(1)
    m = re.match(r"\s*public static final int (\w+) = (\d+);", line)
    if m and kind != "styleable":
        ids[(kind, m.group(1))] = int(m.group(2))

defined, view_ids = set(), set()
for folder in sorted(os.listdir(res)):
    kind = folder.split("-")[0]
    for name in sorted(os.listdir(os.path.join(res, folder))):
        path = os.path.join(res, folder, name)
        if kind != "values":
            defined.add((kind, name.split(".")[0]))
        if name.endswith(".xml"):
            view_ids.update(re.findall(r"@\+id/(\w+)", open(path, encoding="utf-8").read()))
        if kind == "values" and name not in ("public.xml", "ids.xml"):
            for e in ET.parse(path).getroot():
                t = e.get("type") if e.tag == "item" else e.tag
                t = "array" if t.endswith("array") else t
                defined.add((t, e.get("name")))
defined.update(("id", n) for n in view_ids)

public = []
for key in sorted(defined):
    if key not in ids:
        sys.exit("R.java has no %s/%s" % key)
    public.append('    <public type="%s" name="%s" id="0x%08x"/>' % (key[0], key[1], ids[key]))
with open(os.path.join(res, "values", "public.xml"), "w", encoding="utf-8") as f:
    f.write("<resources>\n%s\n</resources>\n" % "\n".join(public))
with open(os.path.join(res, "values", "ids.xml"), "w", encoding="utf-8") as f:
    f.write("<resources>\n%s\n</resources>\n"
            % "\n".join('    <item type="id" name="%s"/>' % n for n in sorted(view_ids)))
