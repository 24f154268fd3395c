#!/usr/bin/env bash
# Builds the dictionary asset src/main/assets/dictPic.jpg from src/main/db/dictionary.sql; run from the project dir.
# Needs: sqlite3 and zip (apt-get install sqlite3 zip).
# MyDBHelper.checkDataBase accepts the installed file only at exactly DATABASE_SIZE bytes with user_version
# DATABASE_VERSION, so the database uses 1024-byte pages and is grown to SIZE/1024 pages by a zero-filled padding
# table, which is then dropped: its pages stay in the file as free pages that later writes (android_metadata) reuse.
# The asset is a zip holding that one file.
set -euo pipefail
SIZE=130446336        # MyDBHelper.DATABASE_SIZE
VERSION=52018176      # MyDBHelper.DATABASE_VERSION
PAGE=1024
OUT=src/main/assets/dictPic.jpg
PAGES=$((SIZE / PAGE))

tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
db=$tmp/dictPic.jpg
{ echo "PRAGMA page_size=$PAGE; PRAGMA auto_vacuum=NONE;"; cat src/main/db/dictionary.sql; } | sqlite3 -bail "$db"

# one padding row whose blob spills into overflow pages of PAGE-4 bytes each; correct its length until the page count is exact
len=$(( (PAGES - $(sqlite3 "$db" "PRAGMA page_count;") - 2) * (PAGE - 4) ))
got=0
for try in 1 2 3 4 5 6; do
    cp "$db" "$tmp/padded"
    got=$(sqlite3 "$tmp/padded" "CREATE TABLE padding (b BLOB); INSERT INTO padding VALUES (zeroblob($len)); PRAGMA page_count;")
    [ "$got" -eq "$PAGES" ] && break
    len=$((len + (PAGES - got) * (PAGE - 4)))
done
[ "$got" -eq "$PAGES" ] || { echo "build-db: padding ends at $got pages, not $PAGES" >&2; exit 1; }
# secure_delete zeroes the freed pages, so they compress to almost nothing
sqlite3 "$tmp/padded" "PRAGMA secure_delete=ON; DROP TABLE padding; PRAGMA user_version=$VERSION;" >/dev/null
mv "$tmp/padded" "$db"

size=$(stat -c %s "$db")
[ "$size" -eq "$SIZE" ] || { echo "build-db: $size bytes, not $SIZE" >&2; exit 1; }
[ "$(sqlite3 "$db" "PRAGMA user_version;")" -eq "$VERSION" ] || { echo "build-db: wrong user_version" >&2; exit 1; }
[ "$(sqlite3 "$db" "PRAGMA integrity_check;")" = ok ] || { echo "build-db: integrity check failed" >&2; exit 1; }

mkdir -p "$(dirname "$OUT")"
touch -d 2000-01-01T00:00:00Z "$db"    # fixed time stamp, so the same SQL gives the same zip
rm -f "$OUT"
(cd "$tmp" && zip -q -9 -X out.zip dictPic.jpg)
mv "$tmp/out.zip" "$OUT"
echo "$OUT: $(stat -c %s "$OUT") bytes, one entry of $size bytes, $(sqlite3 "$db" "PRAGMA freelist_count;") free pages"
