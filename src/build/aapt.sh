#!/usr/bin/env bash
# Compile Android resources with Debian's aapt (v1):
#  - R.java for the app package, for extra app packages, and for every unpacked AAR
#    whose R.txt is non-empty (library classes reference their own R class; AAR
#    classes.jar files ship without it)
#  - a binary resource apk (resources.arsc + compiled manifest + res/) for Robolectric
# usage: aapt.sh MANIFEST APP_RES AARS_DIR FRAMEWORK_APK GEN_DIR OUT_APK [EXTRA_APP_PKG...]
set -euo pipefail
manifest=$1; app_res=$2; aars=$3; framework=$4; gen=$5; out_apk=$6; shift 6
extra_app_pkgs=("$@")

res_args=(-S "$app_res")          # app first = highest priority
pkgs=("${extra_app_pkgs[@]}")
# dependents before their dependencies, so e.g. design overrides appcompat
for lib in com.android.support.design com.android.support.appcompat-v7 com.android.support.recyclerview-v7; do
  [ -d "$aars/$lib/res" ] && res_args+=(-S "$aars/$lib/res")
done
for dir in "$aars"/*/; do
  dir=${dir%/}; lib=$(basename "$dir")
  case $lib in com.android.support.design|com.android.support.appcompat-v7|com.android.support.recyclerview-v7) ;; *)
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res") ;;
  esac
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

rm -rf "$gen"; mkdir -p "$gen" "$(dirname "$out_apk")"
extra=$(printf '%s\n' "${pkgs[@]}" | awk 'NF && !seen[$0]++' | paste -sd:)   # de-duplicated
cmd=(aapt package -f -m --auto-add-overlay
     -M "$manifest" "${res_args[@]}" -I "$framework"
     -J "$gen" --extra-packages "$extra" -F "$out_apk")
echo "${cmd[*]}" > "$(dirname "$out_apk")/aapt-command.txt"
"${cmd[@]}"
