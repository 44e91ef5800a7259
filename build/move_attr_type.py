#!/usr/bin/env python3
"""Moves the app's attr resources from type id 0x01 to another type id, swapping with the type
that holds that id, in resources.ap_ and in the generated R.java files.

    move_attr_type.py <resources.ap_> <generated R source dir> <type id, e.g. 0x04>

Debian's aapt (v1) insists that attr is the first type (0x7f01....), but the project's own
androidx.cardview R file holds attr ids of type 0x04 (an aapt2 build). public.xml pins those attrs
to the same entry numbers under 0x01; this script then renumbers the two types everywhere: the
type chunks and type names of resources.arsc, every resource reference in it (values, bag keys,
bag parents), the resource maps and typed values of the compiled XML files, and R.java.
"""
import re
import struct
import sys
import zipfile

RES_STRING_POOL = 0x0001
RES_TABLE = 0x0002
RES_XML = 0x0003
RES_XML_RESOURCE_MAP = 0x0180
RES_XML_START_ELEMENT = 0x0102
RES_TABLE_PACKAGE = 0x0200
RES_TABLE_TYPE = 0x0201
RES_TABLE_TYPE_SPEC = 0x0202
REF_TYPES = (0x01, 0x02, 0x07, 0x08)  # reference, attribute, dynamic reference, dynamic attribute
NO_ENTRY = 0xFFFFFFFF


def swap_id(res_id, a, b):
    if res_id >> 24 != 0x7F:
        return res_id
    t = (res_id >> 16) & 0xFF
    if t == a:
        t = b
    elif t == b:
        t = a
    else:
        return res_id
    return (res_id & 0xFF00FFFF) | (t << 16)


def patch_u32(buf, off, a, b):
    (v,) = struct.unpack_from("<I", buf, off)
    struct.pack_into("<I", buf, off, swap_id(v, a, b))


def patch_value(buf, off, a, b):
    # Res_value: size(u16) res0(u8) dataType(u8) data(u32)
    if buf[off + 3] in REF_TYPES:
        patch_u32(buf, off + 4, a, b)


def patch_type_chunk(buf, off, a, b):
    _, header_size, _ = struct.unpack_from("<HHI", buf, off)
    entry_count, entries_start = struct.unpack_from("<II", buf, off + 12)
    for i in range(entry_count):
        (eoff,) = struct.unpack_from("<I", buf, off + header_size + 4 * i)
        if eoff == NO_ENTRY:
            continue
        e = off + entries_start + eoff
        size, flags = struct.unpack_from("<HH", buf, e)
        if flags & 0x0001:  # complex: ResTable_map_entry + ResTable_map[count]
            patch_u32(buf, e + 8, a, b)  # parent
            (count,) = struct.unpack_from("<I", buf, e + 12)
            m = e + size
            for _ in range(count):
                patch_u32(buf, m, a, b)  # name (attr id)
                patch_value(buf, m + 4, a, b)
                m += 12
        else:
            patch_value(buf, e + size, a, b)


def patch_arsc(data, a, b):
    buf = bytearray(data)
    _, header_size, _ = struct.unpack_from("<HHI", buf, 0)
    off = header_size
    while off < len(buf):
        ctype, chsize, csize = struct.unpack_from("<HHI", buf, off)
        if ctype == RES_TABLE_PACKAGE:
            (pkg_id,) = struct.unpack_from("<I", buf, off + 8)
            (type_strings,) = struct.unpack_from("<I", buf, off + 268)
            if pkg_id == 0x7F:
                # the type names: swap the offsets of names a and b in the string pool
                sp = off + type_strings
                (sp_header,) = struct.unpack_from("<H", buf, sp + 2)
                ia, ib = sp + sp_header + 4 * (a - 1), sp + sp_header + 4 * (b - 1)
                va, vb = buf[ia:ia + 4], buf[ib:ib + 4]
                buf[ia:ia + 4], buf[ib:ib + 4] = vb, va
            sub = off + chsize
            while sub < off + csize:
                stype, _, ssize = struct.unpack_from("<HHI", buf, sub)
                if stype in (RES_TABLE_TYPE, RES_TABLE_TYPE_SPEC) and pkg_id == 0x7F:
                    t = buf[sub + 8]
                    buf[sub + 8] = b if t == a else a if t == b else t
                if stype == RES_TABLE_TYPE:
                    patch_type_chunk(buf, sub, a, b)
                sub += ssize
        off += csize
    return bytes(buf)


def patch_xml(data, a, b):
    buf = bytearray(data)
    ctype, header_size, _ = struct.unpack_from("<HHI", buf, 0)
    if ctype != RES_XML:
        return data
    off = header_size
    while off < len(buf):
        ctype, chsize, csize = struct.unpack_from("<HHI", buf, off)
        if ctype == RES_XML_RESOURCE_MAP:
            for p in range(off + chsize, off + csize, 4):
                patch_u32(buf, p, a, b)
        elif ctype == RES_XML_START_ELEMENT:
            ext = off + chsize  # ResXMLTree_attrExt
            attr_start, attr_size, attr_count = struct.unpack_from("<HHH", buf, ext + 8)
            for i in range(attr_count):
                at = ext + attr_start + i * attr_size
                patch_value(buf, at + 12, a, b)  # typedValue after ns, name, rawValue
        off += csize
    return bytes(buf)


def main():
    ap, rdir, target = sys.argv[1], sys.argv[2], int(sys.argv[3], 0)
    a, b = 0x01, target
    with zipfile.ZipFile(ap) as zin:
        items = [(info, zin.read(info.filename)) for info in zin.infolist()]
    with zipfile.ZipFile(ap, "w") as zout:
        for info, data in items:
            if info.filename == "resources.arsc":
                data = patch_arsc(data, a, b)
            elif info.filename.endswith(".xml"):
                data = patch_xml(data, a, b)
            zout.writestr(info, data)

    import pathlib
    pattern = re.compile(r"0x7f(%02x|%02x)([0-9a-f]{4})" % (a, b))
    swap = {"%02x" % a: "%02x" % b, "%02x" % b: "%02x" % a}
    for path in pathlib.Path(rdir).rglob("R.java"):
        text = path.read_text()
        new = pattern.sub(lambda m: "0x7f" + swap[m.group(1)] + m.group(2), text)
        if new != text:
            path.write_text(new)


if __name__ == "__main__":
    main()
