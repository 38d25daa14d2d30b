#!/usr/bin/env bash
# Makes com.lannevel.box.R (final ids) and the resource package target/box.ap_ with Debian's aapt,
# from src/main/res and the unpacked AARs' res; puts each AAR's classes into target/classes.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; AAR=$T/aar; GEN=$T/generated-sources/r
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FW ] || { echo "aapt and android-framework-res are needed: apt-get install aapt android-framework-res" >&2; exit 1; }
mkdir -p $GEN $T/classes
res_args=(); pkgs=()
for f in "$AAR"/*.aar; do
  d=${f%.aar}
  [ -d "$d" ] || unzip -qo "$f" -d "$d"
  if [ -f "$d/classes.jar" ] && [ ! -f "$d/.classes-done" ]; then
    unzip -qo "$d/classes.jar" -d $T/classes
    touch "$d/.classes-done"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt 1 does not take <id name="x"/> value tags
    grep -rlE '<id name=' "$d/res" 2>/dev/null | xargs -r sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' || true
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
mkdir -p src/main/assets
aapt package -f -m --auto-add-overlay -J $GEN -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I $FW --custom-package com.lannevel.box --extra-packages "$extra" -F $T/box.ap_
