#!/usr/bin/env bash
# Build step, run by Maven at generate-sources (see pom.xml): unpacks the AARs that the dependency
# plugin copied, links the resources with Debian's aapt (R classes and the binary resources that
# Robolectric reads), and copies the sources that compile to <build dir>/src: src/main/java and
# stubs/ (the server aside), less the files listed in excluded-sources.txt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
FRAMEWORK=${2:-$T/aapt/android-all-14-robolectric-10818077.jar}

for d in "$T"/aars/*/ "$T"/test-aars/*/; do
  [ -d "$d" ] && [ ! -f "$d.unpacked" ] || continue
  (cd "$d" && unzip -qo ./*.aar)
  dest=$T/classes; case $d in "$T"/test-aars/*) dest=$T/test-classes;; esac
  mkdir -p "$dest"
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$dest" || true
  done
  # aapt 1 knows no <id name="x"/> (aapt2 syntax)
  if [ -d "$d"res ]; then
    find "$d"res -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
  fi
  touch "$d.unpacked"
done

pkgs=$(for m in "$T"/aars/*/AndroidManifest.xml; do sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1; done | sort -u | tr '\n' ':')
resdirs=()
for r in "$T"/aars/*/res; do [ -d "$r" ] && resdirs+=(-S "$r"); done
mkdir -p "$T"/generated-sources/r "$T"/assets/pdfjs
# pdf.js for the PDF viewer (src/main/assets/index.html), from Debian's libjs-pdf (.ci/run installs it)
cp /usr/share/javascript/pdf/build/pdf.js /usr/share/javascript/pdf/build/pdf.worker.js "$T"/assets/pdfjs/
# -0 "": nothing is compressed; the app opens assets with openFd (the countdown voices 1..10 have no
# extension, which aapt would otherwise always deflate)
aapt package -f -0 "" -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -A src/main/assets -A "$T"/assets -S src/main/res "${resdirs[@]}" -J "$T"/generated-sources/r \
  --extra-packages "${pkgs}lorvirex.com.akdevice:kitchen.a.ak_oven:kitchen.appliance.ak_oven:com.lorvirex.scan:com.chad.library:androidx.media:com.umeng.airec" \
  -F "$T"/resources.ap_

rm -rf "$T"/src && mkdir -p "$T"/src
excl=$(mktemp)
sed 's/#.*//;s/[[:space:]]*$//;/^$/d' excluded-sources.txt > "$excl"
# TRY_INCLUDE: a file of paths or path prefixes to build although listed (a part that is being brought in)
# (files not yet committed are then left out unless they fall under those prefixes too)
if [ -n "${TRY_INCLUDE:-}" ] && [ -f "$TRY_INCLUDE" ]; then
  git ls-files --others --exclude-standard src/main/java stubs >> "$excl" 2>/dev/null || true
  sed 's/#.*//;s/[[:space:]]*$//;/^$/d' "$TRY_INCLUDE" | while read -r pre; do grep -v "^$pre" "$excl" > "$excl.t" || true; mv "$excl.t" "$excl"; done
fi
tar -cf - --exclude-from="$excl" --exclude=stubs/server --transform='s,^src/main/java/,,;s,^stubs/[^/]*/,,' src/main/java stubs 2>/dev/null | tar -xf - -C "$T"/src
rm -f "$excl"
